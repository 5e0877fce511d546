/*
 * Dialog button listener that confirms the pending JsResult, so the page's alert or confirm call
 * returns positively; the stored chrome client is not used here.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.webkit.JsResult;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

public class JsConfirmClickListener implements DialogInterface.OnClickListener {
    final EgameWebChromeClient chromeClient;
    final JsResult result;

    public JsConfirmClickListener(EgameWebChromeClient egameWebChromeClient, JsResult result) {
        chromeClient = egameWebChromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
