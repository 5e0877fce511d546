package egame.terminal.usersdk.internal;

/**
 * A page of TabPagerAdapter; its title is the tab's text.
 */
public interface TabPage {
	String getTitle();
}
