/*
 * Hides the login error text when the user touches the name field or lifts a finger on the
 * password field.
 */
package egame.terminal.usersdk.internal;

import android.view.MotionEvent;
import android.view.View;

class LoginTouchListener implements View.OnTouchListener {
    LoginTouchListener(LoginView owner) {
        this.owner = owner;
    }

    final LoginView owner;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == owner.nameInput
                || (v == owner.passwordInput && event.getAction() == MotionEvent.ACTION_UP)) {
            owner.errorView.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the touch to the EditText's own handling, so focus and caret
        // placement still happen.
        return false;
    }
}
