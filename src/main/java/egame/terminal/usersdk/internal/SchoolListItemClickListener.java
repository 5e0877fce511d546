package egame.terminal.usersdk.internal;

import android.view.View;
import android.widget.AdapterView;

class SchoolListItemClickListener implements AdapterView.OnItemClickListener {
    final SchoolProvinceClickListener parent;
    final OrganizationGroup province;

    SchoolListItemClickListener(SchoolProvinceClickListener parent, OrganizationGroup province) {
        this.parent = parent;
        this.province = province;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        parent.owner.schoolView.setText(((SchoolItem) parent.owner.schoolAdapter.getItems().get(position)).getName());
        parent.owner.dialogState = null;
        parent.dialog.dismiss();
    }
}
