package egame.terminal.usersdk.internal;

import android.view.View;

/**
 * A tap on the dialog title opens help.
 */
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
