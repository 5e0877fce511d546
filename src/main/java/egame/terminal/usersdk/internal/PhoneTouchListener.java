/*
 * Hides the register error text when a touch on the phone field lifts; returning false lets the
 * field handle the touch as usual.
 */
package egame.terminal.usersdk.internal;

import android.view.MotionEvent;
import android.view.View;

class PhoneTouchListener implements View.OnTouchListener {
    final RegisterDialog owner;

    PhoneTouchListener(RegisterDialog registerDialog) {
        this.owner = registerDialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == this.owner.phoneInput && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.owner.errorText.setVisibility(View.INVISIBLE);
        }
        return false;
    }
}
