/*
 * Handles the back button of the two-level province and city picker dialog by switching which grid
 * is visible, or closing the dialog when the province grid already shows.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

class CitySelectListener implements DialogInterface.OnClickListener {
    final ProfileEditPage owner;
    final TextView backView;
    final GridView provinceGrid;
    final GridView cityGrid;

    CitySelectListener(ProfileEditPage owner, TextView backView, GridView provinceGrid, GridView cityGrid) {
        this.owner = owner;
        this.backView = backView;
        this.provinceGrid = provinceGrid;
        this.cityGrid = cityGrid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 城市列表时返回省份列表，否则关闭
        if (cityGrid.getVisibility() == View.VISIBLE) {
            provinceGrid.setVisibility(View.VISIBLE);
            cityGrid.setVisibility(View.GONE);
            // Relabels the button as cancel, because pressing it again from the province grid will
            // now close the dialog instead of going back.
            backView.setText(ResourceUtil.getStringId("egame_cancel", ProfileEditPage.activity));
        } else {
            dialog.dismiss();
        }
    }
}
