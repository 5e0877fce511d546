/*
 * Receives tab changes from the gift view's underline indicator, reports positions 0 to 2 to
 * GiftTracker, and records any position in GiftView.selectedTab.
 */
package egame.terminal.usersdk.internal;

class GiftTabListener implements TabChangeListener {
  final GiftView owner;

  GiftTabListener(GiftView giftView) {
    owner = giftView;
  }

  @Override
  public void onTabSelected(int position) {
    switch (position) {
    case 0:
      GiftTracker.trackGiftOutgivingPage(GiftView.activity);
      break;
    case 1:
      GiftTracker.trackGiftGotPage(GiftView.activity);
      break;
    case 2:
      GiftTracker.trackGiftExploredPage(GiftView.activity);
      break;
    default:
      break;
    }
    GiftView.selectedTab = position;
  }
}
