/*
 * Hides the reset screen's error text as soon as the new-password input or the code input is
 * touched.
 */
package egame.terminal.usersdk.internal;

import android.view.MotionEvent;
import android.view.View;

class ResetHideErrorTouchListener implements View.OnTouchListener {
    final ResetPasswordView owner;

    ResetHideErrorTouchListener(ResetPasswordView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == owner.newPasswordInput || v == owner.codeInput) {
            owner.errorText.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles focus and
        // typing as usual.
        return false;
    }
}
