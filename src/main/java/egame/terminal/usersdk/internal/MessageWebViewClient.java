/*
 * Keeps link navigation inside the message dialog: each requested URL is loaded into the owner's
 * web view, and true is returned so the system does not handle it.
 */
package egame.terminal.usersdk.internal;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MessageWebViewClient extends WebViewClient {
    final MessagePushView owner;

    MessageWebViewClient(MessagePushView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        owner.webView.loadUrl(url);
        return true;
    }
}
