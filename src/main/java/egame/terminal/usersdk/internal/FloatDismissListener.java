/*
 * When the popup menu closes, clears the float view's state, makes sure its countdown is on, and
 * sends message 1 so the manager's handler cancels the hide timer.
 */
package egame.terminal.usersdk.internal;

import android.widget.PopupWindow;

import egame.terminal.usersdk.customview.floatview.FloatView;

class FloatDismissListener implements PopupWindow.OnDismissListener {

	final FloatViewManager manager;
	final FloatView floatView;

	FloatDismissListener(FloatViewManager manager, FloatView floatView) {
		this.manager = manager;
		this.floatView = floatView;
	}

	@Override
	public void onDismiss() {
		floatView.setState(false);
		if (!floatView.getCountDown()) floatView.setCountDown(true);
		manager.handler.sendEmptyMessage(1);

	}
}
