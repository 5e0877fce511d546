/*
 * Sends taps on the error image to LoadingView.onRetry, so a retry reloads the screen named by
 * AppConfig.currentView.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
  final LoadingView owner;

  RetryClickListener(LoadingView loadingView) {
    owner = loadingView;
  }

  @Override
  public void onClick(View view) {
    owner.onRetry();
  }
}
