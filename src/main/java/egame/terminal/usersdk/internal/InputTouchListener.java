/*
 * Hides the error text when a touch on the phone field lifts, and returns false so the field still
 * handles the touch itself.
 */
package egame.terminal.usersdk.internal;

import android.view.MotionEvent;
import android.view.View;

class InputTouchListener implements View.OnTouchListener {
  final FindPasswordView owner;

  InputTouchListener(FindPasswordView findPasswordView) {
    owner = findPasswordView;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if ((view == owner.phoneInput) && (event.getAction() == MotionEvent.ACTION_UP))
      owner.errorText.setVisibility(View.INVISIBLE);
    return false;
  }
}
