/*
 * When the JavaScript prompt dialog is cancelled, cancels the pending JsPromptResult so the page's
 * prompt call returns without a value; the stored chrome client is not used.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

public class JsPromptCancelCancelListener implements DialogInterface.OnCancelListener {
    final EgameWebChromeClient chromeClient;
    final JsPromptResult result;

    public JsPromptCancelCancelListener(EgameWebChromeClient egameWebChromeClient, JsPromptResult result) {
        chromeClient = egameWebChromeClient;
        this.result = result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
