/*
 * Sends taps on the no-data image to LoadingView.onRetry, which reloads whichever screen
 * AppConfig.currentView names.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class NoDataClickListener implements View.OnClickListener {
  final LoadingView owner;

  NoDataClickListener(LoadingView loadingView) {
    owner = loadingView;
  }

  @Override
  public void onClick(View view) {
    owner.onRetry();
  }
}
