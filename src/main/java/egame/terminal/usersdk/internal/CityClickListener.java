/*
 * Handles a tap in the city grid of the area dialog: it records the city on the profile page,
 * shows the chosen province and city, writes the area field and closes the dialog.
 */
package egame.terminal.usersdk.internal;

import android.view.View;
import android.widget.AdapterView;

class CityClickListener implements AdapterView.OnItemClickListener    {
    final ProvinceClickListener parent;
    final OrganizationGroup province;

    CityClickListener(ProvinceClickListener parent, OrganizationGroup province) {
        this.parent = parent;
        this.province = province;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {

        parent.owner.selectedCity = ((CityItem) province.cities.get(position)).cityName;
        parent.selectedView.setText(province.provinceName
                + " "
                + ((CityItem) province.cities
                .get(position)).cityName);
        // saveInfo splits this hyphen form into province and city, so a province A with city B
        // becomes A-B.
        parent.owner.areaView.setText(province.provinceName
                + "-"
                + ((CityItem) province.cities
                .get(position)).cityName);
        parent.dialog.dismiss();
    }

}
