/*
 * Countdown listener started by a tap on the GiftDetailView title. Ticks are ignored. When it
 * finishes, the detail page is closed, and the tab bar and gift list are shown again with the list
 * refreshed.
 */
package egame.terminal.usersdk.internal;

import android.support.v4.app.FragmentActivity;

class GiftDetailBackCallback implements CountdownListener {
    final GiftDetailView owner;

    GiftDetailBackCallback(GiftDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.reload();
        GameTabView.getInstance(GiftDetailView.sActivity).showView();
        GiftView.getInstance((FragmentActivity) GiftDetailView.sActivity).showView();
        GiftView.getInstance((FragmentActivity) GiftDetailView.sActivity).refreshPages();
    }

    @Override
    public void onTick(int tick) {
    }
}
