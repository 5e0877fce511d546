/*
 * Lets the back key close the birthday picker and flags the page, so BirthdayPickerListener writes
 * no date if onDateSet still fires.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DatePickerKeyListener implements android.content.DialogInterface.OnKeyListener {
    final ProfileEditPage owner;
    final BirthdayPickerDialog dialog;

    DatePickerKeyListener(ProfileEditPage owner, BirthdayPickerDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.datePickerCancelled = true;
            dialog.dismiss();
            // Returning true consumes back, while other keys return false and keep their default
            // handling.
            return true;
        }
        return false;
    }
}
