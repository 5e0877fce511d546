/*
 * Reads the reply to the profile update sent by ProfileEditPage.submitInfo and decides whether the
 * page closes.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONObject;

class SaveInfoCallback implements ResponseCallback {
    final ProfileEditPage owner;
    SaveInfoCallback(ProfileEditPage owner) {
        this.owner = owner;
    }
    @Override
    public Object parse(Object object) {
        // Only casts, so the response must already be a JSONObject.
        return passThrough((JSONObject)object);
    }

    public JSONObject passThrough(JSONObject object){
        return object;
    }

    @Override
    public void onError(HttpError httpError) {
        ToastUtil.showResId(ResourceUtil.getStringId("egame_name_network_error",
                ProfileEditPage.activity));
    }

    @Override
    public void onSuccess(Object object) {
        handleSaveResponse((JSONObject)object);
    }

    public void handleSaveResponse(JSONObject object) {

        int code = object.optInt("code");
        // -5 shows a notice and keeps the page open for more editing. 0, which optInt also returns
        // for a missing code, closes the page. Any other code shows a failure toast and still
        // closes it.
        if (code == -5) {
            ToastUtil.showResId(ResourceUtil.getStringId("egame_save_notice",
                    ProfileEditPage.activity));
        } else if (code == 0) {
            owner.finishEditing();
        } else {
            ToastUtil.showResId(
                    ResourceUtil.getStringId("egame_myinfo_save_failed", ProfileEditPage.activity));
            owner.finishEditing();
        }
    }
}
