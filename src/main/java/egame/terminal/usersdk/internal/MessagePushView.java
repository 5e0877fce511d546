/*
 * Shows pushed messages in a dialog with a web view and left/right arrows for paging. showMessages
 * marks a dialog as showing, puts up a progress dialog, prepares and hides the content, requests
 * messages over HTTP and opens the dialog. The response goes to MessageResponseParser and
 * MessageLoadCallback, both of which receive this view. Paging moves index through messages, and
 * dismissing the dialog runs MessageDismissListener with the token. bindView must run first, since
 * the other methods reach widgets through rootLayout.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import egame.terminal.usersdk.beans.Message;

import java.util.ArrayList;
import java.util.List;

public class MessagePushView extends ProfileBaseView implements View.OnClickListener {
    CheckBox checkBox;
    WebView webView;
    ImageView leftArrow;
    ImageView rightArrow;
    /**
     * Position in messages of the message on screen; it starts at 0 and the arrow handlers keep it
     * within the list.
     */
    int index = 0;
    /**
     * Raw lists holding Message objects; MessageDismissListener clears both when the dialog
     * closes.
     */
    List messages = new ArrayList();
    List readMessages = new ArrayList();
    private static MessagePushView instance;
    private LinearLayout rootLayout;

    TextView titleView;
    private RelativeLayout messageLayout;

    Button cancelButton;

    /**
     * Uses the same per-activity caching as LoginView: a new view is built when the activity
     * differs from currentActivity or none exists.
     */
    public static MessagePushView getInstance(Activity activity) {
        if (currentActivity != activity || instance == null) {
            instance = new MessagePushView(activity);
        }
        return instance;
    }

    private MessagePushView(Activity activity) {
        super(activity);
    }

    /**
     * The query is RequestParams.toString() appended after "?" to a fixed path on AppConfig.host.
     */
    private String buildMessageUrl(RequestParams requestParams) {
        String url = "http://" + AppConfig.host + "/api/v2/egame/online_sdk/show_message.json?"
                + requestParams.toString();
        return url;
    }

    /**
     * Sends a GET with a 2000 ms connect timeout and a socket timeout of 0. The URL is built once
     * for the log and again for the request, and the reply goes to MessageResponseParser together
     * with this view, the context and callListener.
     */
    private void requestMessages(int client_id, String request_time,
                                 MessageListener callListener, Context context) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("client_id", client_id);
        requestParams.put("request_time", request_time);
        // vc carries the same number 230 that LoginView renders as the version "2.3.0".
        requestParams.put("vc", 230);
        requestParams.put("user_id", "" + UserCache.getUserId(currentActivity));
        HttpRequest httpRequest = new HttpRequestBuilder().setMethod(HttpRequest.GET)
                .setConnectTimeout(2000).setSoTimeout(0).build();
        SdkLogger.info("消息推送地址", buildMessageUrl(requestParams));
        HttpClient.getInstance().request(buildMessageUrl(requestParams), httpRequest,
                new MessageResponseParser(this, context, callListener));

    }

    /**
     * JavaScript is enabled for message pages, and MessageWebViewClient keeps followed links
     * inside this web view.
     */
    private void initWebView() {
        webView.setWebViewClient(new MessageWebViewClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Looks up the widgets and sizes the message area. The area is 230 dp tall when both display
     * sides reach 500 pixels; otherwise it is 195 dp with smaller title, checkbox and button text
     * set in pixels. A portrait display (height greater than width) overrides the height to 406
     * dp.
     */
    private void initViews() {
        titleView = (TextView) rootLayout.findViewById(ResourceUtil.getIdId(
                "egame_mesgpush_titletv", currentActivity));
        cancelButton = (Button) rootLayout.findViewById(ResourceUtil.getIdId(
                "egame_mesgpush_canclebt", currentActivity));
        checkBox = (CheckBox) rootLayout.findViewById(ResourceUtil.getIdId(
                "egame_mesgpush_cb", currentActivity));
        webView = (WebView) rootLayout.findViewById(ResourceUtil.getIdId(
                "egamge_mesgpush_webview", currentActivity));
        initWebView();
        leftArrow = (ImageView) rootLayout.findViewById(ResourceUtil.getIdId(
                "egame_user_mesgpush_leftarr", currentActivity));
        rightArrow = (ImageView) rootLayout.findViewById(ResourceUtil.getIdId(
                "egame_user_mesgpush_rightarr", currentActivity));
        messageLayout = (RelativeLayout) rootLayout.findViewById(ResourceUtil
                .getIdId("egame_mesgpush_msg", currentActivity));
        rightArrow.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if ((windowManager.getDefaultDisplay().getWidth() >= 500)
                && windowManager.getDefaultDisplay().getHeight() >= 500) {
            layoutParams.height = dip2px(230.0F);
        } else {
            layoutParams.height = dip2px(195.0F);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(10.7F));
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(7.7F));
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(9f));
        }
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        if (windowManager.getDefaultDisplay().getHeight() > windowManager
                .getDefaultDisplay().getWidth()) {
            // 竖屏
            layoutParams.height = dip2px(406.0F);
        }
        // Build.VERSION.SDK is a string that is parsed here; below API 17 the checkbox gets 20 dp
        // of left padding.
        if (Integer.valueOf(Build.VERSION.SDK) < 17) {
            checkBox.setPadding(dip2px(20.0F), 0, 0, 0);

        }

        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.setMargins(this.dip2px(28.0F),
                this.dip2px(0.0F), this.dip2px(28.0F), this.dip2px(8.0F));
        messageLayout.setLayoutParams(layoutParams);
        checkBox.setSelected(false);
    }

    /**
     * With three messages, index 0 shows only the right arrow, index 1 shows both and index 2
     * shows only the left. Index 0 is tested first, so it takes precedence over the last-index
     * test.
     */
    private void updateArrows() {
        if (index == 0) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (index == messages.size() - 1) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
        } else if (index > 0 && index < messages.size() - 1) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The request time is the last timestamp stored by SdkPrefs for this activity.
     */
    private void loadMessages() {
        MessageLoadCallback messageLoadCallback = new MessageLoadCallback(this);
        requestMessages(AppConfig.clientId, SdkPrefs
                .getLastTimeStamp(currentActivity), messageLoadCallback, currentActivity);
    }

    /**
     * If the given view has no message layout, the layout is inflated fresh and a warning is
     * logged, so rootLayout is set after this call.
     */
    public void bindView(View view) {
        rootLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdId(
                "egame_message_push_layout", currentActivity));
        if (rootLayout == null) {
            rootLayout = (LinearLayout) currentActivity
                    .getLayoutInflater().inflate(
                            ResourceUtil.getLayoutId(
                                    "egame_user_sdk_messagepush", currentActivity),
                            null);
            SdkLogger.warn("MessagePush", "重置了布局");
        }
    }

    SafeDialog dialog;

    /**
     * initViews must come before hideContent, which touches titleView and messageLayout, and the
     * content stays hidden until showContent is called. The token is handed to
     * MessageDismissListener, which passes it on when the dialog closes.
     */
    public void showMessages(String token) {
        // dialogShowing stays true until MessageDismissListener resets it.
        LoginWindowManager.dialogShowing = true;
        LoginWindowManager.getInstance().showProgressDialog(10001,
                "", "数据加载中");
        initViews();
        hideContent();
        loadMessages();

        // Any earlier dialog reference is dropped, and a new dialog is built around the same
        // rootLayout on each call.
        if (dialog != null) {
            dialog = null;
        }
        dialog = new DialogBuilder(currentActivity).setCustomDialogView(
                rootLayout).buildCustomDialog();
        dialog.setOnDismissListener(new MessageDismissListener(
                this, token));
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog is 360 x 360 dp when both display sides are at least 500 pixels and 360 x 320
        // dp otherwise. Portrait overrides this to the full display width and 536 dp height; for
        // example, a 720 x 1280 display gets full width and 536 dp.
        if ((windowManager.getDefaultDisplay().getWidth() >= 500)
                && windowManager.getDefaultDisplay().getHeight() >= 500) {
            layoutParams.width = dip2px(360.0F);
            layoutParams.height = dip2px(360.0F);
        } else {
            layoutParams.width = dip2px(360.0F);
            layoutParams.height = dip2px(320.0F);
        }
        if (windowManager.getDefaultDisplay().getHeight() > windowManager
                .getDefaultDisplay().getWidth()) {
            // 竖屏
            layoutParams.height = dip2px(536.0F);
            layoutParams.width = windowManager.getDefaultDisplay()
                    .getWidth();
        }
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    @Override
    public void hide() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requires initViews to have run, since titleView and messageLayout are only set there.
     */
    public void hideContent() {
        titleView.setVisibility(View.INVISIBLE);
        messageLayout.setVisibility(View.INVISIBLE);
        rootLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isShowing() {
        return rootLayout != null && rootLayout.getVisibility() != View.GONE;
    }

    @Override
    public void show() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showContent() {
        titleView.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // Each arrow tap moves index one step within bounds, then shows that message's title,
        // loads its HTML content as UTF-8 into the web view, records a show event and refreshes
        // the arrows. At either end, the same message is shown again.
        int id = v.getId();
        if (id == rightArrow.getId()) {
            if (index < messages.size() - 1) {
                index++;
            }
            titleView.setText(((Message) messages.get(index)).message_title);
            webView.loadData(((Message) messages.get(index)).message_content,
                    "text/html;charset=utf-8", "");
            EventTracker.trackNotificationShow(currentActivity,
                    (Message) messages.get(index));
            if (readMessages
                    .contains(readMessages.remove(messages.get(index)))) {
                readMessages.remove(messages.get(index));
            }
            updateArrows();
        } else if (id== leftArrow.getId()) {
            if (index > 0) {
                index--;
            }
            titleView.setText(((Message) messages.get(index)).message_title);
            webView.loadData(((Message) messages.get(index)).message_content,
                    "text/html;charset=utf-8", "");
            EventTracker.trackNotificationShow(currentActivity,
                    (Message) messages.get(index));

            if (readMessages
                    .contains(readMessages.remove(messages.get(index)))) {
                readMessages.remove(messages.get(index));
            }
            updateArrows();
        }

    }
}
