/*
 * Screen for the second registration step: entering the SMS code and a password for a phone. Each
 * showDialog call sizes the dialog, builds a new RegisterClient, rebinds and clears the widgets,
 * swaps in fresh input watchers, masks the phone, adapts small screens, starts the 60-count
 * countdown and replaces the registration view. The complete button calls submitRegistration,
 * which stores the password and starts the RegisterCallback then SetPasswordCallback chain. Those
 * callbacks and the listeners read the package-visible fields of the one static instance.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VerifyCodeView extends ProfileBaseView implements
		View.OnClickListener {

	/**
	 * Set on every showDialog call; SetPasswordCallback passes it to the success page.
	 */
	String phone;

	/**
	 * Copied from passwordInput at submit time, so the password request and the success page use
	 * the value from the submitted form, not later edits.
	 */
	String password;

	EditText passwordInput;

	EditText codeInput;

	TextView errorText;

	/**
	 * Rebuilt for the current phone on each showDialog. RegisterCallback reaches it to send the
	 * password once the code is verified.
	 */
	RegisterClient registerRequest;

	private static VerifyCodeView instance;

	Button resendButton;

	private Button completeButton;

	private TextView phoneText;

	private CheckBox passwordToggle;

	private Button deleteButton;

	private View.OnClickListener titleClickListener = new VerifyTitleClickListener(this);

	private View.OnTouchListener hideErrorTouchListener = new VerifyHideErrorTouchListener(this);

	private CompoundButton.OnCheckedChangeListener passwordVisibilityListener = new VerifyCodePasswordVisibilityListener(this);

	/**
	 * Kept so the next showDialog can remove the watcher it added before adding a new one; the
	 * same holds for passwordWatcher.
	 */
	private InputLimitWatcher codeWatcher;

	private InputLimitWatcher passwordWatcher;

	protected VerifyCodeView(Activity activity) {
		super(activity);
	}

	/**
	 * Lazily creates one shared instance per activity; another activity gets a new one.
	 */
	public static VerifyCodeView getInstance(Activity activity) {
		if (instance == null || instance.ownerActivity != activity)
			instance = new VerifyCodeView(activity);
		return instance;
	}

	/**
	 * The 60 count goes to VerifyCountdownListener, which keeps resendButton disabled until the
	 * countdown finishes.
	 */
	private void startCountdown() {
		countdownTimer.start(new VerifyCountdownListener(this), 60);

	}

	/**
	 * The countdown starts first, so the button is disabled at once. checkPhoneExists gets a no-op
	 * callback, so its result never reaches the screen.
	 */
	private void resendCode() {
		startCountdown();
		registerRequest.checkPhoneExists(new NoOpRegisterCallback(this));
	}

	/**
	 * Must run before showDialog, which finds every widget under rootView; show, hide and
	 * isShowing do nothing while rootView is null.
	 */
	public void attachView(View parentView) {
		rootView = parentView.findViewById(ResourceUtil.getIdId(
                "egame_varify_code_layout", VerifyCodeView.activity));
	}

	/**
	 * Unlike the reset screen, setup runs on every call. Reopening therefore clears both inputs,
	 * restarts the countdown and replaces registerRequest, even for the same phone.
	 */
	public void showDialog(SafeDialog sfd, String phone) {

		// Only the first dialog passed in is kept in the field; later dialogs are still sized but
		// not stored.
		if (dialog == null) {
			dialog = sfd;
		}
		this.phone = phone;
		WindowManager.LayoutParams p = sfd.getWindow().getAttributes();

		// Narrow screens, with either display side under 500 pixels, get a 280 dp window and the
		// compact layout below; others get 360 dp.
		if (windowManager.getDefaultDisplay().getWidth() < 500
				|| windowManager.getDefaultDisplay().getHeight() < 500) {
			p.width = dpToPx(280);
		} else {

			p.width = dpToPx(360);
		}
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;

		sfd.getWindow().setAttributes(p);

        // 验证手机号注册新用户
        registerRequest = new RegisterClient(VerifyCodeView.activity,
                String.valueOf(AppConfig.clientId), phone, null,
                "10070101");

		titleView = (TextView) rootView.findViewById(ResourceUtil.getIdId(
                "egame_tv_title", VerifyCodeView.activity));

		titleView.setText("输入验证码");

		titleView.setOnClickListener(titleClickListener);

        errorText = (TextView) rootView.findViewById(ResourceUtil.getIdId(
                "egame_register_valide_error", VerifyCodeView.activity));

		// The error line starts hidden; RegisterCallback and SetPasswordCallback reveal it through
		// LoginWindowManager.showText.
		errorText.setVisibility(View.INVISIBLE);

		codeInput = (EditText) rootView.findViewById(ResourceUtil.getIdId(
                "egame_et_varify_code", VerifyCodeView.activity));

		codeInput.setText("");
		codeInput.setOnTouchListener(hideErrorTouchListener);

		passwordInput = (EditText) rootView.findViewById(ResourceUtil.getIdId(
                "egame_et_register_password", VerifyCodeView.activity));

		passwordInput.setText("");
		// Starts masked; passwordToggle, reset to unchecked below, switches between this and the
		// visible variation.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setOnTouchListener(hideErrorTouchListener);

        passwordToggle = (CheckBox) rootView.findViewById(ResourceUtil.getIdId(
                "egame_cb_register_password", VerifyCodeView.activity));

		deleteButton = (Button) rootView.findViewById(ResourceUtil.getIdId(
                "egame_register_delete_input_pwd", VerifyCodeView.activity));

		deleteButton.setOnClickListener(this);

		// The listener is attached before setChecked(false). If the box was left checked from an
		// earlier showing, the call fires the listener and masks the field again.
		passwordToggle.setOnCheckedChangeListener(passwordVisibilityListener);
		passwordToggle.setChecked(false);

		completeButton = (Button) rootView.findViewById(ResourceUtil.getIdId(
                "egame_varify_btn_complete", VerifyCodeView.activity));

		completeButton.setOnClickListener(this);

        // showDialog runs setup every time, so the watchers of the last call come off the
        // same EditTexts first.
        codeInput.removeTextChangedListener(codeWatcher);
        codeWatcher = new InputLimitWatcher(codeInput,
                passwordInput, null, completeButton);
        codeInput.addTextChangedListener(codeWatcher);

        passwordInput.removeTextChangedListener(passwordWatcher);
        passwordWatcher = new InputLimitWatcher(
                passwordInput, codeInput, deleteButton, completeButton);
        passwordInput.addTextChangedListener(passwordWatcher);

		resendButton = (Button) rootView.findViewById(ResourceUtil.getIdId(
                "eagme_btn_resent", VerifyCodeView.activity));

		resendButton.setOnClickListener(this);

		phoneText = (TextView) rootView.findViewById(ResourceUtil.getIdId(
                "egame_tv_varify_phone", VerifyCodeView.activity));

		// 字符串处理 中间用****代替

		String startPhone = phone.substring(0, 3);
		// Example: 12345678901 is shown as 123****8901. The phone needs at least 7 characters, or
		// substring throws.
		String endPhone = phone.substring(7, phone.length());

		phoneText.setText(startPhone + "****" + endPhone);

		// Hint size in dp, because the AbsoluteSizeSpan below is created with its dip flag set.
		final int SMALL_SIZE = 14;

		if (windowManager.getDefaultDisplay().getWidth() < 500
				|| windowManager.getDefaultDisplay().getHeight() < 500) {

			// Sizes in this branch are given in raw pixels, so the results of dpToPx are applied
			// unchanged.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10.0f));

			SpannableString codeHint = new SpannableString(VerifyCodeView.activity
                    .getResources().getString(ResourceUtil.getStringId(
                            "egame_input_varify", VerifyCodeView.activity)));
			SpannableString passwordHint = new SpannableString(VerifyCodeView.activity
                    .getResources().getString(ResourceUtil.getStringId(
                            "egame_input_hint_password", VerifyCodeView.activity)));
			AbsoluteSizeSpan textsize = new AbsoluteSizeSpan(SMALL_SIZE, true);

			codeHint.setSpan(textsize, 0, codeHint.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            passwordHint.setSpan(textsize, 0, passwordHint.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            codeInput.setHint(new SpannableString(codeHint));

			passwordInput.setHint(new SpannableString(passwordHint));

			codeInput.setHintTextColor(VerifyCodeView.activity.getResources().getColor(ResourceUtil.getColorId(
                    "egame_usersdk_light_gray", VerifyCodeView.activity)));
			passwordInput.setHintTextColor(VerifyCodeView.activity.getResources().getColor(ResourceUtil.getColorId(
	                "egame_usersdk_light_gray", VerifyCodeView.activity)));


			// 第一行
			LinearLayout eagme_text_msg = (LinearLayout) rootView.findViewById(ResourceUtil
                    .getIdId("egame_varify_text", VerifyCodeView.activity));

			LinearLayout.LayoutParams eagme_text_msg_layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			eagme_text_msg_layoutParams.setMargins(dpToPx(2.5f), 0, 0, 0);
			eagme_text_msg.setLayoutParams(eagme_text_msg_layoutParams);

			TextView eagme_alerday_msg = (TextView) rootView.findViewById(ResourceUtil
                    .getIdId("egame_varify_alder", VerifyCodeView.activity));

			TextView eagme_sendtext_msg = (TextView) rootView.findViewById(ResourceUtil
                    .getIdId("egame_varify_sc", VerifyCodeView.activity));

			eagme_alerday_msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9.5f));
			eagme_sendtext_msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9.5f));
			phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9.5f));

			LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			errorParams.setMargins(dpToPx(2), dpToPx(0), 0, dpToPx(0));
			errorText.setPadding(dpToPx(2), 0, 0, 0);
			errorText.setLayoutParams(errorParams);
			errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(6.5f));

			// 第二行
			LinearLayout egame_text_below = (LinearLayout) rootView.findViewById(ResourceUtil
                    .getIdId("egame_text_below", VerifyCodeView.activity));
			RelativeLayout.LayoutParams egame_text_below_msg_layoutParams = new RelativeLayout.LayoutParams(
					dpToPx(228), dpToPx(40));
			egame_text_below_msg_layoutParams.setMargins(dpToPx(-5.0f),
					dpToPx(2), dpToPx(3.0f), dpToPx(8.0f));
			egame_text_below.setLayoutParams(egame_text_below_msg_layoutParams);

			RelativeLayout egame_varify_et = (RelativeLayout) rootView.findViewById(ResourceUtil
                    .getIdId("egame_varify_et", VerifyCodeView.activity));
			LinearLayout.LayoutParams codeRowParams = new LinearLayout.LayoutParams(dpToPx(138), dpToPx(40));
			codeRowParams.gravity = Gravity.CENTER_HORIZONTAL;
			codeRowParams.setMargins(dpToPx(2), dpToPx(0), 0, dpToPx(5));
			egame_varify_et.setPadding(0, 0, dpToPx(4), dpToPx(2));
			egame_varify_et.setLayoutParams(codeRowParams);
			LinearLayout.LayoutParams resendParams = new LinearLayout.LayoutParams(dpToPx(81), dpToPx(33));
			resendParams.gravity = Gravity.CENTER;
			resendParams.weight = 0;
			resendParams.setMargins(dpToPx(5.0f), 0, 0,
					0);
			resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(6.5f));
			resendButton.setLayoutParams(resendParams);

			// 最后一行
			RelativeLayout varifyrl = (RelativeLayout) rootView.findViewById(ResourceUtil
                    .getIdId("egame_varifyrl", VerifyCodeView.activity));
			LinearLayout.LayoutParams passwordRowParams = new LinearLayout.LayoutParams(
					dpToPx(229), dpToPx(40));

			passwordRowParams.setMargins(dpToPx(-3), dpToPx(3.0f), 0, 0);
			varifyrl.setLayoutParams(passwordRowParams);

			varifyrl.setPadding(dpToPx(8), dpToPx(2.0f), dpToPx(2), dpToPx(2));

			RelativeLayout.LayoutParams delete_layoutParams = new RelativeLayout.LayoutParams(
					dpToPx(20.0f),
					dpToPx(20.0f));
			delete_layoutParams.setMargins(0, dpToPx(7), dpToPx(7), 0);
			delete_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			deleteButton.setLayoutParams(delete_layoutParams);
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					dpToPx(223), dpToPx(35));
			linearLayoutParams.setMargins(dpToPx(2), dpToPx(10.0f), dpToPx(2),
					dpToPx(15.0f));
			completeButton.setLayoutParams(linearLayoutParams);

			completeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(8.0f));

		}

		// The countdown restarts on every showing, because setup is never skipped for a repeated
		// phone.
		startCountdown();

        // Hides the registration view before showing this one, so only one of the two is visible.
        RegisterDialog.getInstance(VerifyCodeView.activity).hideView();
        show();
	}

	@Override
	public void hide() {
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the progress dialog first. It stays open through both requests and is closed by
	 * RegisterCallback on failure or by SetPasswordCallback.
	 */
	public void submitRegistration() {
        LoginWindowManager.getInstance().showProgressDialog(
        		10001,
                "",
                VerifyCodeView.activity.getResources().getString(ResourceUtil.getStringId(
                        "egame_registering", VerifyCodeView.activity)));
		password = passwordInput.getText().toString();
		String code = codeInput.getText().toString();

		// Only the code check is sent here; RegisterCallback sends the stored password once the
		// code is accepted.
		registerRequest.verifyRegisterCode(code, new RegisterCallback(this));		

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
        // Ids are resolved by name on each click. Only the delete, complete and resend buttons
        // have this view as their click listener.
        int id = v.getId();

        if (id == ResourceUtil.getIdId("egame_register_delete_input_pwd",
                VerifyCodeView.activity)) {
            passwordInput.setText("");

        } else if (id == ResourceUtil.getIdId("egame_varify_btn_complete",
                VerifyCodeView.activity)) {
            // When the check returns false, nothing is submitted and no progress dialog opens.
            if (NetworkChecker.isNetworkAvailableOrNotify(VerifyCodeView.activity)) {
                submitRegistration();
			}

        } else if (id == ResourceUtil.getIdId("eagme_btn_resent",
                VerifyCodeView.activity)) {
            resendCode();

        } else if (id == ResourceUtil.getIdId("egame_register_delete_input_pwd",
                VerifyCodeView.activity)) {
            passwordInput.setText("");
		}

	}
}
