/*
 * Shows the shared loading, no-data and error states for the profile screens, one instance per
 * activity. initView must run first: it inflates a default layout when given none, finds the three
 * state layouts and the title bar, and sends taps on the error and no-data images to onRetry.
 * showLoading and showNoData switch layouts and start or stop the frame animation, and updateTitle
 * adapts the title bar to AppConfig.currentView. onRetry uses the same value to choose which
 * screen to reload.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingView extends ProfileBaseView implements View.OnClickListener{
	private static LoadingView instance;
	private LinearLayout errorLayout; 
	private LinearLayout noDataLayout; 
	private LinearLayout loadingLayout;
	private ImageView progressBar;
	protected LoadingView(Activity activity) {
		super(activity);
	}

	public static LoadingView getInstance(Activity activity) {
		if (instance == null || LoadingView.activity != activity) {
			instance = new LoadingView(activity);
		}
		return instance;
	}

	/**
	 * The guide view shows the logo; the account message view shows a clickable title that onClick
	 * turns into a return to the account screen; any other view hides the title row.
	 */
	private void updateTitle() {
		if (AppConfig.currentView.equals("GameGuideView")) {
			logoImage.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			findViewByName("egame_loading_titile").setVisibility(View.VISIBLE);
		} else if (AppConfig.currentView.equals("GameAccountMessageView")) {
			logoImage.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(ResourceUtil.getStringId("egame_activity_message",
					activity));
			titleText.setOnClickListener(this);
			findViewByName("egame_loading_titile").setVisibility(View.VISIBLE);
		} else {
			findViewByName("egame_loading_titile").setVisibility(View.GONE);
		}
	}

	final void onRetry() {
		// The loading animation starts only when some view is current; the checks below each match
		// a different view name, so at most one reload runs.
		if (!TextUtils.isEmpty(AppConfig.currentView)) {
			showLoading();
		}
		if (AppConfig.currentView.equals("GameGuideView")) {
			GuideView.getInstance(activity).reloadGuide();
		}
		if (AppConfig.currentView.equals("GameAccountMessageView")) {
			AccountMsgView.getInstance(activity).showNoData();
		}
		if (AppConfig.currentView.equals("GameAccountView")) {
			AccountView.getInstance(activity).reload();
		}
		if (AppConfig.currentView.equals("GameAccountDetialsView")) {
			ProfileEditPage.getInstance(activity).loadPage();
		}
		if (AppConfig.currentView.equals("GameGiftView")) {
			GameTabView.getInstance(activity).showGiftView();
			// The gift tab is shown before its pages reload.
			GiftView.getInstance((FragmentActivity) activity).refreshPages();
		}
		if (AppConfig.currentView.equals("GameGiftDetails")) {
			GiftDetailView.getInstance((FragmentActivity) activity)
			.loadGiftDetail((String) null);
		}
	}	
	public void initView(View view) {
		rootView = view;
		// A null view means no host layout was given, so the default loading layout is inflated
		// instead.
		if (rootView == null) {
			rootView = LayoutInflater.from(activity).inflate(
					ResourceUtil.getLayoutId("egame_user_sdk_activity_loading",
							activity), null);
		}
		loadingLayout = (LinearLayout) findViewByName("ll_loading");
		noDataLayout = (LinearLayout) findViewByName("ll_noData");
		errorLayout = (LinearLayout) findViewByName("ll_error");

		titleText = (TextView) findViewByName("egame_activity_titiletv");
		finishButton = (Button) findViewByName("egame_activity_finish");
		logoImage = (ImageView) findViewByName("egame_activity_logo");
		logoImage.setBackgroundDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId("logo_titlebar_egame_text", activity)));
		finishButton.setOnClickListener(this);
		// Clickable layouts consume taps, so touches on these states don't fall through to views
		// beneath.
		errorLayout.setClickable(true);
		noDataLayout.setClickable(true);
		progressBar = (ImageView) loadingLayout.findViewById(ResourceUtil
				.getIdId("progressBar", activity));
		findViewByName("iv_error").setOnClickListener(new RetryClickListener(this));
		findViewByName("iv_noData").setOnClickListener(new NoDataClickListener(this));
	}

	@Override
	public void releaseResources() {
		// Both checks keep a release from failing when no progress view or background exists yet.
		if (progressBar != null && progressBar.getBackground() != null) {
			AnimationDrawable frameAnimation = (AnimationDrawable) progressBar
					.getBackground();
			frameAnimation.stop();
		}
		super.releaseResources();
	}

	@Override
	public void showLoading() {
		updateTitle();
		loadingLayout.setVisibility(View.VISIBLE);
		// The animation resource is set anew on each call and then started.
		progressBar.setBackgroundResource(ResourceUtil.getAnimId("egame_play_anim_set", activity));
		AnimationDrawable frameAnimation = (AnimationDrawable) progressBar
				.getBackground();
		frameAnimation.start();
		noDataLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}

	@Override
	public void showNoData() {
		updateTitle();
		// Needs an earlier showLoading so the background is the animation; it is stopped while the
		// no-data layout shows.
		AnimationDrawable frameAnimation = (AnimationDrawable) progressBar
				.getBackground();
		frameAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}

	@Override
	public void resetData() {
	}

	@Override
	public void onClick(View v) {
		if(v == noDataLayout || v == errorLayout){
			onRetry();
		}else if(v == finishButton){
			activity.finish();
		}else if (v == titleText) {
			AccountMsgView.getInstance(activity).releaseResources();
			AccountView.getInstance(activity).showView();
			GameTabView.getInstance(activity).showView();
		}
	}
}
