/*
 * Web client for the forum page. Each link the forum follows is loaded into the GameBBsView's own
 * WebView with the progress bar shown. When a page finishes, the bottom bar is matched to the
 * WebView history: the back and forward buttons get the GameBBsView as click listener only while
 * that direction is possible, and otherwise lose their listener and show a greyed icon. The title
 * bar takes the page title on newer platforms.
 */
package egame.terminal.usersdk.internal;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

public class BbsWebViewClient extends WebViewClient {
    final GameBBsView bbsView;

    public BbsWebViewClient(GameBBsView view) {
        bbsView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading through bbsView.webView and returning true stops the WebView from also loading
        // the URL itself, and currentUrl tracks the last link followed.
        bbsView.webView.loadUrl(url);
        bbsView.currentUrl = url;
        GameBBsView.getProgressBar(bbsView).setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The loading view that GameTabView.showBbsView put over the forum goes once its page is in.
        if ("GameBBsView".equals(AppConfig.currentView)) {
            LoadingView.getInstance(GameBBsView.getHostActivity()).hideView();
        }
        // On every finished page the refresh button goes back to its idle icon and the "refresh"
        // tag.
        GameBBsView.getRefreshButton(bbsView).setBackgroundResource(ResourceUtil.getDrawableId("ico_bottombar_refresh_normal", GameBBsView.getHostActivity()));
        GameBBsView.getRefreshButton(bbsView).setTag("refresh");
        if (bbsView.webView.canGoBack()) {
            GameBBsView.getGoBackView(bbsView).setOnClickListener(bbsView);
            GameBBsView.getGoBackView(bbsView).setBackgroundResource(ResourceUtil.getDrawableId("egame_browser_bottom_goback_selector", GameBBsView.getHostActivity()));
        } else {
            // With no listener, a tap on the greyed button does nothing.
            GameBBsView.getGoBackView(bbsView).setOnClickListener(null);
            GameBBsView.getGoBackView(bbsView).setBackgroundResource(ResourceUtil.getDrawableId("ico_bottombar_back_unpress", GameBBsView.getHostActivity()));
        }
        if (bbsView.webView.canGoForward()) {
            GameBBsView.getGoForwardView(bbsView).setOnClickListener(bbsView);
            GameBBsView.getGoForwardView(bbsView).setBackgroundResource(ResourceUtil.getDrawableId("egame_browser_bottom_goforward_selector", GameBBsView.getHostActivity()));
        } else {
            GameBBsView.getGoForwardView(bbsView).setOnClickListener(null);
            GameBBsView.getGoForwardView(bbsView).setBackgroundResource(ResourceUtil.getDrawableId("ico_bottombar_next_unpress", GameBBsView.getHostActivity()));
        }
        bbsView.webView.requestFocus();
        // getTitle is only read above API 18, and an empty title leaves the title view as it was.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String s = bbsView.webView.getTitle();
            if (!TextUtils.isEmpty(s)) {
                GameBBsView.getTitleView(bbsView).setText(s);
            }
        }
    }
}
