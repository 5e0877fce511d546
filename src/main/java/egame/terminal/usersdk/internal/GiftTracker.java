/*
 * Reports gift analytics through EventTracker.trackEvent: four page views with no parameters and
 * two outcome events carrying a gift id. GiftHelper.handleGiftResult calls the two outcome methods
 * after a successful claim.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;

import java.util.HashMap;

public class GiftTracker {
    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Gift Tracking~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
    // page_gift gift_got_true gift_explored_true page_gift_outgiving
    // page_gift_explored page_gift_got
    public static void trackGiftPage(Context context) {
        EventTracker.trackEvent(context, "page_gift", null);
    }

    /**
     * The gift id is sent as its decimal string under "id", so gift 12 becomes id=12;
     * trackGiftExplored does the same for its own event.
     */
    public static void trackGiftGot(Context context, int giftId) {
        HashMap params = new HashMap();
        params.put("id", String.valueOf(giftId));
        EventTracker.trackEvent(context, "gift_got_true", params);
    }

    public static void trackGiftOutgivingPage(Context context) {
        EventTracker.trackEvent(context, "page_gift_outgiving", null);
    }

    public static void trackGiftExplored(Context context, int giftId) {
        HashMap params = new HashMap();
        params.put("id", String.valueOf(giftId));
        EventTracker.trackEvent(context, "gift_explored_true", params);
    }

    public static void trackGiftGotPage(Context context) {
        EventTracker.trackEvent(context, "page_gift_got", null);
    }

    public static void trackGiftExploredPage(Context context) {
        EventTracker.trackEvent(context, "page_gift_explored", null);
    }

    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ END Gift ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
}
