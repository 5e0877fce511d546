/*
 * Runs a full-screen, portrait in-app browser around one WebView. The start address comes from the
 * launching intent's "url" extra or the built-in default, and it is loaded once the views are
 * wired. A nested WebChromeClient shows JavaScript alert, confirm and prompt calls as dialogs, and
 * keeps the progress bar, title and refresh/stop button in step with loading. It also opens a
 * system file picker for upload requests, parks the page's callback in filePathCallback, and gets
 * the result back in onActivityResult under request code 1234. The static getters give that nested
 * client access to the private views.
 */
package egame.terminal.usersdk.customview.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import egame.terminal.usersdk.internal.ActivityWebViewHolder;
import egame.terminal.usersdk.internal.BrowserDownloadListener;
import egame.terminal.usersdk.internal.BrowserWebViewClient;
import egame.terminal.usersdk.internal.DialogKeyBlocker;
import egame.terminal.usersdk.internal.GuideBackKeyListener;
import egame.terminal.usersdk.internal.GuideCancelClickListener;
import egame.terminal.usersdk.internal.GuideCancelListener;
import egame.terminal.usersdk.internal.GuideConfirmClickListener;
import egame.terminal.usersdk.internal.GuideKeyListener;
import egame.terminal.usersdk.internal.GuidePromptClickListener;
import egame.terminal.usersdk.internal.PromptCancelListener;
import egame.terminal.usersdk.internal.PromptConfirmListener;
import egame.terminal.usersdk.internal.ResourceUtil;

public class EgameBrowserActivity extends Activity implements View.OnClickListener {
    private WebView webView = null;
    private ImageView goBackButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private ProgressBar progressBar;
    private TextView titleView;
    private View finishButton;
    /**
     * Pending upload callback from openFileChooser; it is non-null while a picker is open and is
     * cleared after its result is delivered.
     */
    ValueCallback filePathCallback;
    public final Activity hostActivity = this;
    /**
     * Set to this in onCreate; the chrome client calls back through it, so it is null until
     * onCreate runs.
     */
    public EgameBrowserActivity self;
    /**
     * Default start address, replaced by a non-empty "url" intent extra before initViews loads it.
     */
    private String url = "http://games.example/?p=3g";

    // Accessors used by the web chrome client and other helpers
    public static WebView getWebView(EgameBrowserActivity activity) {
        return activity.webView;
    }

    /**
     * Stores the address and returns the same value unchanged.
     */
    public static String setUrl(EgameBrowserActivity activity, String url) {
        activity.url = url;
        return url;
    }

    public static ProgressBar getProgressBar(EgameBrowserActivity activity) {
        return activity.progressBar;
    }

    public static ImageView getRefreshButton(EgameBrowserActivity activity) {
        return activity.refreshButton;
    }

    public static ImageView getGoBackButton(EgameBrowserActivity activity) {
        return activity.goBackButton;
    }

    public static ImageView getForwardButton(EgameBrowserActivity activity) {
        return activity.forwardButton;
    }

    public static TextView getTitleView(EgameBrowserActivity activity) {
        return activity.titleView;
    }

    /**
     * Window feature, flags and orientation are set before initViews calls setContentView, since a
     * window feature must be requested before content is added.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        Bundle bundle = this.getIntent().getExtras();
        self = this;
        if (bundle != null) {
            String actUrl = bundle.getString("url");
            // A missing or empty extra keeps the default address; initViews must come after this
            // check because it loads url at its end.
            if (actUrl != null && !"".equals(actUrl)) {
                url = actUrl;
            }
        }
        initViews();
    }

    @SuppressLint("JavascriptInterface")
    private void initViews() {
        // Layout and view ids are resolved at run time from string names through ResourceUtil.
        setContentView(ResourceUtil.getLayoutId("egame_user_sdk_browser",
                hostActivity));
        findViewById(ResourceUtil.getIdId("bottom", hostActivity))
                .setVisibility(View.GONE);
        webView = (WebView) findViewById(ResourceUtil.getIdId("am_webview1",
                hostActivity));
        // The WebView is re-laid out to fill the parent below the "head" view with zero margins.
        RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        webViewLp.setMargins(0, 0, 0, 0);
        webViewLp.addRule(RelativeLayout.BELOW,
                ResourceUtil.getIdId("head", hostActivity));
        webView.setLayoutParams(webViewLp);
        titleView = (TextView) findViewById(ResourceUtil.getIdId(
                "egame_activity_titiletv", hostActivity));
        finishButton = findViewById(ResourceUtil.getIdId(
                "egame_activity_finish", hostActivity));
        finishButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        goBackButton = (ImageView) findViewById(ResourceUtil.getIdId(
                "goback", hostActivity));
        forwardButton = (ImageView) findViewById(ResourceUtil.getIdId(
                "goforwrad", hostActivity));
        refreshButton = (ImageView) findViewById(ResourceUtil.getIdId(
                "ivStopOrRefresh", hostActivity));
        refreshButton.setOnClickListener(this);
        // The tag records the button's mode: "refresh" means the next tap reloads, "stop" means it
        // halts loading; both onClick and onProgressChanged switch it.
        refreshButton.setTag("refresh");
        progressBar = (ProgressBar) findViewById(ResourceUtil.getIdId(
                "WebViewProgress", hostActivity));
        progressBar.setMax(100);
        setImageBlocking(false);
        // 启用javascript
        setJavaScriptEnabled2(true);
        webView.getSettings().setDomStorageEnabled(true);
        ActivityWebViewHolder awvh = new ActivityWebViewHolder(this, webView);
        // The holder object is exposed to page scripts under the global name jsCall.
        webView.addJavascriptInterface(awvh, "jsCall");
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setDownloadListener(new BrowserDownloadListener(this));
        webView.setWebChromeClient(new EgameWebChromeClientForGuide(this));
        webView.loadUrl(url);
    }

    /**
     * Passing true stops the WebView fetching images over the network; initViews starts with
     * images allowed.
     */
    public void setImageBlocking(boolean block) {
        webView.getSettings().setBlockNetworkImage(block);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setJavaScriptEnabled2(boolean enabled) {
        webView.getSettings().setJavaScriptEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the file-picker request code 1234 used by openFileChooser is handled here.
        if (requestCode == 1234) {
            if (null != filePathCallback) {
                Uri result = null;
                // A cancelled pick or a missing intent yields null, which is still delivered so
                // the page's upload call completes; clearing the field afterwards lets the next
                // openFileChooser start a new picker.
                if (null != intent && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
    }

    public void onClick(View v) {
        // Tapping the title closes the browser without setting a result, while the finish button
        // sets result code 1203 first.
        if (v == titleView) {
            finish();
        } else if (v == refreshButton) {
            // In refresh mode a tap reloads and flips to stop mode with the cancel icon; otherwise
            // it stops loading and flips back. onProgressChanged later resets the mode from the
            // actual load progress.
            if ("refresh" == refreshButton.getTag()) {
                refreshButton.setBackgroundResource(ResourceUtil
                        .getDrawableId("ico_bottombar_cancel_normal", hostActivity));
                progressBar.setVisibility(View.VISIBLE);
                webView.reload();
                refreshButton.setTag("stop");
            } else {
                refreshButton.setBackgroundResource(ResourceUtil
                        .getDrawableId("ico_bottombar_refresh_normal",
                                hostActivity));
                progressBar.setVisibility(View.VISIBLE);
                webView.stopLoading();
                refreshButton.setTag("refresh");
            }

        } else if (v == goBackButton) {
            // Navigates only when history exists; the bar is shown before the load so
            // onProgressChanged can hide it again at 100.
            if (webView.canGoBack()) {
                progressBar.setVisibility(View.VISIBLE);
                webView.goBack();
            }
        } else if (v == forwardButton) {
            if (webView.canGoForward()) {
                progressBar.setVisibility(View.VISIBLE);
                webView.goForward();
            }
        } else if (v == finishButton) {
            setResult(1203);
            finish();
        }

    }

    /**
     * Back walks the WebView history first and closes the activity only when there is nothing to
     * go back to; returning true consumes the key either way, so only other keys reach the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webview回退
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                progressBar.setVisibility(View.VISIBLE);
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static nested client holding an explicit activity reference; it reaches the private views
     * only through the outer class's static getters.
     */
    public static class EgameWebChromeClientForGuide extends WebChromeClient {
        final EgameBrowserActivity activity;

        public EgameWebChromeClientForGuide(EgameBrowserActivity egameBrowserActivity){
            this.activity = egameBrowserActivity;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The alert is confirmed right after the dialog is shown, so the page script resumes
            // without waiting for the user to tap the button.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle("测试").setMessage(message)
                    .setPositiveButton("确定", null);
            // 屏蔽返回键
            b.setOnKeyListener(new GuideBackKeyListener(this));
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // Unlike the alert, the JsResult is not answered here; it is handed to the button and
            // cancel listeners so they can answer it later. Returning true tells the WebView that
            // this client handles the dialog.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle("").setMessage(message)
                    .setPositiveButton("确定", new GuideConfirmClickListener(this, result))
                    .setNeutralButton("取消", new GuideCancelClickListener(this, result));
            b.setOnCancelListener(new GuideCancelListener(this, result));
            b.setOnKeyListener(new GuideKeyListener(this));// 禁止响应按back键的事件
            b.create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle("").setMessage(message);
            // 输入款
            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);
            b.setView(et);
            b.setPositiveButton("确定", new PromptConfirmListener(this, result, et))
                    .setNeutralButton("取消", new GuidePromptClickListener(this, result));
            b.setOnCancelListener(new PromptCancelListener(this, result));
            b.setOnKeyListener(new DialogKeyBlocker(this));// 禁止响应按back键的事件
            b.create().show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Activity.setProgress expects 0 to 10000, so WebView progress of 0 to 100 is scaled
            // by 100; for example 45 becomes 4500.
            activity.self.setProgress(newProgress * 100);
            // At 100 the bar is hidden and the button returns to refresh mode; any lower value
            // keeps it in stop mode, so a tap during loading stops the page.
            if (newProgress >= 100) {
                EgameBrowserActivity.getProgressBar(activity).setVisibility(View.GONE);
                EgameBrowserActivity.getRefreshButton(activity).setBackgroundResource(ResourceUtil
                        .getDrawableId("ico_bottombar_refresh_normal",
                                activity.self));
                EgameBrowserActivity.getRefreshButton(activity).setTag("refresh");
            } else {
                EgameBrowserActivity.getRefreshButton(activity).setBackgroundResource(ResourceUtil
                        .getDrawableId("ico_bottombar_cancel_normal", activity.self));
                EgameBrowserActivity.getRefreshButton(activity).setTag("stop");
            }
            // The bar's maximum was set to 100 in initViews, so it takes the WebView's raw
            // progress directly.
            EgameBrowserActivity.getProgressBar(activity).setProgress(EgameBrowserActivity.getWebView(activity).getProgress());
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            EgameBrowserActivity.getTitleView(activity).setText(title);
        }

        /**
         * Each openFileChooser overload ends in the two-argument one; the accept type and capture
         * hint are not used, and the picker offers any file type.
         */
        public void openFileChooser(android.webkit.ValueCallback uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(android.webkit.ValueCallback uploadMsg, String acceptType) {
            // One picker at a time: the callback is stored and the chooser started only when no
            // earlier request is waiting, and onActivityResult clears the field again.
            if (null == activity.filePathCallback) {
                activity.filePathCallback = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                activity.self.startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                        1234);
            }
        }

        public void openFileChooser(android.webkit.ValueCallback valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }

    }
}
