/*
 * DatePickerDialog that keeps a reference to the ProfileEditPage that opened it.
 */
package egame.terminal.usersdk.internal;

import android.app.DatePickerDialog;
import android.content.Context;

class BirthdayPickerDialog extends DatePickerDialog {
    final ProfileEditPage owner;

    /**
     * monthOfYear is zero-based, as DatePickerDialog expects.
     */
    BirthdayPickerDialog(ProfileEditPage owner, Context context, DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        this.owner = owner;
    }
}
