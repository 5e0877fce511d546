/*
 * Sends the "page_fight" analytics event, with no parameters, through EventTracker.trackEvent.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;

public class FightPageTracker {
    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Fight Tracking ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
    public static void trackFightPage(Context context) {
        EventTracker.trackEvent(context, "page_fight", null);
    }

    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ END Fight ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
}
