/*
 * Carries the HTTP reply to GiftHelper.handleGiftResult. parse returns the JSONObject unchanged
 * and onSuccess reads its "code"; only code 0 has its ext.result_info parsed into ActivationInfo.
 * A non-zero code or a transport error reports -10, closes the progress dialog and shows the
 * network error toast.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.app.Dialog;

import org.json.JSONException;
import org.json.JSONObject;

final class GiftRequestCallback implements ResponseCallback {
    final Dialog progressDialog;
    final Activity activity;
    /**
     * The request type from requestGift (0 receive, 1 explore), which handleGiftResult switches
     * on.
     */
    final int mode;
    final GiftResultListener listener;
    /**
     * Receives the gift id from requestGift, and handleGiftResult passes it on to the tracking
     * calls.
     */
    final int giftType;
    
    GiftRequestCallback(Dialog progressDialog, Activity activity, int mode, GiftResultListener listener, int giftType) {
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.mode = mode;
        this.listener = listener;
        this.giftType = giftType;
    }
    
    @Override
    public Object parse(Object obj) {
        return parseResponse((JSONObject) obj);
    }
    
    public JSONObject parseResponse(JSONObject obj) {
        return obj;
    }
    
    @Override
    public void onError(HttpError error) {
        listener.onFailure(-10);
        progressDialog.dismiss();
        ToastUtil.showResId(ResourceUtil.getStringId("egame_name_network_error", activity));
    }
    
    @Override
    public void onSuccess(Object obj) {
        handleResult((JSONObject) obj);
    }

    public void handleResult(JSONObject result) {
        try {
            if (result.getInt("code") == 0) {
                JSONObject extJson = result.optJSONObject("ext");
                ActivationInfo giftResult = ActivationParser.parseActivation(extJson
                        .optJSONObject("result_info"));
                // The progress dialog closes before handleGiftResult shows its dialog or toast.
                progressDialog.dismiss();
                GiftHelper.handleGiftResult(activity, mode, giftResult, listener, giftType);
            } else {
                listener.onFailure(-10);
                progressDialog.dismiss();
                ToastUtil.showResId(ResourceUtil.getStringId("egame_name_network_error", activity));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
