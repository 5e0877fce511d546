/*
 * Assembles dialogs for an Activity in two ways. Setters fill a DialogParams record that
 * buildDialog reads to inflate the common layout, show or hide title, message, custom content and
 * buttons, and size the window. Alternatively, setCustomDialogView supplies a whole view that
 * buildCustomDialog places in a non-cancelable dialog. Setters only store values and return the
 * builder for chaining, so they must run before the build call, which reads the state as it is
 * then. Both builds use the "popup_dialog" style, resolved by name through ResourceUtil.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 构建统一布局的dialog
 *
 */
public class DialogBuilder {
	/**
	 * Holds what buildDialog reads: empty text hides its view, and zero resource ids mean none or
	 * the layout default.
	 */
	DialogParams params;
	private Activity activity;
	private View contentView;
	/**
	 * One shared, static template: bottomMarginParams gives each caller its own copy of it.
	 */
	private static final FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	
	/**
	 * Returns a fresh match-parent FrameLayout params with the given bottom margin in pixels, e.g.
	 * bottomMarginParams(20) fills the frame and leaves 20 px free below.
	 */
	public static FrameLayout.LayoutParams bottomMarginParams(int bottomMargin) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(matchParentParams);
		params.bottomMargin = bottomMargin;
		return params;
	}

	public DialogBuilder(Activity activity) {
		this.activity = activity;
		params = new DialogParams();
	}

	/**
	 * Uses the view set through setCustomDialogView, which must not be null. Any existing parent has
	 * all its children removed so the view can be attached again. The dialog cannot be cancelled.
	 */
	public SafeDialog buildCustomDialog() {
		int style = ResourceUtil.getStyleId("popup_dialog", activity);
		SafeDialog dialog = new SafeDialog(activity, style);
		View contentView = this.contentView;
		if(contentView.getParent()!=null)
			((ViewGroup)contentView.getParent()).removeAllViews();
		dialog.getWindow().setContentView(contentView);
		dialog.setCancelable(false);
		return dialog;
	}
	
	public SafeDialog buildDialog() {
		int style = ResourceUtil.getStyleId("popup_dialog", activity);
		SafeDialog dialog = new SafeDialog(activity, style);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's own layout params are dropped; the dialog size
		// is set later through setContentView.
		View containerView = inflater.inflate(ResourceUtil.getLayoutId("egame_dialog_common", activity), null);
		TextView dialogTitle = (TextView) containerView.findViewById(ResourceUtil.getIdId("egame_dialog_common_title", activity));
		TextView dialogMessage = (TextView) containerView.findViewById(ResourceUtil.getIdId("egame_dialog_common_msg", activity));
		FrameLayout containerFrame = (FrameLayout) containerView.findViewById(ResourceUtil.getIdId("egame_dialog_common_content_container", activity));
		TextView rightButton = (TextView) containerView.findViewById(ResourceUtil.getIdId("egame_dialog_common_right_btn", activity));
		TextView leftButton = (TextView) containerView.findViewById(ResourceUtil.getIdId("egame_dialog_common_left_btn", activity));
		LinearLayout buttonContainer = (LinearLayout) containerView.findViewById(ResourceUtil.getIdId("egame_dialog_common_bottom", activity));
		
		// Unlike buildCustomDialog, this dialog can be cancelled, e.g. with the back key.
		dialog.setCancelable(true);
		if (TextUtils.isEmpty(params.title)) {
			dialogTitle.setVisibility(View.GONE);
		} else {
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitle.setText(params.title);
		}
		
		if (TextUtils.isEmpty(params.message)) {
			dialogMessage.setVisibility(View.GONE);
		}else {
			dialogMessage.setVisibility(View.VISIBLE);
			dialogMessage.setText(params.message);
		}
		
		//设置自定义内容
		if (params.contentView==null && params.contentResId==0) {
			containerFrame.setVisibility(View.GONE);
		}else {
			containerFrame.setVisibility(View.VISIBLE);
			// A ready view wins over a layout resource id when both are set.
			if (params.contentView != null) {
				// Without explicit params the view wraps its content inside the frame.
				FrameLayout.LayoutParams lp = params.contentLayoutParams!=null ? params.contentLayoutParams : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				containerFrame.addView(params.contentView, lp);
			}else {
				// Inflating with the frame as parent but without attaching keeps the layout's own
				// width and height attributes before addView.
				View contentView = inflater.inflate(params.contentResId, containerFrame, false);
				containerFrame.addView(contentView);
			}
		}
		
		//如果左侧按钮没有监听或文字，则隐藏左按钮
		if(params.leftListener!=null && !TextUtils.isEmpty(params.leftText)) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(params.leftText);
			// A zero background or color id keeps what the layout defines for the button.
			if(params.leftBackgroundRes!=0)
				leftButton.setBackgroundResource(params.leftBackgroundRes);
			if(params.leftTextColorRes!=0)
				leftButton.setTextColor(activity.getResources().getColor(params.leftTextColorRes));
			// The click handler is given both this builder and the dialog being built.
			leftButton.setOnClickListener(new LeftClickListener(this, dialog));
		}else {
			leftButton.setVisibility(View.GONE);
		}
		
		if (params.rightListener!=null && !TextUtils.isEmpty(params.rightText)) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(params.rightText);
			if(params.rightBackgroundRes!=0)
				rightButton.setBackgroundResource(params.rightBackgroundRes);
			if(params.rightTextColorRes!=0)
				rightButton.setTextColor(activity.getResources().getColor(params.rightTextColorRes));
			rightButton.setOnClickListener(new RightClickListener(this, dialog));
		}else {
			rightButton.setVisibility(View.GONE);
		}
		
		//如果按钮都不存在，则隐藏按钮栏
		if(rightButton.getVisibility()==View.VISIBLE || leftButton.getVisibility()==View.VISIBLE)
			buttonContainer.setVisibility(View.VISIBLE);
		else
			buttonContainer.setVisibility(View.GONE);
		
		// A width of zero or less means the full display width, e.g. width 0 on a 720-pixel-wide
		// screen gives a 720-pixel dialog; the height always wraps content.
		int dialogWidth = params.width <= 0 ? activity.getWindowManager().getDefaultDisplay().getWidth() : params.width;
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(containerView, lp);
		
		return dialog;
	}
	
	public DialogBuilder setTitle(String title) {
		params.title = title;
		return this;
	}
	
	/**
	 * Resolves the string from the activity's resources and stores it like the text form.
	 */
	public DialogBuilder setTitle(int titleResId) {
		String title = activity.getString(titleResId);
		return setTitle(title);
	}
	
	public DialogBuilder setMessage(String message) {
		params.message = message;
		return this;
	}
	
	/**
	 * For buildCustomDialog only; buildDialog reads setCustomView instead.
	 */
	public DialogBuilder setCustomDialogView(View contentView) {
		this.contentView = contentView;
		return this;
	}
	
	public DialogBuilder setCustomView(View contentView) {
		params.contentView = contentView;
		return this;
	}
	
	/**
	 * These layout params are used when buildDialog adds the view to the content frame; without
	 * them the view wraps content.
	 */
	public DialogBuilder setCustomView(View contentView, FrameLayout.LayoutParams layoutParams) {
		params.contentView = contentView;
		params.contentLayoutParams = layoutParams;
		return this;
	}
	
	/**
	 * 设置左侧按钮
	 */
	public DialogBuilder setLeftButton(String text, DialogClickListener listener) {
		// Zero background and color ids leave the layout's button look unchanged.
		setLeftButton(text, listener, 0, 0);
		return this;
	}
	
	/**
	 * 设置左侧按钮
	 * @param backgroundRes	按钮背景
	 * @param txtColorRes	文字颜色
	 */
	public DialogBuilder setLeftButton(String text, DialogClickListener listener, int backgroundRes, int txtColorRes) {
		params.leftText = text;
		params.leftListener = listener;
		params.leftBackgroundRes = backgroundRes;
		params.leftTextColorRes = txtColorRes;
		return this;
	}
	
	public DialogBuilder setLeftButton(int textId, DialogClickListener listener) {
		String text = activity.getString(textId);
		return setLeftButton(text, listener);
	}
	
	public DialogBuilder setRightButton(String text, DialogClickListener listener) {
		setRightButton(text, listener, 0, 0);
		return this;
	}
	
	/**
	 * 设置右侧按钮
	 * @param backgroundRes	按钮背景
	 * @param txtColorRes	文字颜色
	 */
	public DialogBuilder setRightButton(String text, DialogClickListener listener, int backgroundRes, int txtColorRes) {
		params.rightText = text;
		params.rightListener = listener;
		params.rightBackgroundRes = backgroundRes;
		params.rightTextColorRes = txtColorRes;
		return this;
	}
	
	public DialogBuilder setRightButton(int textId, DialogClickListener listener) {
		String text = activity.getString(textId);
		return setRightButton(text, listener);
	}
}
