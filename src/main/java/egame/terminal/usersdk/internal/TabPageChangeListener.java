/*
 * Adds nothing to ViewPager.OnPageChangeListener and only gives it a local name.
 */
package egame.terminal.usersdk.internal;

import android.support.v4.view.ViewPager;

public interface TabPageChangeListener extends ViewPager.OnPageChangeListener {

}
