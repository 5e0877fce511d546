/*
 * Dialog button listener that confirms the pending JsPromptResult with the current text of the
 * dialog's EditText, which becomes the return value of the page's prompt call; an empty field
 * passes an empty string. The stored chrome client is unused.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

public class JsPromptConfirmClickListener implements DialogInterface.OnClickListener {
    final EgameWebChromeClient chromeClient;
    final EditText input;
    final JsPromptResult result;

    public JsPromptConfirmClickListener(EgameWebChromeClient egameWebChromeClient, JsPromptResult result, EditText input) {
        chromeClient = egameWebChromeClient;
        this.result = result;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm(input.getText().toString());
    }
}
