/*
 * Checks a date chosen in the birthday picker and writes it to the profile page's birthday field
 * as year-month-day. A future date is rejected with a toast, and no date is written when the
 * picker was cancelled with the back key.
 */
package egame.terminal.usersdk.internal;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class BirthdayPickerListener implements DatePickerDialog.OnDateSetListener {

    final ProfileEditPage owner;

    BirthdayPickerListener(ProfileEditPage page) {
        this.owner = page;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // getInstance keeps the current time of day and is read before curTime, so picking today
        // gives a time at or before curTime and is accepted, while tomorrow is rejected.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        long curTime = System.currentTimeMillis();
        if (curTime < c.getTimeInMillis()) {

            ToastUtil.showResId(ResourceUtil.getStringId("egame_real_name_please", ProfileEditPage.activity));
        } else {
            if (!owner.datePickerCancelled) {
                // monthOfYear is 0-based, hence the +1, so 3 Feb 2000 arrives as (2000, 1, 3) and
                // is written unpadded as 2000-2-3.
                owner.birthdayView.setText(year + "-" + (monthOfYear + 1) + "-"
                        + dayOfMonth);
            }
        }
    }

}
