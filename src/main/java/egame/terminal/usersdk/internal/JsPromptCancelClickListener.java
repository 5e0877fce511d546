/*
 * Dialog button listener that cancels the pending JsPromptResult, so the page's prompt call
 * returns without a value; the stored chrome client is not used here.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

public class JsPromptCancelClickListener implements DialogInterface.OnClickListener {
    final EgameWebChromeClient chromeClient;
    final JsPromptResult result;

    public JsPromptCancelClickListener(EgameWebChromeClient egameWebChromeClient, JsPromptResult result) {
        chromeClient = egameWebChromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
