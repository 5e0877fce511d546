/*
 * Handles a province tap in the school dialog. It switches the dialog from the province grid to
 * the captain grid and sets the page's dialogState to the captain level that
 * SchoolDialogClickListener uses to step back. It then starts loading that province's entries into
 * an empty adapter and wires the listeners for the captain grid and the school list, which share
 * the same province.
 */
package egame.terminal.usersdk.internal;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class SchoolProvinceClickListener implements AdapterView.OnItemClickListener    {
    final ProfileEditPage owner;
    final TextView backView;
    final TextView titleView;
    final String captainTitle;
    final TextView cityTitleView;
    final GridView captainGrid;
    final GridView provinceGrid;
    final String schoolTitle;
    final ListView schoolList;
    final Dialog dialog;

    SchoolProvinceClickListener(ProfileEditPage owner, TextView backView, TextView titleView, String captainTitle, TextView cityTitleView, GridView captainGrid, GridView provinceGrid, String schoolTitle, ListView schoolList, Dialog dialog) {
        this.owner = owner;
        this.backView = backView;
        this.titleView = titleView;
        this.captainTitle = captainTitle;
        this.cityTitleView = cityTitleView;
        this.captainGrid = captainGrid;
        this.provinceGrid = provinceGrid;
        this.schoolTitle = schoolTitle;
        this.schoolList = schoolList;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, final int position, long id) {
        // The cancel view now shows the back string, since a deeper level is open.
        backView.setText(ResourceUtil
                .getStringId("egame_menu_back", ProfileEditPage.activity));
        owner.dialogState = ProfileEditPage.activity.getString(
                ResourceUtil.getStringId("egame_myinfo_captain", ProfileEditPage.activity));
        titleView.setText(captainTitle);
        // position indexes the organizations list that the province grid adapter was built from.
        final OrganizationGroup province = (OrganizationGroup) owner.organizations.get(position);
        cityTitleView.setVisibility(View.VISIBLE);
        captainGrid.setVisibility(View.VISIBLE);
        provinceGrid.setVisibility(View.GONE);

        final List<SchoolItem> itemList = new ArrayList<>();
        // The adapter starts empty; SchoolListCallback fills it later by appending to this list.
        final ListOptionAdapter adapter = new ListOptionAdapter(owner, ProfileEditPage.activity, itemList);
        captainGrid.setAdapter(adapter);

        // With one argument, loadSchools queries the letter URL with this province's id as
        // province_id, and true makes the reply be read as short names.
        owner.loadSchools(adapter, true, province.provinceId);

        cityTitleView.setText(province.provinceName);

        // The captain-grid listener receives this adapter, and both listeners receive this
        // listener and the province, so the later levels reach the same views and dialog.
        captainGrid.setOnItemClickListener(new SchoolInitialClickListener(this, adapter, province));

        schoolList.setOnItemClickListener(new SchoolListItemClickListener(this, province));
    }

}
