package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 各页面（登录窗口、浮标页、账号页）的基类：保存当前 Activity，绑定根布局，按名字找控件，显示/隐藏。
 */
public abstract class ProfileBaseView {
	// 所有页面共用一个 Activity（各页 getInstance 用它判断是否要重建）
	public static Activity activity;
	public static Activity currentActivity;
	// 本页建立时的 Activity（共用的 activity 会被后建的页面改掉）
	protected final Activity ownerActivity;
	protected WindowManager windowManager;
	protected View rootView;
	protected View contentView;
	protected TextView titleText;
	protected TextView titleView;
	protected Button finishButton;
	protected ImageView logoImage;
	protected SafeDialog hostDialog;
	protected SafeDialog dialog;
	protected CountdownTimer countdownTimer;

	protected ProfileBaseView(Activity a) {
		activity = a;
		currentActivity = a;
		ownerActivity = a;
		if (a != null) {
			windowManager = a.getWindowManager();
			countdownTimer = new CountdownTimer();
		}
	}

	/** 绑定根布局后交给子类初始化控件 */
	public void bindView(View view) {
		rootView = view;
		contentView = view;
		initView(view);
	}

	public void initView(View view) {
	}

	public View findViewByName(String name) {
		View root = rootView != null ? rootView : contentView;
		return root.findViewById(ResourceUtil.getIdId(name, activity));
	}

	/** dp 转 px */
	protected int dpToPx(float dp) {
		return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	protected int dip2px(float dp) {
		return dpToPx(dp);
	}

	protected int dp2px(float dp) {
		return dpToPx(dp);
	}

	protected int dp(float dp) {
		return dpToPx(dp);
	}

	public void showView() {
		if (rootView != null) {
			rootView.setVisibility(View.VISIBLE);
		}
	}

	public void hideView() {
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
	}

	public void show() {
		showView();
	}

	public void hide() {
		hideView();
	}

	public boolean isShowing() {
		return rootView != null && rootView.getVisibility() != View.GONE;
	}

	/** 关闭页面 */
	public void releaseResources() {
		hideView();
	}

	public void release() {
	}

	public void destroy() {
		releaseResources();
		clearWebView();
	}

	public void clearWebView() {
	}

	public void onActivate() {
	}

	public void showLoading() {
	}

	/** 盖上 LoadingView 的无数据页（先有加载动画，无数据页才能停它），点它重试 */
	public void showNoData() {
		LoadingView.getInstance(activity).showView();
		LoadingView.getInstance(activity).showLoading();
		LoadingView.getInstance(activity).showNoData();
	}

	public void resetData() {
	}

	/** 清空数据并重新显示页面 */
	public void reset() {
		resetData();
		showView();
	}

	/** 请求用户信息，拿到后交给 bindData */
	public void loadPage() {
		HttpRequest request = new HttpRequestBuilder().setMethod(0).setTimeout(2000)
				.setHeaders(LoginWindowManager.buildHeaderParams(activity)).build();
		HttpClient.getInstance().request(AppConfig.userInfoUrl, request, new UserInfoCallback(this));
	}

	protected void bindData(UserInfo user) {
	}

	/** 数据绑定后显示页面，盖住它的加载页隐藏 */
	public void refreshView() {
		showView();
		LoadingView.getInstance(activity).hideView();
	}

	public void dismissPage() {
		hideView();
	}

	protected java.util.Map buildHeaders() {
		return LoginWindowManager.buildHeaderParams(activity);
	}

	protected java.util.Map buildParams(Activity a, java.util.List<org.apache.http.message.BasicNameValuePair> pairs) {
		java.util.Map params = new java.util.HashMap();
		for (org.apache.http.message.BasicNameValuePair pair : pairs) {
			params.put(pair.getName(), pair.getValue());
		}
		return params;
	}

	/** 用户信息的回调：code 为 0 时取 ext 里的用户 */
	static class UserInfoCallback implements ResponseCallback {
		private final ProfileBaseView page;

		UserInfoCallback(ProfileBaseView page) {
			this.page = page;
		}

		@Override
		public Object parse(Object response) {
			return response;
		}

		@Override
		public void onSuccess(Object result) {
			org.json.JSONObject obj = (org.json.JSONObject) result;
			if (obj.optInt("code") == 0) {
				org.json.JSONArray ext = obj.optJSONArray("ext");
				if (ext != null && ext.length() > 0) {
					page.bindData(new UserInfo(ext.optJSONObject(0)));
					return;
				}
			}
			page.showNoData();
		}

		@Override
		public void onError(HttpError error) {
			SdkLogger.warn("ProfileBaseView", "user info: " + error.getMessage());
			page.showNoData();
		}
	}
}
