/*
 * Sends the "page_bbs" analytics event, with no parameters, through EventTracker.trackEvent.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;

public class BbsPageTracker {
    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Bbs Tracking ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
    public static void trackBbsPage(Context context) {
        EventTracker.trackEvent(context, "page_bbs", null);
    }
    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~~ END Bbs ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
}
