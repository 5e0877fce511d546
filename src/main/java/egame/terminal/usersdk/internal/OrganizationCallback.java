/*
 * Receives the province and organization list requested by ProfileEditPage.loadOrganizations and
 * closes the progress dialog made for that request. It stores the parsed groups on the page and
 * then opens the school dialog or the city dialog, as showSchools selects. Network errors,
 * non-zero codes and JSON parse failures each end in the same network-error toast.
 */
package egame.terminal.usersdk.internal;

import android.app.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrganizationCallback implements ResponseCallback {
    final ProfileEditPage owner;
    final ProgressDialog progressDialog;
    final boolean showSchools;

    OrganizationCallback(ProfileEditPage owner, ProgressDialog progressDialog, boolean showSchools) {
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.showSchools = showSchools;
    }

    @Override
    public Object parse(Object object) {
        // parse only casts, so the response must already be a JSONObject, which
        // handleOrganizations then reads.
        return passThrough((JSONObject)object);
    }

    public JSONObject passThrough(JSONObject object){
        return object;
    }

    @Override
    public void onError(HttpError httpError) {
        progressDialog.dismiss();
        ToastUtil.showResId(ResourceUtil.getStringId("egame_name_network_error",
                ProfileEditPage.activity));
    }

    @Override
    public void onSuccess(Object object) {
        handleOrganizations((JSONObject) object);
    }

    public void handleOrganizations(JSONObject object) {
        try {
            // Dismissed first, so the spinner closes whether parsing succeeds or throws.
            progressDialog.dismiss();
            // optInt yields 0 when "code" is absent, so a reply without a code is treated as
            // success.
            if (object.optInt("code") == 0) {
                JSONArray en = object.optJSONArray("ext");
                // A fresh list replaces the previous one, so reopening a dialog never appends the
                // groups twice.
                owner.organizations = new ArrayList<>();
                for (int i = 0; i < en.length(); i++) {
                    OrganizationGroup group = new OrganizationGroup(en.getJSONObject(i));
                    owner.organizations.add(group);
                }
                if(showSchools){
                    owner.showSchoolDialog();
                }else{
                    owner.showCityDialog();
                }
            } else {
                ToastUtil.show(ProfileEditPage.activity
                        .getString(ResourceUtil.getStringId("egame_name_network_error", ProfileEditPage.activity)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showResId(ResourceUtil.getStringId("egame_name_network_error",
                    ProfileEditPage.activity));
        }
    }
}
