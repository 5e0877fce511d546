/*
 * Tapping the find-password title steps back one page through LoginWindowManager.goBack; the view
 * itself is left unchanged.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
  final FindPasswordView owner;

  TitleClickListener(FindPasswordView findPasswordView) {
    owner = findPasswordView;
  }

  @Override
  public void onClick(View view) {
    LoginWindowManager.getInstance().goBack();
  }
}
