/*
 * Answers pull-up load requests from the guide list: once everything is loaded it only stops the
 * footer after a countdown of 2, otherwise it advances to the next page and fetches it. Pull-down
 * refresh does nothing.
 */
package egame.terminal.usersdk.internal;

class GuideLoadListener implements ListViewListener {
  final GuideView owner;

  GuideLoadListener(GuideView guideView) {
    owner = guideView;
  }

  @Override
  public void onLoadMore() {
    if (owner.allLoaded) {
      owner.countdownTimer.start(new LoadMoreCallback(this), 2);
      return;
    }

    owner.currentUrl = owner.currentUrl.replace("pageNum=" + owner.pageNum, "pageNum=" + (owner.pageNum + 1));
    owner.pageNum = owner.pageNum + 1;
    owner.fetchData();
  }

  @Override
  public void onRefresh() {
  }
}
