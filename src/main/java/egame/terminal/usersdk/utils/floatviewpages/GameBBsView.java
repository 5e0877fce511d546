/*
 * Hosts a forum page in a WebView inside a panel of the host activity and wires its navigation
 * controls. getInstance caches one view per activity, and initView must run before anything
 * touches webView: it looks up the widgets, applies settings, installs the web, chrome and
 * download clients plus a JavaScript bridge named jsCall, then activates the panel and loads
 * homeUrl. The inner chrome client turns page alerts, confirms and prompts into native dialogs,
 * keeps the progress bar and the refresh/stop button in step with loading, and sends file-upload
 * requests to a system chooser through fileCallback.
 */
package egame.terminal.usersdk.utils.floatviewpages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import egame.terminal.usersdk.internal.ActivityWebViewHolder;
import egame.terminal.usersdk.internal.AppConfig;
import egame.terminal.usersdk.internal.BackKeyBlocker;
import egame.terminal.usersdk.internal.JsConfirmKeyBlocker;
import egame.terminal.usersdk.internal.JsPromptKeyBlocker;
import egame.terminal.usersdk.internal.BbsWebViewClient;
import egame.terminal.usersdk.internal.BrowserDownloadListener;
import egame.terminal.usersdk.internal.JsCancelCancelListener;
import egame.terminal.usersdk.internal.JsCancelClickListener;
import egame.terminal.usersdk.internal.JsConfirmClickListener;
import egame.terminal.usersdk.internal.JsPromptCancelCancelListener;
import egame.terminal.usersdk.internal.JsPromptCancelClickListener;
import egame.terminal.usersdk.internal.JsPromptConfirmClickListener;
import egame.terminal.usersdk.internal.ProfileBaseView;
import egame.terminal.usersdk.internal.ResourceUtil;

public class GameBBsView extends ProfileBaseView implements View.OnClickListener {
	// view
	public WebView webView;
	private ImageView goBackView;
	private ImageView goForwardView;
	private ImageView refreshButton;
	private ProgressBar progressBar;

	// url
	public static String homeUrl = "http://forum.example";
	public String currentUrl;

	/**
	 * Pending upload callback; while it is non-null, openFileChooser ignores new requests, so it
	 * has to be reset to null before another chooser can open.
	 */
	public ValueCallback<Uri> fileCallback;

	private static GameBBsView instance;

	/********************
	 * constructor
	 ********************/
	protected GameBBsView(Activity context) {
		super(context);
	}

	/**
	 * Returns the cached view when it belongs to the same activity; a different activity, or no
	 * instance yet, builds a fresh one, so getInstance does not hand one view to two activities.
	 */
	public static GameBBsView getInstance(Activity context) {
		if (instance == null || instance.ownerActivity != context) {
			instance = new GameBBsView(context);
		}
		return instance;
	}

	public static Activity getHostActivity() {
		return activity;
	}

	public static Activity getParentActivity() {
		return activity;
	}

	public static Activity getOwnerActivity() {
		return activity;
	}

	public static Activity getWindowActivity() {
		return activity;
	}

	public static Activity getContextActivity() {
		return activity;
	}

	public static Activity getCurrentActivity() {
		return activity;
	}

	public static ProgressBar getProgressBar(GameBBsView clazz) {
		return clazz.progressBar;
	}

	public static ImageView getRefreshButton(GameBBsView clazz) {
		return clazz.refreshButton;
	}

	public static ImageView getGoBackView(GameBBsView clazz) {
		return clazz.goBackView;
	}

	public static ImageView getGoForwardView(GameBBsView clazz) {
		return clazz.goForwardView;
	}

	public static TextView getTitleView(GameBBsView clazz) {
		return clazz.titleView;
	}

	@SuppressLint("JavascriptInterface")
	public void initView(View contentView) {

		this.contentView = contentView;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT
		);
		// Fills the parent except for a 53dp strip kept free at the bottom.
		lp.setMargins(dp(0), dp(0), dp(0), dp(53));
		this.contentView.setLayoutParams(lp);
		webView = (WebView) findViewByName("am_webview1");
		RelativeLayout.LayoutParams webViewLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
		);
		webViewLayout.setMargins(dp(0), dp(0), dp(0), dp(0));
		webViewLayout.addRule(RelativeLayout.BELOW, findViewByName("head").getId());
		titleView = (TextView) findViewByName("egame_activity_titiletv");
		findViewByName("bottom").setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
		finishButton = (Button) findViewByName("egame_activity_finish");
		titleView.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		goBackView = (ImageView) findViewByName("goback");
		goForwardView = (ImageView) findViewByName("goforwrad");

		refreshButton = (ImageView) contentView.findViewById(ResourceUtil.getIdId("ivStopOrRefresh", activity));
		refreshButton.setOnClickListener(this);
		// The tag records the button's mode: "refresh" means the next click reloads and "stop"
		// means it stops loading; onProgressChanged and onClick switch it together with the icon.
		refreshButton.setTag("refresh");

		progressBar = (ProgressBar) contentView.findViewById(ResourceUtil.getIdId("WebViewProgress", activity));
		progressBar.setMax(100);

		// 允许加载图片，启用js
		this.setBlockImages(false);
		// These settings calls dereference webView, so they must come after its lookup above.
		this.setJsEnabled(true);
		this.webView.getSettings().setDomStorageEnabled(true);// 启用 DOM storage 缓存
		this.webView.addJavascriptInterface(new ActivityWebViewHolder(activity, webView), "jsCall");
		// WebViewClient
		webView.setWebViewClient(new BbsWebViewClient(this));

		/********** 开始下载监听器 **********/
		webView.setDownloadListener(new BrowserDownloadListener(this));
		webView.setWebChromeClient(new EgameWebChromeClient(this));
		// onActivate may return early when the forum is disabled, but the home page is still
		// loaded afterwards.
		this.onActivate();
		loadHomePage();

	}

	public class EgameWebChromeClient extends WebChromeClient {
		final GameBBsView owner;

		public EgameWebChromeClient(GameBBsView gameBBsView){
			super();
			this.owner = gameBBsView;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("测试").setMessage(message).setPositiveButton("确定", null);
			builder.setOnKeyListener(new BackKeyBlocker(this));
			builder.setCancelable(false);
			builder.create().show();
			// The alert is confirmed right after show(), so the page script resumes without
			// waiting for the user; the dialog's button only dismisses it.
			result.confirm();
			return true;

		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("")
					.setMessage(message)
					.setPositiveButton("确定", new JsConfirmClickListener(this, result))
					.setNeutralButton("取消", new JsCancelClickListener(this, result));
			builder.setOnCancelListener(new JsCancelCancelListener(this, result));
			builder.setOnKeyListener(new JsConfirmKeyBlocker(this));
			builder.create().show();
			// Returning true tells the WebView that this client handles the dialog; the JsResult
			// is handed to the button and cancel listeners to be settled.
			return true;

		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("").setMessage(message);
			final EditText editText = new EditText(view.getContext());
			editText.setSingleLine();
			// Prefills the single-line field with the page's default value, and the confirm
			// listener receives the field along with the result.
			editText.setText(defaultValue);
			builder.setView(editText);
			builder.setPositiveButton("确定", new JsPromptConfirmClickListener(this, result, editText))
					.setNeutralButton("取消", new JsPromptCancelClickListener(this, result));
			builder.setOnCancelListener(new JsPromptCancelCancelListener(this, result));
			builder.setOnKeyListener(new JsPromptKeyBlocker(this));
			builder.create().show();
			return true;

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// Activity progress runs from 0 to 10000 while the WebView reports 0 to 100, so 45
			// becomes 4500.
			activity.setProgress(newProgress * 100);
			// At 100 the bar hides and the button returns to refresh mode; any lower value shows
			// the cancel icon and puts the button in stop mode. The bar is never made visible
			// here; onClick does that.
			if (newProgress >= 100) {
				getProgressBar(owner).setVisibility(View.GONE);
				getRefreshButton(owner).setBackgroundResource(ResourceUtil.getDrawableId("ico_bottombar_refresh_normal", activity));
				getRefreshButton(owner).setTag("refresh");

			} else {
				getRefreshButton(owner).setBackgroundResource(ResourceUtil.getDrawableId("ico_bottombar_cancel_normal", activity));
				getRefreshButton(owner).setTag("stop");
			}
			// Reads the value from owner.webView rather than newProgress, against the max of 100
			// set in initView.
			getProgressBar(owner).setProgress(owner.webView.getProgress());

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			owner.titleView.setText(title);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback) {
			openFileChooser(valueCallback, "");
		}



		public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
			if (owner.fileCallback != null)
				return;
			owner.fileCallback = valueCallback;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			// The chooser's result comes back to the host activity under request code 1234.
			activity.startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					1234
			);
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String captureType) {
			openFileChooser(valueCallback, acceptType);
		}
	}



	public ValueCallback getFileCallback() {
		return fileCallback;
	}

	public void setBlockImages(boolean b) {
		this.webView.getSettings().setBlockNetworkImage(b);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setJsEnabled(boolean b) {
		this.webView.getSettings().setJavaScriptEnabled(b);
	}

	public void loadHomePage() {
		this.webView.loadUrl(homeUrl);
	}

	@Override
	public void clearWebView() {
		if (null != webView) {
			// Guards against calls made before initView has assigned webView.
			webView.clearView();
		}
	}

	@Override
	public void onActivate() {
		// When the forum is disabled, the base activation is skipped entirely.
		if (!AppConfig.bbsEnabled) {
			return;
		}
		super.onActivate();


	}



	/********************
	 * override
	 ********************/

	@Override
	public void onClick(View view) {
		// Tapping the title acts as a back button; with no history it does nothing.
		if (view.getId() == titleView.getId()) {
			if (webView.canGoBack()) {
				webView.goBack();
			}
		} else if (view.getId() == finishButton.getId()) {
			// The finish button closes the whole host activity, not just this panel.
			activity.finish();
		} else if (view == refreshButton) {
			// Tag "refresh" reloads and switches to stop mode; any other tag stops loading and
			// switches back. Both paths show the progress bar, which onProgressChanged hides once
			// loading reaches 100.
			if ("refresh" == refreshButton.getTag()) {
				refreshButton.setBackgroundResource(ResourceUtil.getDrawableId("ico_bottombar_cancel_normal", activity));
				progressBar.setVisibility(View.VISIBLE);
				webView.reload();
				refreshButton.setTag("stop");
			} else {
				refreshButton.setBackgroundResource(ResourceUtil.getDrawableId("ico_bottombar_refresh_normal", activity));
				progressBar.setVisibility(View.VISIBLE);
				webView.stopLoading();
				refreshButton.setTag("refresh");
			}
		} else if (view == goBackView) {
			if (webView.canGoBack()) {
				progressBar.setVisibility(View.VISIBLE);
				webView.goBack();
			}
		} else if (view == goForwardView) {
			if (webView.canGoForward()) {
				progressBar.setVisibility(View.VISIBLE);
				webView.goForward();
			}
		}
	}

}
