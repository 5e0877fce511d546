/*
 * When the JavaScript alert or confirm dialog is cancelled, cancels the pending JsResult so the
 * page's call returns; the stored chrome client is not used here.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.webkit.JsResult;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

public class JsCancelCancelListener implements DialogInterface.OnCancelListener {
    final EgameWebChromeClient chromeClient;
    final JsResult result;

    public JsCancelCancelListener(EgameWebChromeClient egameWebChromeClient, JsResult result) {
        chromeClient = egameWebChromeClient;
        this.result = result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
