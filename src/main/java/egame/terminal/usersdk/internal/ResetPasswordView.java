/*
 * Screen for resetting a password by SMS code for a given phone. showDialog sizes the dialog
 * window and, when the phone changes, runs setupViews, which binds the widgets, masks the number,
 * adapts the layout for small screens and starts the 60-count resend countdown. A reset click
 * checks the network, opens a progress dialog and sends the code to PasswordReset;
 * CheckCodeCallback then calls resetPassword, and ResetPasswordCallback logs in on success. The
 * callbacks and listeners reach back through the package-visible fields, and one static instance
 * per activity keeps this state between showings.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.os.Build;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ResetPasswordView extends ProfileBaseView implements
		View.OnClickListener {
	
	protected ResetPasswordView(Activity activity) {
		super(activity);
	}
	
    /**
     * Phone the view was last set up for. showDialog compares against it to decide whether
     * setupViews runs again, and ResetPasswordCallback logs in with it.
     */
    String phone;
	/**
	 * Package-visible so that SetupCountdownListener and ResendCountdownListener can change its
	 * label and enabled state.
	 */
	Button resendButton;

	/**
	 * Made visible by CheckCodeCallback and ResetPasswordCallback on failure, and hidden again by
	 * ResetHideErrorTouchListener.
	 */
	TextView errorText;

	/**
	 * Read on the reset click as the new password; touching it hides errorText.
	 */
	EditText newPasswordInput;
	EditText codeInput;

	/**
	 * Static, so the last phone, the inputs and codeManager survive between showDialog calls until
	 * another activity replaces the instance.
	 */
	private static ResetPasswordView instance;

	private TextView phoneText;
	private Button resetButton;
	private Button deleteButton;

	/**
	 * Created in setupViews for the current phone; the code check, the reset and the resend all go
	 * through it, so it stays null until setup has run once.
	 */
	private PasswordReset codeManager;

	/**
	 * Both listeners are made once per instance and reused by every setupViews run.
	 */
	private View.OnClickListener titleClickListener = new ResetTitleClickListener(this);

	private View.OnTouchListener hideErrorTouchListener = new ResetHideErrorTouchListener(this);

	/**
	 * Lazily creates one shared instance per activity; another activity gets a new one.
	 */
	public static ResetPasswordView getInstance(Activity activity) {
		if (instance == null || instance.ownerActivity != activity) {
			instance = new ResetPasswordView(activity);
		}
		return instance;
	}

	/**
	 * Looks up every widget under rootView, so attachView must have set rootView first. The phone
	 * must have at least 7 characters for the masking below.
	 */
	private void setupViews(String phone) {
		this.phone = phone;
		// A new PasswordReset replaces the old one on each setup, so every request uses the phone
		// now shown; the client id is passed as a string.
		codeManager = new PasswordReset(ResetPasswordView.activity,
				String.valueOf(AppConfig.clientId), phone,
                103);
		
		titleView = (TextView) rootView.findViewById(ResourceUtil.getIdId(
                "egame_tv_title", ResetPasswordView.activity));
		titleView.setText("重置密码");
		titleView.setOnClickListener(titleClickListener);
		
		resetButton = (Button) rootView.findViewById(ResourceUtil.getIdId(
		        "egame_resertpwd_resert", ResetPasswordView.activity));

		resetButton.setOnClickListener(this);

		resendButton = (Button) rootView.findViewById(ResourceUtil.getIdId(
                "btn_eagme_sent_again", ResetPasswordView.activity));

		resendButton.setOnClickListener(this);

		newPasswordInput = (EditText) rootView.findViewById(ResourceUtil.getIdId(
		        "egame_resertpwd_newpwd", ResetPasswordView.activity));
        newPasswordInput.setOnTouchListener(hideErrorTouchListener);
        // Clearing both inputs drops anything typed for a previous phone.
        newPasswordInput.setText("");
		// The visible-password variation shows the new password as plain text while it is typed.
		newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        codeInput = (EditText) rootView.findViewById(ResourceUtil.getIdId(
                "egame_et_resert_phone", ResetPasswordView.activity));
        codeInput.setText("");
        codeInput.setOnTouchListener(hideErrorTouchListener);
		
		phoneText = (TextView) rootView.findViewById(ResourceUtil.getIdId(
		        "egame_resertpwd_phone", ResetPasswordView.activity));
		

		errorText = (TextView) rootView.findViewById(ResourceUtil.getIdId(
		        "egame_resertpwd_error", ResetPasswordView.activity));

		// The error line starts hidden; only the two reset callbacks make it visible.
		errorText.setVisibility(View.INVISIBLE);

		// Example: 12345678901 is shown as 123****8901, with characters 3 to 6 replaced. A phone
		// shorter than 7 characters makes substring throw.
		String startPhone = phone.substring(0, 3);
		String endPhone = phone.substring(7, phone.length());

		phoneText.setText(startPhone + "****" + endPhone);

		deleteButton = (Button) rootView.findViewById(ResourceUtil.getIdId(
                "egame_resertpwd_delete_input_pwd", ResetPasswordView.activity));

		// On API levels below 17, the delete button gets an explicit 20 by 20 size, margins and
		// right alignment. On small screens the compact branch below replaces these params again.
		if (Integer.valueOf(Build.VERSION.SDK) < 17) {
			RelativeLayout.LayoutParams delete_layoutParams = new RelativeLayout.LayoutParams(
					dpToPx(20.0f),
					dpToPx(20.0f));
			delete_layoutParams.setMargins(dpToPx(2), dpToPx(5), dpToPx(5), 0);
			delete_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			deleteButton.setLayoutParams(delete_layoutParams);
		}
		deleteButton.setOnClickListener(this);

		// Each watcher gets the edited field, the other field, an optional clear button and the
		// submit button; the code field has no clear button, so null is passed there.
		newPasswordInput.addTextChangedListener(new InputLimitWatcher(newPasswordInput,
				codeInput, deleteButton, resetButton));

		codeInput.addTextChangedListener(new InputLimitWatcher(codeInput,
		        newPasswordInput, null, resetButton));

		// Hint size in dp, because the AbsoluteSizeSpan below is created with its dip flag set.
		final int SMALL_SIZE = 12;

		// The compact layout applies when either display side is under 500 pixels, the same test
		// showDialog uses to pick a 280 dp window.
		if (windowManager.getDefaultDisplay().getWidth() < 500
				|| windowManager.getDefaultDisplay().getHeight() < 500) {

			// 重置密码标题
			titleView.setTextSize(dpToPx(10.0f));

			SpannableString codeHint = new SpannableString(
					ResetPasswordView.activity.getResources().getString(ResourceUtil
                            .getStringId("egame_input_varify", ResetPasswordView.activity)));
			SpannableString passwordHint = new SpannableString(
					ResetPasswordView.activity.getResources().getString(ResourceUtil
                            .getStringId("egame_input_hint_new_password", ResetPasswordView.activity)));
			// One span object sizes both hints, and each hint is then set as a fresh
			// SpannableString copy.
			AbsoluteSizeSpan textsize = new AbsoluteSizeSpan(SMALL_SIZE, true);

			codeHint.setSpan(textsize, 0, codeHint.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            passwordHint.setSpan(textsize, 0, passwordHint.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            codeInput.setHint(new SpannableString(codeHint));

			newPasswordInput.setHint(new SpannableString(passwordHint));
			

			codeInput.setHintTextColor(ResetPasswordView.activity.getResources().getColor(ResourceUtil.getColorId(
			        "egame_usersdk_light_gray", ResetPasswordView.activity)));
			newPasswordInput.setHintTextColor(ResetPasswordView.activity.getResources().getColor(ResourceUtil.getColorId(
	                "egame_usersdk_light_gray", ResetPasswordView.activity)));
			// 请输入重置密码短信中的验证码
			LinearLayout eagme_text_msg = (LinearLayout) rootView.findViewById(ResourceUtil
                    .getIdId("egame_text", ResetPasswordView.activity));

			LinearLayout.LayoutParams eagme_text_msg_layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			eagme_text_msg_layoutParams.setMargins(dpToPx(2.5f), 0, 0, 0);
			eagme_text_msg.setLayoutParams(eagme_text_msg_layoutParams);
			// ：重新发送重置密码验证码

			TextView eagme_alerday_msg = (TextView) rootView.findViewById(ResourceUtil
                    .getIdId("egame_alerday", ResetPasswordView.activity));

			TextView eagme_sendtext_msg = (TextView) rootView.findViewById(ResourceUtil
                    .getIdId("egame_sendtext", ResetPasswordView.activity));

			eagme_alerday_msg.setTextSize(dpToPx(9.5f));
			eagme_sendtext_msg.setTextSize(dpToPx(9.5f));
			phoneText.setTextSize(dpToPx(9.5f));

			// 错误信息
			LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			errorParams.setMargins(dpToPx(2), dpToPx(0), 0, dpToPx(0));
			errorText.setPadding(dpToPx(2), 0, 0, 0);
			errorText.setLayoutParams(errorParams);
			errorText.setTextSize(dpToPx(6.5f));
			// 重新发送按钮的设置
			LinearLayout egame_resertcode_wll = (LinearLayout) rootView.findViewById(ResourceUtil
			                .getIdId("egame_resertcode_wll", ResetPasswordView.activity));
			LinearLayout.LayoutParams egame_resertcode_layoutParams = new LinearLayout.LayoutParams(
					dpToPx(228), dpToPx(40));
			egame_resertcode_layoutParams.setMargins(dpToPx(-3.5f),
					dpToPx(-4.0f), dpToPx(3.0f), dpToPx(8.0f));
			egame_resertcode_wll.setLayoutParams(egame_resertcode_layoutParams);

			RelativeLayout egame_resertcode_ll = (RelativeLayout) rootView.findViewById(ResourceUtil
                    .getIdId("egame_resertcode_ll", ResetPasswordView.activity));
			LinearLayout.LayoutParams codeRowParams = new LinearLayout.LayoutParams(dpToPx(138), dpToPx(40));
			codeRowParams.gravity = Gravity.CENTER_HORIZONTAL;
			codeRowParams.setMargins(dpToPx(2), dpToPx(0), 0, dpToPx(5));
			egame_resertcode_ll.setPadding(0, 0, dpToPx(4), dpToPx(2));
			egame_resertcode_ll.setLayoutParams(codeRowParams);
			LinearLayout.LayoutParams resendParams = new LinearLayout.LayoutParams(dpToPx(81), dpToPx(33));
			resendParams.gravity = Gravity.CENTER;
			resendParams.weight = 0;
			resendParams.setMargins(dpToPx(5.0f), 0, 0, 0);
			resendButton.setTextSize(dpToPx(6.5f));
			resendButton.setLayoutParams(resendParams);

			RelativeLayout resert_password_new_layout = (RelativeLayout) rootView.findViewById(ResourceUtil
                    .getIdId("egame_inputet", ResetPasswordView.activity));
			LinearLayout.LayoutParams passwordRowParams = new LinearLayout.LayoutParams(
					dpToPx(229), dpToPx(42));
			passwordRowParams.setMargins(dpToPx(-2), dpToPx(3.0f), 0, 0);

			resert_password_new_layout
					.setLayoutParams(passwordRowParams);
			resert_password_new_layout.setPadding(dpToPx(2), dpToPx(3.0f), dpToPx(2), dpToPx(1));

			RelativeLayout.LayoutParams delete_layoutParams = new RelativeLayout.LayoutParams(
					dpToPx(20.0f),
					dpToPx(20.0f));
			delete_layoutParams.setMargins(0, dpToPx(7), dpToPx(7), 0);
			delete_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			deleteButton.setLayoutParams(delete_layoutParams);

			// 重置密码按钮
			LinearLayout.LayoutParams resetlinearLayoutParams = new LinearLayout.LayoutParams(
					dpToPx(223), dpToPx(35));
			resetlinearLayoutParams.setMargins(dpToPx(2), dpToPx(10.0f), dpToPx(2),
					dpToPx(15.0f));
			resetButton.setLayoutParams(resetlinearLayoutParams);
			resetButton.setTextSize(dpToPx(8.0f));

		}

		// Each setup restarts the countdown at 60. The resend button is therefore disabled as soon
		// as the screen opens and is enabled again in SetupCountdownListener.onFinish.
		countdownTimer.start(new SetupCountdownListener(this), 60);

	}

	/**
	 * First reset step: the code is checked before anything else. The new password travels in
	 * CheckCodeCallback until that check succeeds.
	 */
	private void submitNewPassword(String code, final String newPassword) {
		codeManager.verifyValidateCode(code, new CheckCodeCallback(this, newPassword));
	}

	/**
	 * Second step, called from CheckCodeCallback.onSuccess, which is why it is package-visible.
	 * ResetPasswordCallback keeps the same password for the login that follows.
	 */
	final void resetPassword(final String newPassword) {
		codeManager.resetPassword(newPassword, new ResetPasswordCallback(this,
		        newPassword));
	}

	/**
	 * Restarts the countdown before the request, so the button is disabled at once. With the no-op
	 * callback, a failed resend leaves the screen unchanged.
	 */
	private void resendCode() {
		countdownTimer.start(new ResendCountdownListener(this), 60);
		codeManager.requestValidateCodeWithPhoneCheck(new NoOpResetCallback(this));
	}

	/**
	 * Must run before showDialog, because setupViews finds every widget under rootView. show, hide
	 * and isShowing treat a null rootView as nothing to do.
	 */
	public void attachView(View parentView) {
		this.rootView = parentView.findViewById(ResourceUtil.getIdId(
                "egame_resert_password_layout", ResetPasswordView.activity));
	}

	/**
	 * Sets the dialog width from the display size and wraps its height. It then runs setupViews
	 * only for a new phone, so reopening with the same phone keeps the typed inputs, the running
	 * countdown and the PasswordReset instance.
	 */
	public void showDialog(SafeDialog sfd, String phone) {
		WindowManager.LayoutParams p = sfd.getWindow().getAttributes();

		if (windowManager.getDefaultDisplay().getWidth() < 500
				|| windowManager.getDefaultDisplay().getHeight() < 500) {
			p.width = dpToPx(280);
		} else {

			p.width = dpToPx(360);
		}
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;

		sfd.getWindow().setAttributes(p);

		// isEmpty is true while this.phone is still null, which covers the first call.
		if (TextUtils.isEmpty(this.phone) || !phone.equals(this.phone)) {
			setupViews(phone);
		}

		show();
	}

	@Override
	public void hide() {
		// Hiding uses GONE, which is the state isShowing tests for.
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isShowing() {
		if (rootView == null) {
			return false;
		} else {
			return rootView.getVisibility() != View.GONE;
		}
	}

	@Override
	public void show() {
		if (rootView != null) {
			rootView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name through ResourceUtil on each click and compared in turn. Only
		// the delete, reset and resend buttons have this view as their click listener.
		int id = v.getId();

		if (id == ResourceUtil.getIdId("egame_resertpwd_delete_input_pwd",
				ResetPasswordView.activity)) {
			// Only the password field is cleared; the code input keeps what was typed.
			newPasswordInput.setText("");

		} else if (id == ResourceUtil.getIdId("egame_resertpwd_resert",
				ResetPasswordView.activity)) {
			// When the check returns false, nothing is sent and no progress dialog opens.
			// Otherwise the dialog opened here stays until one of the reset callbacks closes it.
			if (NetworkChecker.isNetworkAvailableOrNotify(ResetPasswordView.activity)) {
			    LoginWindowManager.getInstance()
				        .showProgressDialog(
				        		10001,
	                            "",
	                            ResetPasswordView.activity.getResources().getString(ResourceUtil
	                                    .getStringId("egame_resert_password", ResetPasswordView.activity)));
				
				// codeInput holds the verification code (hint egame_input_varify), so it is sent
				// as the code and the password field as the new password.
				submitNewPassword(codeInput.getText().toString(), newPasswordInput.getText().toString());
			}

		} else if (id == ResourceUtil.getIdId("btn_eagme_sent_again",
				ResetPasswordView.activity)) {
			resendCode();

		}

	}

}
