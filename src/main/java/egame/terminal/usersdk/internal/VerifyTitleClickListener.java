/*
 * Makes the registration code screen's title act as a back control by calling
 * LoginWindowManager.goBack on each click.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class VerifyTitleClickListener implements View.OnClickListener {
    final VerifyCodeView owner;

    VerifyTitleClickListener(VerifyCodeView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LoginWindowManager.getInstance().goBack();
    }
}
