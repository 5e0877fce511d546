/*
 * Owns the floating menu shown over a game activity. attach creates the FloatView, inflates the
 * popup with paired left and right buttons, and requests the menu config, whose callback reveals
 * buttons and stores URLs. A tap on the float view shows the popup on one side and then starts an
 * 8-second hide timer through the main-looper handler; closing the popup cancels that timer.
 * Button clicks open FloatViewActivity in a mode, or a help page.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import egame.terminal.usersdk.customview.FloatViewActivity;
import egame.terminal.usersdk.customview.floatview.FloatView;

import java.util.Timer;
import java.util.TimerTask;

public class FloatViewManager implements View.OnClickListener {

	/**
	 * Created on the first getInstance call and reused after; attach must run before show, onClick
	 * or applyPopupSide, which read activity, popupView and the buttons.
	 */
	private static FloatViewManager instance;

	/**
	 * Current host activity, replaced by attach and reattach and used for resources, inflation and
	 * starting activities.
	 */
	Activity activity;

	public WindowManager.LayoutParams layoutParams;

	private View popupView;

	PopupWindow popupWindow;

	/**
	 * Timer and task for auto-hiding the popup; startHideTimer replaces them and handler message 1
	 * cancels them and nulls the timer.
	 */
	Timer timer;

	TimerTask hideTask;

	private FloatView floatView;

	private RadioGroup radioGroup;

	/**
	 * Package-visible so GameDataCallback can make these buttons visible when the config enables
	 * their section.
	 */
	RadioButton leftFunctionButton, leftNewsButton, leftServiceButton;

	RadioButton rightFunctionButton, rightNewsButton, rightServiceButton;

	private RadioButton leftAccountButton, rightAccountButton;

	private RadioButton leftHelpButton, rightHelpButton;

	/**
	 * Bound to the main looper so timer threads can post UI work back to it.
	 */
	volatile Handler handler = new FloatMessageHandler(this, Looper.getMainLooper());

	/**
	 * Default help page; GameDataCallback overwrites it when the config holds entry 835, and
	 * onClick opens it.
	 */
	static String helpUrl = "http://www.gamehub.example/support/help";

	private FloatViewManager() {
		timer = new Timer();
	}

	public static FloatViewManager getInstance() {
		if (instance == null) {
			instance = new FloatViewManager();
		}
		return instance;
	}

	private String buildFloatUrl(RequestParams params) {
		return "http://" + AppConfig.giftHost + "/api/v2/egame/online_sdk/show_game_float_chamber.json?" + params.toString();
	}

	private void initPopup(final FloatView fv) {
		// A new params object on each call; it is handed to the float view at the end, so the view
		// and getLayoutParams share the same instance.
		layoutParams = new WindowManager.LayoutParams();

		/* layout params 设置 */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
				layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			}
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		}

		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		// Not focusable, so key input stays with the game; no layout limits lets the window extend
		// past the screen edges.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		// Sized to the float view itself, not to the popup.
		layoutParams.width = fv.getViewWidth();
		layoutParams.height = fv.getViewHeight();

		popupView = activity.getLayoutInflater().inflate(
				ResourceUtil.getLayoutId("egame_user_sdk_popview", activity), null);

		radioGroup = ((RadioGroup) popupView.findViewById(ResourceUtil.getIdId("lmain_radio", activity)));

		// Clears any checked button so the menu opens with nothing selected.
		radioGroup.clearCheck();

		leftFunctionButton = ((RadioButton) popupView.findViewById(ResourceUtil.getIdId("lrb_function", activity)));
		rightFunctionButton = ((RadioButton) popupView.findViewById(ResourceUtil.getIdId("rrb_function", activity)));

		leftNewsButton = ((RadioButton) popupView.findViewById(ResourceUtil.getIdId("lrb_news_center", activity)));
		rightNewsButton = ((RadioButton) popupView.findViewById(ResourceUtil.getIdId("rrb_news_center", activity)));

		leftServiceButton = ((RadioButton) popupView.findViewById(ResourceUtil.getIdId("lrb_smart_service", activity)));
		rightServiceButton = ((RadioButton) popupView.findViewById(ResourceUtil.getIdId("rrb_smart_service", activity)));

		leftAccountButton = ((RadioButton) popupView.findViewById(ResourceUtil.getIdId("lrb_pop_account", activity)));
		rightAccountButton = ((RadioButton) popupView.findViewById(ResourceUtil.getIdId("rrb_pop_account", activity)));

		leftHelpButton = ((RadioButton) popupView.findViewById(ResourceUtil.getIdId("lrb_pop_help", activity)));
		rightHelpButton = ((RadioButton) popupView.findViewById(ResourceUtil.getIdId("rrb_pop_help", activity)));

		// All ten buttons share this manager as their listener, and onClick tells them apart by
		// id.
		leftFunctionButton.setOnClickListener(this);
		leftNewsButton.setOnClickListener(this);
		leftServiceButton.setOnClickListener(this);
		leftAccountButton.setOnClickListener(this);

		rightFunctionButton.setOnClickListener(this);
		rightNewsButton.setOnClickListener(this);
		rightServiceButton.setOnClickListener(this);
		rightAccountButton.setOnClickListener(this);

		leftHelpButton.setOnClickListener(this);
		rightHelpButton.setOnClickListener(this);

		// Focusable, outside-touchable and with a transparent background, the popup closes on a
		// tap outside it, which fires FloatDismissListener.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOnDismissListener(new FloatDismissListener(this, fv));

		fv.setParams(layoutParams);
		fv.setListener(new FloatStateListener(this, fv));
	}

	final void startHideTimer() {
		// Cancelling the old timer discards any pending hide, so a repeated tap restarts the
		// 8-second wait instead of stacking tasks.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		hideTask = new HideTimerTask(this);
		// hide the popup after 8 seconds
		timer.schedule(hideTask, 8000L);
	}

	final void resetFlags() {
		// Called when the config request fails or returns a non-zero code, so every optional
		// section is marked off.
		AppConfig.gameInfoEnabled = false;
		AppConfig.giftEnabled = false;
		AppConfig.guideEnabled = false;
		AppConfig.bbsEnabled = false;

	}

	/**
	 * Order matters: the activity must be set before FloatView and initPopup use it, and initPopup
	 * must build the buttons before the config response sets their visibility.
	 */
	public void attach(final Activity activity) {
		this.activity = activity;
		floatView = new FloatView(activity);
		initPopup(floatView);
		requestConfig();
	}

	public void show(FloatView fv) {
		int[] location = new int[2];
		SdkLogger.debug("recod", fv.toString());
		fv.getLocationInWindow(location);
		// A float view that is not on the right gets the left panel (egame_popl) and a popup
		// placed with Gravity.LEFT; otherwise the right panel and Gravity.RIGHT. Both use the
		// float view's width as the x offset and its top in the window as y.
		if (!fv.isInRgiht()) {
			popupView.setBackgroundDrawable(activity.getResources().getDrawable(
					ResourceUtil.getDrawableId("egame_floatview_rbg", activity)));

			popupView.findViewById(ResourceUtil.getIdId("egame_popr", activity)).setVisibility(View.GONE);

			popupView.findViewById(ResourceUtil.getIdId("egame_popl", activity)).setVisibility(View.VISIBLE);
			applyPopupSide("egame_popl");

			popupWindow.showAtLocation(fv, Gravity.LEFT, fv.getWidth(), location[1]);
		} else {
			popupView.setBackgroundDrawable(activity.getResources().getDrawable(
					ResourceUtil.getDrawableId("egame_floatview_lbg", activity)));

			popupView.findViewById(ResourceUtil.getIdId("egame_popl", activity)).setVisibility(View.GONE);

			popupView.findViewById(ResourceUtil.getIdId("egame_popr", activity)).setVisibility(View.VISIBLE);
			applyPopupSide("egame_popr");

			popupWindow.showAtLocation(fv, Gravity.RIGHT, fv.getWidth(), location[1]);
		}
		MenuClickTracker.trackFloatMenuClick(activity);
	}

	public void applyPopupSide(String name) {
		View v = popupView.findViewById(ResourceUtil.getIdId(name, activity));

		// Panel width is five sevenths of the display width, dividing first: for 1080 pixels, 1080
		// / 7 = 154, times 5 gives 770.
		int side = (activity.getWindowManager().getDefaultDisplay().getWidth()) / 7 * 5;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(side, LinearLayout.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(param);
	}

	public void requestConfig() {
		RequestParams params = new RequestParams();
		params.put("client_id", AppConfig.clientId);
		params.put("vc", 230);
		// GET with a 1000 ms timeout and 2 retries; both success and failure land in
		// GameDataCallback.
		HttpRequest request = new HttpRequestBuilder().setMethod(HttpRequest.GET).setTimeout(1000).setRetryCount(2).build();
		HttpClient.getInstance().request(buildFloatUrl(params), request, new GameDataCallback(this));
	}

	public void reattach(Activity activity) {
		// Only swaps the activity and fetches the config again; the float view and popup stay as
		// attach built them.
		this.activity = activity;
		requestConfig();
	}

	public void setFloatView(FloatView view) {
		this.floatView = view;
	}

	public FloatView getFloatView() {
		return this.floatView;
	}

	public WindowManager.LayoutParams getLayoutParams() {
		return this.layoutParams;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch starts from an intent to FloatViewActivity whose mode extra picks the page;
		// a click on no known button sends it with no mode.
		Intent intent = null;
		intent = new Intent(activity, FloatViewActivity.class);
		if (id == leftFunctionButton.getId() || id == rightFunctionButton.getId()) {
			intent.putExtra("mode", "gift");
			MenuClickTracker.trackGiftClick(activity);
		} else if (id == leftNewsButton.getId() || id == rightNewsButton.getId()) {
			intent.putExtra("mode", "guide");
			MenuClickTracker.trackFightClick(activity);
		} else if (id == leftServiceButton.getId() || id == rightServiceButton.getId()) {
			intent.putExtra("mode", "bbs");
			MenuClickTracker.trackBbsClick(activity);
		} else if (id == leftAccountButton.getId() || id == rightAccountButton.getId()) {
			intent.putExtra("mode", "account");
			MenuClickTracker.trackAccountClick(activity);
		} else if (id == leftHelpButton.getId() || id == rightHelpButton.getId()) {
			Uri uri = Uri.parse(helpUrl);
			MenuClickTracker.trackHelpClick(activity);
			// Below Gingerbread the help URI is set on the FloatViewActivity intent; from
			// Gingerbread on it is replaced by a plain view intent for the URI.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, uri);
			}

		}

		// The popup closes and the float view is hidden before the new activity starts, with
		// request code 1 for every button.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		LoginWindowManager.hideFloat(activity);
		activity.startActivityForResult(intent, 1);
	}
}
