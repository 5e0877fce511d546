/*
 * Claims a gift and shows the outcome. requestGift checks that UserCache holds a user file name,
 * shows a progress dialog and sends a GET to the gift endpoint; GiftRequestCallback dismisses the
 * dialog and passes parsed results to handleGiftResult. That method calls the listener first. On
 * success it then shows a code dialog and refreshes GiftView; on failure it shows a toast, and for
 * two codes it also clears the user file and finishes the activity. setupProgressView and
 * createProgressDialog size the layout against a 500-pixel screen threshold.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class GiftHelper {
    /**
     * Scales dp by display density and adds 0.5 before the int cast, so the result rounds to
     * nearest: at density 1.5, 300 dp gives 450.5 and then 450.
     */
    private static int dpToPx(float dp, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses style 10001, which hides the user picture, and an empty account text, which hides the
     * account row; the message becomes the tip text.
     */
    public static Dialog createProgressDialog(Activity activity, String message) {
        Dialog dialog = null;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtil.getLayoutId(
                "egame_progress", activity), null);
        setupProgressView(activity, view, 10001, "", message);
        DialogBuilder db = new DialogBuilder(activity);
        dialog = db.setCustomDialogView(view).buildCustomDialog();
        // Cancelable, so the back key can close the dialog.
        dialog.setCancelable(true);

        WindowManager wm = activity.getWindowManager();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Both screen sides must be at least 500 pixels for the 300 dp width, otherwise the width
        // is 240 dp. setAttributes below then applies the changed width to the window.
        if (wm.getDefaultDisplay().getWidth() >= 500
                && wm.getDefaultDisplay().getHeight() >= 500)
            lp.width = GiftHelper.dpToPx(300, activity);
        else
            lp.width = GiftHelper.dpToPx(240, activity);
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    /**
     * The base URL already ends in "?", so getGiftUrl appends its query directly: gift 12 with
     * type 0 gives ".../get_gift.json?gift_id=12&type=0" on AppConfig.host over plain http.
     */
    private static String getGiftApiUrl() {
        return "http://" + AppConfig.host
                + "/api/v2/mobile/gift/get_gift.json?";
    }

    public static String getGiftUrl(int giftId, int type, Activity activity) {
        return getGiftApiUrl() + "gift_id=" + giftId + "&type=" + type;
    }

    /**
     * Packs two query strings into the map. "param" holds the user file name as access_token, plus
     * the client id, vc and IMSI; "req_log" holds the IMSI and the stored user name. Values are
     * appended as they are, without URL encoding. Any exception is swallowed, so the returned map
     * may lack entries.
     */
    public static Map buildGiftParams(Activity activity) {
        Map p = null;
        try {
            p = new HashMap();
            String imsi = UserCache.getImsi(activity);
            StringBuilder sb = new StringBuilder();
            sb.append("access_token=").append(UserCache.getUserFileName(activity));
            sb.append("&client_id=").append(AppConfig.clientId);
            sb.append("&vc=").append("230");
            sb.append("&imsi=").append(imsi);
            p.put("param", sb.toString());

            StringBuilder reqLog = new StringBuilder();// 埋点参数
            reqLog.append("imsi=").append(imsi);
            reqLog.append("&msisdn=").append(UserCache.readUserName(activity));
            p.put("req_log", reqLog.toString());
        } catch (Exception e) {
        }
        return p;
    }

    public static void requestGift(Activity activity, int giftId,
            int type, GiftResultListener listener) {

        // Nothing is sent when checkImsi fails; it has already shown its toast.
        if (checkImsi(activity, type)) {
            // A single attempt with a 2000 ms timeout. The progress dialog shown here is closed
            // later by GiftRequestCallback, not in this method.
            int retryCount = 0;
            int timeout = 2000;// 超时时间2000ms
            Dialog progressDialog = createProgressDialog(activity, "请稍后...");
            progressDialog.show();
            HttpRequest request = new HttpRequestBuilder().setMethod(HttpRequest.GET)
                    .setParams(GiftHelper.buildGiftParams(activity))
                    .setTimeout(timeout).setRetryCount(retryCount).build();
            // type becomes the callback's mode, and giftId is the last argument, which
            // handleGiftResult later uses for tracking.
            HttpClient.getInstance().request(GiftHelper.getGiftUrl(
                    giftId, type, activity), request,
                    new GiftRequestCallback(progressDialog, activity, type, listener, giftId));
        }
    }

    /**
     * progressViewStyle selects the margins: 10000, 10001 and 10002 each have large-screen and
     * small-screen values, and any other style leaves the margins at zero. The view must contain
     * every id looked up here, because the results are used without null checks.
     */
    public static void setupProgressView(Activity activity, View view,
            int progressViewStyle, String accountText, String tipText) {
        LinearLayout ll_account = (LinearLayout) view
                .findViewById(ResourceUtil.getIdId(
                        "egame_ll_account", activity));
        ImageView userPicView = (ImageView) view
                .findViewById(ResourceUtil.getIdId(
                        "egame_progress_userpic", activity));
        ProgressBar pdView = (ProgressBar) view.findViewById(ResourceUtil
                .getIdId("egame_progress", activity));
        Button btView = (Button) view.findViewById(ResourceUtil.getIdId(
                "egame_pgbt", activity));

        if (progressViewStyle == 10001)
            userPicView.setVisibility(View.GONE);
        // An empty tip swaps the spinner and progress text for the new-login text and its button.
        if (TextUtils.isEmpty(tipText)) {
            pdView.setVisibility(View.GONE);
            view.findViewById(
                    ResourceUtil.getIdId("egame_newlogin_text", activity))
                    .setVisibility(View.VISIBLE);
            view.findViewById(
                    ResourceUtil.getIdId("egame_progress_text", activity))
                    .setVisibility(View.GONE);
            btView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(accountText))
            ll_account.setVisibility(View.GONE);

        /**
         * 针对不同的屏幕尺寸设置边距和字号
         * **/
        View progressTextView = view.findViewById(ResourceUtil.getIdId(
                "egame_progress_text", activity));
        LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        l_params.gravity = Gravity.CENTER;
        WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // A screen counts as large when both width and height are at least 500 pixels. Small
        // screens also get smaller text and a 55 by 25 dp button.
        if (width >= 500 && height >= 500) {
            if (progressViewStyle == 10000)
                l_params.setMargins(0, GiftHelper.dpToPx(9, activity), 0,
                        GiftHelper.dpToPx(12, activity));
            if (progressViewStyle == 10001)
                l_params.setMargins(0, GiftHelper.dpToPx(27, activity), 0,
                        GiftHelper.dpToPx(27, activity));
            if (progressViewStyle == 10002) {
                ll_account.setPadding(0, GiftHelper.dpToPx(9, activity), 0, 0);
                l_params.setMargins(0, GiftHelper.dpToPx(6, activity), 0,
                        GiftHelper.dpToPx(12, activity));
            }
        } else {
            TextView progrssTextView = (TextView) view
                    .findViewById(ResourceUtil.getIdId("egame_progresstv",
                            activity));
            TextView accountTextView = (TextView) view
                    .findViewById(ResourceUtil.getIdId("egame_tv_account",
                            activity));
            TextView loginTextView = (TextView) view
                    .findViewById(ResourceUtil.getIdId("egame_newlogin_text",
                            activity));
            // Text sizes are given in raw pixels from dpToPx, so 8 dp at density 2 becomes 16 px.
            progrssTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GiftHelper.dpToPx(8, activity));
            accountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GiftHelper.dpToPx(8, activity));
            loginTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GiftHelper.dpToPx(7, activity));
            btView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GiftHelper.dpToPx(7, activity));
            btView.setWidth(GiftHelper.dpToPx(55, activity));
            btView.setHeight(GiftHelper.dpToPx(25, activity));

            if (progressViewStyle == 10001)
                l_params.setMargins(0, GiftHelper.dpToPx(17, activity), 0,
                        GiftHelper.dpToPx(17, activity));
            if (progressViewStyle == 10000)
                l_params.setMargins(0, GiftHelper.dpToPx(6, activity), 0,
                        GiftHelper.dpToPx(10, activity));

            if (progressViewStyle == 10002) {
                ll_account.setPadding(0, GiftHelper.dpToPx(4, activity), 0, 0);
                l_params.setMargins(0, GiftHelper.dpToPx(6, activity), 0,
                        GiftHelper.dpToPx(10, activity));
            }
        }
        // Applied after the branch so the chosen margins take effect. With an unknown style, this
        // still sets the text view to MATCH_PARENT width, centred, with zero margins.
        progressTextView.setLayoutParams(l_params);

        TextView tv_account = (TextView) view.findViewById(ResourceUtil
                .getIdId("egame_tv_account", activity));
        tv_account.setText(accountText);

        TextView tv_text = (TextView) view.findViewById(ResourceUtil.getIdId(
                "egame_tv_text", activity));
        tv_text.setText(tipText);
    }

    /**
     * isGift picks the receive or random-get strings for the title and tip. The left button only
     * dismisses, and the right one copies the code through CopyCodeListener.
     */
    public static void showGiftResultDialog(final Activity activity,
            boolean isGift, String code) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtil.getLayoutId(
                "egame_gift_get_dialog", activity), null);

        int bottomMargin = activity.getResources().getDimensionPixelSize(
                ResourceUtil.getDimenId("dp_13", activity));

        DialogBuilder builder = new DialogBuilder(activity)
                .setTitle(
                        isGift ? ResourceUtil.getStringId(
                                "egame_gift_get_success", activity)
                                : ResourceUtil.getStringId(
                                        "egame_gift_random_get_success",
                                        activity))
                .setCustomView(view,
                        DialogBuilder.bottomMarginParams(bottomMargin))
                .setLeftButton(
                        ResourceUtil.getStringId("egame_cancel", activity),
                        new DismissDialogListener())
                .setRightButton(
                        ResourceUtil.getStringId(
                                "egame_gift_get_dialog_copy_activecode",
                                activity), new CopyCodeListener(code, activity));
        final SafeDialog dialog = builder.buildDialog();
        TextView tipTextView = (TextView) view.findViewById(ResourceUtil
                .getIdId("content", activity));
        tipTextView
                .setText(isGift ? ResourceUtil.getStringId(
                        "egame_gift_get_dialog_tip", activity)
                        : ResourceUtil.getStringId("egame_gift_random_get_dialog_tip", activity));
        TextView codeTextView = (TextView) view.findViewById(ResourceUtil
                .getIdId("gift_get_dialog_active_code_textView", activity));
        codeTextView.setText(code);
        // Touching outside does not close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Uses the older android.text.ClipboardManager, whose setText stores plain text.
     */
    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }

    /**
     * Passes only when UserCache.getUserFileName returns a non-empty value; otherwise it shows
     * egame_none_imsi and returns false.
     */
    private static boolean checkImsi(Activity activity, int type) {
        boolean isres = true;
        if (TextUtils.isEmpty(UserCache.getUserFileName(activity))) {
            isres = false;
            ToastUtil.showResId(ResourceUtil.getStringId("egame_none_imsi",
                    activity));
        }
        return isres;
    }

    /**
     * Each branch calls the listener before any UI work. For the dialog text, type 1 counts as
     * explore and any other value as a gift, while tracking fires only for type 0 or 1. The
     * activity must be a FragmentActivity, because the success path casts it for GiftView.
     * Unlisted codes reach onFailure(-1) with no toast.
     */
    static void handleGiftResult(Activity activity, int type,
            ActivationInfo result, GiftResultListener listener, int giftId) {

        switch (result.code) {

        case 0:
            listener.onSuccess(result);
            showGiftResultDialog(activity, type != 1,
                    result.activationCode);
            GiftView.getInstance((FragmentActivity)activity).resetData();
            GiftView.getInstance((FragmentActivity)activity).refreshPages();
            if (type == 0) {// 领取
                GiftTracker.trackGiftGot(activity, giftId);
            } else if (type == 1) {// 探索
                GiftTracker.trackGiftExplored(activity, giftId);
            }
            break;

        case -15:
            listener.onFailure(-15);
            ToastUtil.showResId(ResourceUtil.getStringId(
                    "egame_gift_got", activity));
            break;

        case -14:
            listener.onFailure(-14);
            ToastUtil.showResId(ResourceUtil.getStringId(
                    "egame_get_none_num", activity));
            break;

        case -13:
            listener.onFailure(-13);
            ToastUtil.showResId(ResourceUtil.getStringId(
                    "egame_get_outdate", activity));
            break;

        // Codes -17 and -11 take the same path: clear the stored user file, show the toast, set
        // activity result -10001 and finish the activity.
        case -17:
            listener.onFailure(-17);
            UserCache.clearUserFile(activity);
            ToastUtil.showResId(ResourceUtil.getStringId(
                    "egame_gift_random_get_fail", activity));
            activity.setResult(-10001);
            activity.finish();
            break;

        case -11:
            listener.onFailure(-11);
            UserCache.clearUserFile(activity);
            ToastUtil.showResId(ResourceUtil.getStringId(
                    "egame_gift_random_get_fail", activity));
            activity.setResult(-10001);
            activity.finish();
            break;

        case -12:
            listener.onFailure(-12);
            ToastUtil.showResId(ResourceUtil.getStringId(
                    "egame_random_get_frequently", activity));
            break;

        case -16:
            listener.onFailure(-16);
            ToastUtil.showResId(ResourceUtil.getStringId(
                    "egame_random_get_outdate", activity));
            break;

        default:
            listener.onFailure(-1);
            break;
        }
    }
}
