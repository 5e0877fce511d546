/*
 * Handles a province tap in the area dialog. It hides the province grid, lists that province's
 * cities in the city grid and records the province on the page. It then installs a
 * CityClickListener that finishes the selection.
 */
package egame.terminal.usersdk.internal;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

class ProvinceClickListener implements AdapterView.OnItemClickListener    {
    final ProfileEditPage owner;
    final TextView titleView;
    final TextView selectedView;
    final GridView provinceList;
    final GridView cityList;
    final Dialog dialog;

    ProvinceClickListener(ProfileEditPage owner, TextView titleView, TextView selectedView, GridView provinceList, GridView cityList, Dialog dialog) {
        this.owner = owner;
        this.titleView = titleView;
        this.selectedView = selectedView;
        this.provinceList = provinceList;
        this.cityList = cityList;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // titleView is the dialog's cancel view, relabelled with the back string once the city
        // level is shown.
        titleView.setText(ResourceUtil
                .getStringId("egame_menu_back", ProfileEditPage.activity));
        // position indexes owner.organizations, the list the province grid adapter was built from.
        // Only OrganizationCallback replaces that list, on a new load.
        final OrganizationGroup province = (OrganizationGroup) owner.organizations.get(position);
        selectedView.setVisibility(View.VISIBLE);
        provinceList.setVisibility(View.GONE);
        cityList.setVisibility(View.VISIBLE);

        owner.selectedProvince = province.provinceName;
        final ListOptionAdapter cityAddressAdapter = new ListOptionAdapter(
                owner, ProfileEditPage.activity,
                province.cities);
        cityList.setAdapter(cityAddressAdapter);

        selectedView.setText(province.provinceName);
        selectedView.setGravity(Gravity.LEFT);

        // Passing this gives the city listener access to the page, selectedView and the dialog.
        cityList.setOnItemClickListener(new CityClickListener(this, province));
    }

}
