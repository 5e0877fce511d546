/*
 * Feeds a ViewPager from a raw list of pages. Each element must be a Fragment for getItem and a
 * TabPage for its title, or the casts throw ClassCastException. The list is held by reference, not
 * copied.
 */
package egame.terminal.usersdk.internal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
	private List pages;
	
	public TabPagerAdapter(FragmentManager fm, List pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment)pages.get(position);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		TabPage page = (TabPage)pages.get(position);
		return page.getTitle();
	}
}
