/*
 * Dialog button listener that cancels the pending JsResult, so the page's confirm call gets a
 * negative answer; the stored chrome client is not used here.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.webkit.JsResult;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

public class JsCancelClickListener implements DialogInterface.OnClickListener {
    final EgameWebChromeClient chromeClient;
    final JsResult result;

    public JsCancelClickListener(EgameWebChromeClient egameWebChromeClient, JsResult result) {
        chromeClient = egameWebChromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
