/*
 * Steps the school dialog back one level each time its second button is pressed, using the page's
 * dialogState string as the current level. The captain level returns to the province grid, the
 * school level returns to the captain grid, and any other state closes the dialog. The state
 * values are localized resource strings, so they are compared by text.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

class SchoolDialogClickListener implements DialogInterface.OnClickListener {
    final ProfileEditPage owner;
    final GridView provinceGrid;
    final GridView captainGrid;
    final TextView cancelButton;
    final TextView titleView;
    final String provinceTitle;
    final ListView schoolList;
    final String captainTitle;

    SchoolDialogClickListener(ProfileEditPage owner, GridView provinceGrid, GridView captainGrid, TextView cancelButton, TextView titleView, String provinceTitle, ListView schoolList, String captainTitle) {
        this.owner = owner;
        this.provinceGrid = provinceGrid;
        this.captainGrid = captainGrid;
        this.cancelButton = cancelButton;
        this.titleView = titleView;
        this.provinceTitle = provinceTitle;
        this.schoolList = schoolList;
        this.captainTitle = captainTitle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The resource string is the receiver of equals, so a null dialogState fails both tests
        // and closes the dialog.
        if (ProfileEditPage.activity.getString(
                ResourceUtil.getStringId("egame_myinfo_captain", ProfileEditPage.activity))
                .equals(owner.dialogState)) {
            provinceGrid.setVisibility(View.VISIBLE);
            captainGrid.setVisibility(View.GONE);
            cancelButton.setText(
                    ResourceUtil.getStringId("egame_cancel", ProfileEditPage.activity));
            // After this the state is the province string, which matches neither test, so the next
            // press dismisses: captain, then province, then closed.
            owner.dialogState = ProfileEditPage.activity.getString(
                    ResourceUtil.getStringId("egame_myinfo_province", ProfileEditPage.activity));
            // 设置TITLE文字
            titleView.setText(provinceTitle);

        } else if (ProfileEditPage.activity.getString(
                ResourceUtil.getStringId("egame_myinfo_school", ProfileEditPage.activity))
                .equals(owner.dialogState)) {
            schoolList.setVisibility(View.GONE);
            captainGrid.setVisibility(View.VISIBLE);
            // While a deeper level remains, the cancel view shows the back string instead of the
            // cancel string.
            cancelButton.setText(
                    ResourceUtil.getStringId("egame_menu_back", ProfileEditPage.activity));
            titleView.setText(captainTitle);
            owner.dialogState = ProfileEditPage.activity.getString(
                    ResourceUtil.getStringId("egame_myinfo_captain", ProfileEditPage.activity));

        } else {
            dialog.dismiss();
        }
    }
}
