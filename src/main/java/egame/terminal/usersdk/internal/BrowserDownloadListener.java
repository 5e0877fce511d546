package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity;
import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

/**
 * Hands a download link of the browser or the forum page to the system, which opens it outside
 * the web view.
 */
public class BrowserDownloadListener implements DownloadListener {
	final EgameBrowserActivity browser;
	final GameBBsView bbsView;

	public BrowserDownloadListener(EgameBrowserActivity browser) {
		this.browser = browser;
		this.bbsView = null;
	}

	public BrowserDownloadListener(GameBBsView bbsView) {
		this.browser = null;
		this.bbsView = bbsView;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Activity owner = browser != null ? browser.hostActivity : GameBBsView.getHostActivity();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		owner.startActivity(intent);
	}
}
