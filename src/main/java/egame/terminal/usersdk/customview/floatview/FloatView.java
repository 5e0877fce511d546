/*
 * Draws a small draggable floating button that lives in its own window and snaps to the nearer
 * side edge of the screen. Its position is kept in mPositionX and mPositionY, restored from and
 * saved to SdkPrefs under one shared key, clamped by checkBound, and pushed to the window through
 * updateViewPositon. Edge snapping and half-hiding run as horizontal Scroller animations that
 * computeScroll advances on each draw; when a scroll ends it saves the position and picks the
 * background. A finger lift triggers judgeRightOrLeft, which also restarts a ten-second
 * HideViewTask on a fresh Timer. setParams must be called before any position update.
 */
package egame.terminal.usersdk.customview.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import egame.terminal.usersdk.internal.FloatTapListener;
import egame.terminal.usersdk.internal.FloatViewGestureListener;
import egame.terminal.usersdk.internal.FloatViewHandler;
import egame.terminal.usersdk.internal.HideViewTask;
import egame.terminal.usersdk.internal.ResourceUtil;
import egame.terminal.usersdk.internal.SdkLogger;
import egame.terminal.usersdk.internal.SdkPrefs;
import egame.terminal.usersdk.internal.UpdatePositionTask;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint({"NewApi", "ViewConstructor"})
public class FloatView extends LinearLayout {
    public float mPositionX;
    public float mPositionY;
    public float eventX;
    public float eventY;
    private float mLASTX;
    private float mLASTY;
    private final static double OFFECT = 1f;
    // When true, a finished scroll does not save the position to SdkPrefs.
    public AtomicBoolean state = new AtomicBoolean(false);// 是否不显示
    public AtomicBoolean hide = new AtomicBoolean(false);// 是否隐藏到边缘了
    public AtomicBoolean countDown = new AtomicBoolean(true);// 是否启动倒计时
    public AtomicBoolean isScrolling = new AtomicBoolean(false);// 是否正在滚动
    public FloatTapListener listener;
    protected static final int START = 28262473;
    protected static final int FIRST = 36191819;
    @SuppressLint("HandlerLeak")
    public volatile Handler handler = new FloatViewHandler(this);
    private View layoutView;
    // Starts as a daemon Timer; messionStart replaces it with a non-daemon one each time the
    // countdown restarts.
    public volatile Timer timer = new Timer(true);

    public FloatView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        initView(activity);
    }

    public FloatView(Activity activity) {
        super(activity);
        initView(activity);
    }

    @SuppressWarnings("deprecation")
    private void initView(Activity activity) {
        // The same string key, built from the Integer's hash code, is used for every read and
        // write of the saved position, so restore and save refer to the same entries.
        mLASTX = SdkPrefs.getLastX(activity, "" + Integer.valueOf(8888018).hashCode());// 初始屏幕位置
        mLASTY = SdkPrefs.getLastY(activity, "" + Integer.valueOf(8888018).hashCode());// 初始屏幕位置
        mScroller = new Scroller(getContext(), new DecelerateInterpolator());
        inflate(activity, ResourceUtil.getLayoutId("egame_usersdk_floatview", activity), this);
        layoutView = findViewById(ResourceUtil
                .getIdId("egame_floatll", activity));
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        mGestureDetector = new GestureDetector(activity, gestureListener);// 监听屏幕手势事件
        if (screenHeight > 400 || screenWidth > 400) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            float densityDpi = dm.densityDpi;
            float xdpi = dm.xdpi;
            float ydpi = dm.ydpi;
            densityXDpi = xdpi;
            densityYDpi = ydpi;
        }
        // Width and height are read from the inner layout's params rather than measured, so they
        // are available before the first layout pass.
        viewWidth = layoutView.getLayoutParams().width;
        viewHeight = layoutView.getLayoutParams().height;
        mPositionX = mLASTX;
        mPositionY = mLASTY;
        // The side is chosen by comparing the saved x with the screen midpoint, before clamping;
        // checkBound can still override it at either edge.
        isRight = mLASTX < screenWidth / 2 ? false : true;
        checkBound();
        SdkLogger.info("FloatView", "最小距离" + dip2px(mLimit, activity));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Advancing the scroller during child drawing, together with the invalidate in
        // computeScroll, keeps the animation moving frame by frame.
        computeScroll();
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void computeScroll() {
        // While a scroll runs only x moves; y stays as it is, and each step is pushed to the
        // window.
        if (mScroller.computeScrollOffset()) {
            mPositionX = mScroller.getCurrX();
            updateViewPositon();
            invalidate();
        } else {
            // Once the scroller is done, the position is saved unless state is set, the scrolling
            // flag is cleared, and the background switches to the hidden logo while the view is
            // tucked half off screen.
            if (mScroller.isFinished()) {
                if (!state.get()) {
                    SdkLogger.debug("FloatView", "验算完成，保存位置" + mPositionX + "-------" + mPositionY);
                    SdkPrefs.putLastX(getContext(), "" + Integer
                            .valueOf(8888018).hashCode(), mPositionX);
                    SdkPrefs.putLastY(getContext(), "" + Integer
                            .valueOf(8888018).hashCode(), mPositionY);
                }
                if (isScrolling.get()) {
                    isScrolling.set(false);
                }
                if (hide.get()) {
                    setBackgroundResource(ResourceUtil.getDrawableId("egame_floatview_logo_hide", getContext()));
                } else {
                    setBackgroundResource(ResourceUtil.getDrawableId("egame_floatview_logo", getContext()));
                }
            }
        }
        super.computeScroll();
    }

    private int dip2px(float dpValue, Activity context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public boolean isInRgiht() {
        return isRight;
    }

    //按钮点击侦听
    public void setListener(FloatTapListener tapListener) {
        listener = tapListener;
    }

    // 重置位置
    public void reSetPosition(Activity activity) {
        mPositionX = SdkPrefs.getLastX(activity, "" + Integer
                .valueOf(8888018).hashCode());
        mPositionY = SdkPrefs.getLastY(activity, "" + Integer
                .valueOf(8888018).hashCode());
        isRight = mPositionX < screenWidth / 2 ? false : true;
        checkBound();
        firstMession();
    }

    private void moveToRight() {
        isRight = true;
        hide.set(false);
        SdkLogger.debug(
                "FloatView",
                "进入右移验算：" + mPositionX + "验算距离:"
                        + (int) (screenWidth - mPositionX - viewWidth)
        );
        // The scroll distance is the gap to the right rest position: with screenWidth 1080,
        // viewWidth 120 and x 500 the view moves 460 and ends at 960.
        mScroller.startScroll((int) mPositionX, 0, (int) (screenWidth
                - mPositionX - viewWidth), 0);
        postInvalidate();
    }

    private void moveToLeft() {
        isRight = false;
        hide.set(false);
        SdkLogger.debug("FloatView",
                "进入左移验算：" + mPositionX + "验算距离:" + (int) -mPositionX
        );
        // Scrolls by minus x so the view ends at 0.
        mScroller.startScroll((int) mPositionX, 0, -(int) mPositionX, 0);
        postInvalidate();
    }

    public void hideView() {
        // The view first jumps to the rest position on its side, then slides half its width past
        // the edge. With screenWidth 1080 and viewWidth 120 that is from 960 by 60 to 1020 on the
        // right, or from 0 to -60 on the left.
        if (isRight && !hide.get()) {
            mPositionX = screenWidth - viewWidth;
            SdkLogger.debug("FloatView", "右滚距离" + mPositionX);
            mScroller.startScroll((int) mPositionX, 0, viewWidth / 2, 0);
        } else if (!hide.get()) {
            mPositionX = 0f;
            SdkLogger.debug("FloatView", "左滚距离" + mPositionX);
            mScroller.startScroll((int) mPositionX, 0, -viewWidth / 2, 0);
        }
        hide.set(true);
        postInvalidate();
    }

    public void showView() {
        // Reverses hideView by sliding half the width back onto the screen; when the view is not
        // hidden no scroll starts, though hide is still cleared.
        if (isRight && hide.get()) {
            mScroller.startScroll((int) mPositionX, 0, -viewWidth / 2, 0);
        } else if (hide.get()) {
            mScroller.startScroll((int) mPositionX, 0, viewWidth / 2, 0);
        }
        hide.set(false);
        postInvalidate();
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    // Turning the countdown on restarts the hide timer; turning it off only clears the flag and
    // leaves an already scheduled task in place.
    public void setCountDown(boolean b) {
        countDown.set(b);
        if (b) {
            messionStart();
        }
    }

    public boolean getCountDown() {
        return countDown.get();
    }

    private boolean checkMoveMiddle() {
        return mPositionX <= viewWidth / 2
                || mPositionX + 2 >= screenWidth - viewWidth;
    }

    private int screenHeight, screenWidth;
    private WindowManager windowManager;
    private Scroller mScroller;
    private WindowManager.LayoutParams params;
    public boolean isRight = true;
    /**
     * 获得控件高度相高度
     */
    private int viewHeight;
    /**
     * 获得控件宽度;
     */
    private int viewWidth;
    private float mLimit = 0f;
    private float mLimitSpd = 0f;
    private float mMaxLimitSpd = 0f;
    private float densityXDpi, densityYDpi;
    private GestureDetector mGestureDetector;
    public TimerTask task = new HideViewTask(this);
    private GestureDetector.OnGestureListener gestureListener = new FloatViewGestureListener(this);

    // Clamps the position into the screen and forces the side at either horizontal edge. With
    // screenWidth 1080 and viewWidth 120, x 1000 leaves 1080 - 1000 - 120 = -40, so x becomes 960
    // and isRight becomes true. OFFECT is 1, so y is capped at screenHeight - viewHeight.
    public final void checkBound() {
        if (mPositionX < 0) {
            SdkLogger.debug("FloatView", "x左边界");
            isRight = false;
            mPositionX = 0;
        }
        if (mPositionY < 0) {
            mPositionY = 0;
        }
        if (screenWidth - mPositionX - viewWidth < 0) {
            isRight = true;
            SdkLogger.debug("FloatView", "x右边界");
            mPositionX = screenWidth - viewWidth;
        }
        if ((screenHeight - viewHeight * OFFECT - mPositionY) < 0) {
            mPositionY = (int) (screenHeight - viewHeight * OFFECT);
        }
    }

    final int FLING_MIN_DISTANCE = 100, // 移动最小距离
            FLING_MIN_VELOCITY = 450; // 移动最大速度

    // 浮动窗口左右滑动，根据屏幕中点判断移动方向
    public final void judgeRightOrLeft() {
        // Nothing happens while a scroll runs or when the view already sits at an edge. Otherwise
        // the view's centre decides the side: with screenWidth 1080 and viewWidth 120, x 500 gives
        // 560 > 540 and goes right, while x 480 fails that test but passes 480 <= 480 and goes
        // left.
        if (!checkStopMiddle() && mScroller.isFinished()) {
            if (mPositionX + viewWidth / 2 > screenWidth / 2) {
                moveToRight();
            } else if (mPositionX <= screenWidth / 2 - viewWidth / 2) {
                moveToLeft();
            }
            // Each snap restarts the ten-second hide countdown.
            setCountDown(true);
        }
    }

    public final boolean checkStopMiddle() {
        // With mLimit at its initial 0, a view within 2 pixels of either rest position counts as
        // stopped.
        return mPositionX <= 2f
                || mPositionX + 2f >= screenWidth - viewWidth - mLimit;
    }

    public void setState(boolean state) {
        this.state.set(state);
    }

    public final void updateViewPositon() {
        // params must already be set by setParams, since these assignments run outside the try;
        // only failures from the window update itself are swallowed.
        params.x = (int) mPositionX;
        params.y = (int) mPositionY;
        try {
            windowManager.updateViewLayout(FloatView.this,
                    params);
        } catch (Exception e) {

        }
    }

    private void messionStart() {
        // A TimerTask can be scheduled only once and a cancelled Timer accepts no new tasks, so
        // both are created anew; cancelling the old timer drops any hide still pending.
        task = new HideViewTask(this);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(task, 10000);
    }

    public void firstMession() {
        // Runs on whichever timer is current at the time of the call, since messionStart may have
        // replaced it.
        timer.schedule(new UpdatePositionTask(this), 0);// 第一次更新坐标
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the gesture detector first; only the finger lift also triggers the
        // edge snap, and returning false leaves the event unconsumed by this view.
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                judgeRightOrLeft();
                break;
            default:
                break;
        }
        return false;
    }
}
