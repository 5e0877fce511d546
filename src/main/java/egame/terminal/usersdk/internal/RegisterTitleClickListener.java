/*
 * Makes a tap on the register title call LoginWindowManager.goBack, ignoring which view was
 * tapped.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class RegisterTitleClickListener implements View.OnClickListener {
    final RegisterDialog owner;

    RegisterTitleClickListener(RegisterDialog registerDialog) {
        this.owner = registerDialog;
    }

    @Override
    public void onClick(View view) {
        LoginWindowManager.getInstance().goBack();
    }
}
