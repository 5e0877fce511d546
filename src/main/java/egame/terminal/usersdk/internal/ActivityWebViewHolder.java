/*
 * Keeps an activity and a web view together in one object; both are set only by the constructor
 * and have no accessors here.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.webkit.WebView;

/**
 * WebView and its activity holder. This class is used to hold the activity and webview
 * together in the sdk.
 */
public class ActivityWebViewHolder {

	private Activity activity;
	private WebView webView;

	public ActivityWebViewHolder(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

}
