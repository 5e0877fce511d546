/*
 * On a tap of the float view, shows the popup menu beside it and then sends message 0 so the hide
 * timer starts counting.
 */
package egame.terminal.usersdk.internal;

import egame.terminal.usersdk.customview.floatview.FloatView;

class FloatStateListener implements FloatTapListener {

	final FloatViewManager manager;
	final FloatView floatView;

	FloatStateListener(FloatViewManager manager, FloatView floatView) {
		this.manager = manager;
		this.floatView = floatView;
	}

	@Override
	public void onTap() {
		manager.show(floatView);
		manager.handler.sendEmptyMessage(0);

	}

}
