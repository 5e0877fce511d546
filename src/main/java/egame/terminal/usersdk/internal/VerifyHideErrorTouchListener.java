package egame.terminal.usersdk.internal;

import android.view.MotionEvent;
import android.view.View;

class VerifyHideErrorTouchListener implements View.OnTouchListener {
    final VerifyCodeView owner;

    VerifyHideErrorTouchListener(VerifyCodeView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The code input hides the error on any touch event; the password input hides it only on
        // ACTION_UP.
        if (v == owner.codeInput || (v == owner.passwordInput && event.getAction() == MotionEvent.ACTION_UP)) {
            owner.errorText.setVisibility(View.INVISIBLE);
        }
        return false;
    }
}
