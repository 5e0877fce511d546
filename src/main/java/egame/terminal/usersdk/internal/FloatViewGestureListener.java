/*
 * Turns gestures on the floating ball into FloatView changes: a touch stops the hide countdown, a
 * tap reveals a hidden ball or reports the tap, a drag moves it, and a fast fling toward its own
 * side hides it. All state lives in FloatView's shared flags, which this listener reads and writes
 * directly.
 */
package egame.terminal.usersdk.internal;

import android.view.GestureDetector;
import android.view.MotionEvent;

import egame.terminal.usersdk.customview.floatview.FloatView;

public class FloatViewGestureListener implements GestureDetector.OnGestureListener {

	final FloatView floatView;

	public FloatViewGestureListener(FloatView floatView) {
		this.floatView = floatView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Clearing countDown first makes any hide message already queued a no-op, then the timer
		// is cancelled and dropped so nothing new fires.
		floatView.countDown.set(false);
		floatView.task.cancel();// 取消任务
		if (floatView.timer != null) {// 取消倒数定时器
			floatView.timer.cancel();
			floatView.timer.purge();
			floatView.timer = null;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (floatView.hide.get() && !floatView.state.get()) {
			floatView.showView();
		} else if (floatView.checkStopMiddle()) {
			if (!floatView.hide.get()) {
				floatView.state.set(true);// 将自己转为可控状态
				floatView.listener.onTap();
			}
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {

		if (!floatView.hide.get() && !floatView.isScrolling.get()) {
			floatView.eventX = e1.getX();
			floatView.eventY = e1.getY();
			// Position is the raw finger point minus its offset inside the view at first touch, so
			// the grab point stays put: touching at (20, 30) and dragging to raw (300, 500) places
			// the view at (280, 470).
			floatView.mPositionX = e2.getRawX() - floatView.eventX;
			floatView.mPositionY = e2.getRawY() - floatView.eventY;
			floatView.checkBound();
			SdkLogger.debug("mindis", "onScroll------updateViewPositon");
			floatView.updateViewPositon();
		} else if (floatView.hide.get()) {
			SdkLogger.debug("mindis", "onScroll------showView");
			floatView.isScrolling.set(true);
			floatView.showView();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		// 移动悬浮球
		if (!floatView.hide.get() && !floatView.isScrolling.get()) {
			floatView.eventX = e1.getX();
			floatView.eventY = e1.getY();
			floatView.mPositionX = e2.getRawX() - floatView.eventX;
			floatView.mPositionY = e2.getRawY() - floatView.eventY;
			SdkLogger.debug("mindis", "onFling------checkBound");
			floatView.checkBound();
		}
		SdkLogger.debug("mindis", "速度" + velocityX);
		if (floatView.checkStopMiddle()) {
			SdkLogger.debug("mindis", "onFling------hideView");
			// Velocity is in pixels per second, and hiding needs more than 450 toward the ball's
			// own side, positive when on the right and negative when on the left.
			if (floatView.isRight && Math.abs(velocityX) > 450
					&& velocityX > 0) {
				// 速度需超出一定的数值才开启隐藏
				floatView.hideView();
			} else if (!floatView.isRight
					&& Math.abs(velocityX) > 450
					&& velocityX < 0) {
				// 速度需超出一定的数值才开启隐藏
				floatView.hideView();
			}
		}
		floatView.judgeRightOrLeft();
		return true;
	}
}
