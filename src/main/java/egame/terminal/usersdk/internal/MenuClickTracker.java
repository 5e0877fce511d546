/*
 * Sends parameterless click events through EventTracker.trackEvent: float_menu_click plus the five
 * clicks listed under Menu Tracking. Each method is a single stateless static call, so they can
 * run in any order.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;

public class MenuClickTracker {

    public static void trackFloatMenuClick(Context context) {
        EventTracker.trackEvent(context, "float_menu_click", null);
    }
    
    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Menu Tracking ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
    // gift_click bbs_click fight_click account_click help_click

    public static void trackGiftClick(Context context) {
        EventTracker.trackEvent(context, "gift_click", null);
    }

    public static void trackBbsClick(Context context) {
        EventTracker.trackEvent(context, "bbs_click", null);
    }

    public static void trackFightClick(Context context) {
        EventTracker.trackEvent(context, "fight_click", null);
    }

    public static void trackAccountClick(Context context) {
        EventTracker.trackEvent(context, "account_click", null);
    }

    public static void trackHelpClick(Context context) {
        EventTracker.trackEvent(context, "help_click", null);
    }

    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ End Menu ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
}
