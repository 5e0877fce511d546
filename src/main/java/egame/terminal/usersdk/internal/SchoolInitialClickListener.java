/*
 * Moves the picker from letter selection to the school step: it sets the state and title, hides
 * both grids, shows the school list with a new empty adapter, and asks the owner to load schools
 * for the stored province and the tapped name.
 */
package egame.terminal.usersdk.internal;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

class SchoolInitialClickListener implements AdapterView.OnItemClickListener    {
    final SchoolProvinceClickListener parent;
    final ListOptionAdapter adapter;
    final OrganizationGroup organization;

    SchoolInitialClickListener(SchoolProvinceClickListener parent, ListOptionAdapter adapter, OrganizationGroup organization) {
        this.parent = parent;
        this.adapter = adapter;
        this.organization = organization;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {

        parent.owner.dialogState = ProfileEditPage.activity.getString(
                ResourceUtil.getStringId("egame_myinfo_school", ProfileEditPage.activity));
        parent.titleView.setText(parent.schoolTitle);

        // The tapped item's name is the filter passed to loadSchools; the cast requires the
        // adapter's items to be SchoolItem.
        String abbr = ((SchoolItem) adapter.getItems().get(position)).getName();

        parent.provinceGrid.setVisibility(View.GONE);
        parent.captainGrid.setVisibility(View.GONE);
        parent.schoolList.setVisibility(View.VISIBLE);

        List<SchoolItem> itemList = new ArrayList<>();
        // The adapter is stored on the owner and attached before loading, so loaded schools fill
        // the list now visible.
        parent.owner.schoolAdapter = new ListOptionAdapter(parent.owner, ProfileEditPage.activity, itemList);
        parent.schoolList.setAdapter(parent.owner.schoolAdapter);

        parent.owner.loadSchools(parent.owner.schoolAdapter, false, organization.provinceId, abbr);

        // 省份
        parent.cityTitleView.setText(organization.provinceName);
    }

}
