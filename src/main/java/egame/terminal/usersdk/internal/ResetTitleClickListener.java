/*
 * Makes the reset screen's title act as a back control by calling LoginWindowManager.goBack on
 * each click.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class ResetTitleClickListener implements View.OnClickListener {
    final ResetPasswordView owner;

    ResetTitleClickListener(ResetPasswordView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LoginWindowManager.getInstance().goBack();
    }
}
