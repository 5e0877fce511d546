/*
 * A register-success view whose show and hide do nothing and whose isShowing always returns false;
 * its constructor passes no activity. Its static getInstance builds and caches a
 * RegisterSuccessDialog, not an instance of this class.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;

public class NoOpRegisterSuccessDialog extends ProfileBaseView {
    private static RegisterSuccessDialog instance;

    public static RegisterSuccessDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new RegisterSuccessDialog(activity);
        }
        return instance;
    }

    @Override // egame.terminal.usersdk.internal.ProfileBaseView
    public boolean isShowing() {
        return false;
    }

    @Override // egame.terminal.usersdk.internal.ProfileBaseView
    public void showView() {
    }

    @Override // egame.terminal.usersdk.internal.ProfileBaseView
    public void hideView() {
    }

    protected NoOpRegisterSuccessDialog() {
        super(null);
    }
}
