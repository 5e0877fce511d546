/*
 * Keeps the browser activity's bottom bar and title in step with its WebView. When a page
 * finishes, the refresh button returns to its idle icon and tag, and the back and forward buttons
 * become clickable only when the history allows it. The page title is then copied into the title
 * view. Link clicks are loaded into the activity's own WebView, with the URL recorded and the
 * progress bar shown.
 */
package egame.terminal.usersdk.internal;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity;

public class BrowserWebViewClient extends WebViewClient {
	final EgameBrowserActivity activity;

	public BrowserWebViewClient(EgameBrowserActivity a) {
		this.activity = a;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		EgameBrowserActivity.getRefreshButton(activity).setBackgroundResource(
				ResourceUtil.getDrawableId("ico_bottombar_refresh_normal", activity.hostActivity));
		EgameBrowserActivity.getRefreshButton(activity).setTag("refresh");
		if (EgameBrowserActivity.getWebView(activity).canGoBack()) {
			// Passing the activity as the listener turns the button on; the else branch sets a
			// null listener so taps on a greyed-out button do nothing.
			EgameBrowserActivity.getGoBackButton(activity).setOnClickListener(activity);
			EgameBrowserActivity.getGoBackButton(activity).setBackgroundResource(
					ResourceUtil.getDrawableId("egame_browser_bottom_goback_selector", activity.hostActivity));
		} else {
			EgameBrowserActivity.getGoBackButton(activity).setOnClickListener(null);
			EgameBrowserActivity.getGoBackButton(activity).setBackgroundResource(
					ResourceUtil.getDrawableId("ico_bottombar_back_unpress", activity.hostActivity));
		}
		if (EgameBrowserActivity.getWebView(activity).canGoForward()) {
			EgameBrowserActivity.getForwardButton(activity).setOnClickListener(activity);
			EgameBrowserActivity.getForwardButton(activity).setBackgroundResource(
					ResourceUtil.getDrawableId("egame_browser_bottom_goforward_selector", activity.hostActivity));
		} else {
			EgameBrowserActivity.getForwardButton(activity).setOnClickListener(null);
			EgameBrowserActivity.getForwardButton(activity).setBackgroundResource(
					ResourceUtil.getDrawableId("ico_bottombar_next_unpress", activity.hostActivity));
		}
		EgameBrowserActivity.getWebView(activity).requestFocus();

		// The title is read only on API levels above 18, and an empty or null title leaves the
		// previous text in place.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {

			String title = EgameBrowserActivity.getWebView(activity).getTitle();
			if (!TextUtils.isEmpty(title)) {
				EgameBrowserActivity.getTitleView(activity).setText(title);
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The URL loads through the activity's WebView rather than the view parameter; returning
		// true tells the WebView not to load it as well, so the page is not requested twice.
		EgameBrowserActivity.getWebView(activity).loadUrl(url);
		EgameBrowserActivity.setUrl(activity, url);
		EgameBrowserActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
		return true;
	}
}
