package egame.terminal.usersdk.internal;

import android.view.View;

/**
 * The title bar acts as a back button in the window manager.
 */
class TitleClickListener2 implements View.OnClickListener {
    final RegisterDialog owner;

    TitleClickListener2(RegisterDialog registerDialog) {
        this.owner = registerDialog;
    }

    @Override
    public void onClick(View view) {
        LoginWindowManager.getInstance().goBack();
    }
}
