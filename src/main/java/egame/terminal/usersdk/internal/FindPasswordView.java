/*
 * Builds the phone-number step of password recovery inside a dialog. getInstance hands out one
 * view per activity. bindView must run first to find the root layout, and setupDialog then sizes
 * the window, wires the input, clear and send buttons and shows the view. Pressing send checks the
 * network, opens a progress dialog and passes the number to NetworkChecker.validatePhone with a
 * PhoneCheckCallback. That callback and its VerifyCodeCallback later reach back into errorText and
 * request, so those two fields are package-visible.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FindPasswordView extends ProfileBaseView implements View.OnClickListener{
	
	/**
	 * Filled by the callbacks through LoginWindowManager.showText; hidden again on each setup and
	 * whenever a touch on the phone field lifts.
	 */
	TextView errorText;
	EditText phoneInput;
	private Button sendCodeButton;
	private Button clearButton;

	private String phoneNumber;
	/**
	 * Set by PhoneCheckCallback once the number is valid; it is the request that asks for the
	 * verification code.
	 */
	PasswordReset request;
	private LinearLayout rootLayout;

	private static FindPasswordView instance;
	/**
	 * Kept so the next setupDialog can detach it before attaching a new watcher.
	 */
	private InputLimitWatcher phoneWatcher;
	protected FindPasswordView(Activity activity) {
		super(activity);
	}
	
	/**
	 * Returns the cached view while the activity is the one it was built for; any other activity
	 * gets a fresh instance, so views of an old activity are not reused.
	 */
	public static FindPasswordView getInstance(Activity activity){
		if(instance == null || instance.ownerActivity != activity){
			instance = new FindPasswordView(activity);
		}
		return instance;
	}
	
	private View.OnClickListener titleClickListener = new TitleClickListener(this);
	private View.OnTouchListener inputTouchListener = new InputTouchListener(this);
	
	/**
	 * The number is checked first; only a valid number goes on to the code request inside
	 * PhoneCheckCallback.
	 */
	private void sendVerifyCode(final String phone) {
		NetworkChecker.validatePhone(activity, phone, new PhoneCheckCallback(this, phone));
	}
	
	/**
	 * Must run before setupDialog, which looks up every child view through rootLayout.
	 */
	public void bindView(View view){
		rootView = rootLayout = (LinearLayout) view.findViewById(ResourceUtil
				.getIdId("egame_find_password_layout",
						activity));
	}
	
	public void setupDialog(SafeDialog dialog) {
		if (this.dialog == null) {
			this.dialog = dialog;
		}
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Both sides must reach 500 for the wider dialog; a 480 by 800 display fails the width
		// test and gets dp(280).
		if (windowManager.getDefaultDisplay().getWidth() >= 500
				&& windowManager.getDefaultDisplay().getHeight() >= 500) {
			params.width = dp(360);
		} else {
			params.width = dp(280);
		}
		
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		titleText = (TextView) rootLayout.findViewById(ResourceUtil.getIdId("egame_tv_title", activity));
		titleText.setText("输入手机号");
		titleText.setOnClickListener(titleClickListener);
		phoneInput = (EditText) rootLayout.findViewById(ResourceUtil
				.getIdId("egame_findpwd_et_phone", activity));
		phoneInput.setText("");
		sendCodeButton = (Button) rootLayout.findViewById(ResourceUtil.getIdId(
				"egame_get_varify_code", activity));
		errorText = (TextView) rootLayout.findViewById(ResourceUtil
				.getIdId("egame_findpwd_error", activity));
		errorText.setVisibility(View.INVISIBLE);
		sendCodeButton.setOnClickListener(this);
		
		clearButton = (Button) rootLayout.findViewById(ResourceUtil
				.getIdId("egame_resert_delete_input", activity));
		clearButton.setOnClickListener(this);
		
		// Detaches the watcher from a previous setup, so repeated setupDialog calls on the same
		// instance don't stack watchers on the field.
		phoneInput.removeTextChangedListener(phoneWatcher);
		phoneWatcher = new InputLimitWatcher(phoneInput, clearButton, sendCodeButton);
		phoneInput.addTextChangedListener(phoneWatcher);
		phoneInput.setOnTouchListener(inputTouchListener);
		
		// The same 500 threshold as above: a display below it on either side gets the compact text
		// sizes and layout that follow.
		if (windowManager.getDefaultDisplay().getWidth() < 500
				|| windowManager.getDefaultDisplay().getHeight() < 500) {
			// The sizes are passed through dp() and then applied as pixels.
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(10));
			((TextView) rootLayout.findViewById(ResourceUtil.getIdId(
					"egame_findpw_tv", activity))).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(8.5f));
			sendCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(8));
			
			String hint = activity.getResources().getString(
					ResourceUtil.getStringId(
									"egame_input_phone_num",
									activity));
			// The hint is restyled at 13 dip across its whole length; the true flag makes the size
			// device-independent.
			SpannableString inputError = new SpannableString(hint);
			inputError.setSpan(new AbsoluteSizeSpan(13, true), 0, inputError.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			phoneInput.setHint(new SpannableString(inputError));
			
			RelativeLayout layout = (RelativeLayout) rootLayout
					.findViewById(ResourceUtil.getIdId(
							"egame_findpwd_rl", activity));
			// The input row, send button and clear button get fixed sizes so the form fits the
			// narrower dialog.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp(230),
					dp(41));
			layoutParams.setMargins(dp(-3), dp(-7), dp(3), dp(4));
			layout.setPadding(dp(4), dp(2), dp(2), dp(2));
			layout.setLayoutParams(layoutParams);

			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
					dp(222), dp(35));
			buttonLayoutParams.setMargins(dp(1),
					dp(10), dp(1), dp(15));
			sendCodeButton.setLayoutParams(buttonLayoutParams);
			
			RelativeLayout.LayoutParams clearButtonLayoutParams = new RelativeLayout.LayoutParams(
					dp(20), dp(20));
			// Pins the clear button to the right edge of the input row.
			clearButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			clearButtonLayoutParams.setMargins(0, dp(9),
					dp(5), 0);
			clearButton.setLayoutParams(clearButtonLayoutParams);

			LinearLayout.LayoutParams errorTextLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			errorTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			errorTextLayoutParams.setMargins(dp(0), dp(0),
					dp(0), dp(3));
			errorText.setLayoutParams(errorTextLayoutParams);
			errorText.setPadding(dp(2), 0, 0, 0);
		}
		// Shown last, after sizes and listeners are in place.
		showView();
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up through ResourceUtil at run time, so they are compared with if/else
		// rather than a switch.
		int viewId = v.getId();
		if (viewId == ResourceUtil.getIdId("egame_get_varify_code", activity)) {
			// With no network no progress dialog is opened and no request is made.
			if(NetworkChecker.isNetworkAvailableOrNotify(activity)){
				phoneNumber = phoneInput.getText().toString();
				// The progress dialog stays up until PhoneCheckCallback.onError or
				// VerifyCodeCallback dismisses it.
				LoginWindowManager.getInstance().showProgressDialog(
						10001,
						"",
						activity.getResources().getString(
								ResourceUtil.getStringId("egame_get_validate_code",
										activity)));
				sendVerifyCode(phoneNumber);
			}
		} else if (viewId == ResourceUtil.getIdId("egame_resert_delete_input",
				activity)) {
			// Setting the text notifies the attached watcher of the now empty field.
			phoneInput.setText("");
		}
	}
}
