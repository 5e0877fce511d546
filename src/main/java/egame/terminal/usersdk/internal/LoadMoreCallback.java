/*
 * Stops the guide list's load-more footer when the countdown started by GuideLoadListener
 * finishes; ticks are ignored.
 */
package egame.terminal.usersdk.internal;

class LoadMoreCallback implements CountdownListener {
  final GuideLoadListener owner;

  LoadMoreCallback(GuideLoadListener loadMoreHandler) {
    owner = loadMoreHandler;
  }

  @Override
  public void onFinish() {
    this.owner.owner.listView.stopLoadMore();
  }

  @Override
  public void onTick(int remaining) {
  }
}
