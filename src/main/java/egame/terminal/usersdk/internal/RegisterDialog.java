/*
 * Drives the phone registration screen inside a shared SafeDialog. showRegister picks the path: if
 * the verify-code view is up, it returns to this form; with no subscriber id, it builds the phone
 * form through initViews; otherwise it sends an SMS registration request, whose callbacks either
 * auto-login or fall back to initViews. From the form, the verify button validates the number and
 * runs a register check that leads to the verify-code page. bindView must run first so that
 * rootView and titleText exist.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RegisterDialog extends ProfileBaseView implements View.OnClickListener {
    private static RegisterDialog instance;
    /**
     * phoneInput, errorText and verifyCodeButton are package fields because the listener and
     * callback classes read or change them directly.
     */
    EditText phoneInput;
    private EditText pwdInput;
    TextView errorText;
    Button verifyCodeButton;
    private Button deleteButton;
    private CheckBox agreementCheck;
    /**
     * Set once a phone number passes validation, and used to submit the register check.
     */
    RegisterClient registerClient;
    private TextView agreementText;
    /**
     * Captured when the verify-code request starts, so later callbacks use this number even if the
     * field changes.
     */
    String phoneNumber;
    private View.OnClickListener titleClickListener = new RegisterTitleClickListener(this);
    private View.OnTouchListener phoneTouchListener = new PhoneTouchListener(this);
    private InputLimitWatcher phoneWatcher;

    protected RegisterDialog(Activity activity) {
        super(activity);
    }

    /**
     * One instance is kept per activity; another activity gets a new one.
     */
    public static RegisterDialog getInstance(Activity activity) {
        if (instance == null || instance.ownerActivity != activity) {
            instance = new RegisterDialog(activity);
        }
        return instance;
    }

    /**
     * Resets and shows the phone-entry form. It finds each view, clears the phone field and the
     * error, adapts sizes for small screens, wires the agreement and input listeners, then hides
     * the login and verify-code views before showing this one. It runs again after each failed
     * auto-login or SMS registration.
     */
    protected final void initViews() {
        titleText.setText(activity.getResources().getString(ResourceUtil.getStringId("egame_register_title", activity)));
        ((TextView) rootView.findViewById(ResourceUtil.getIdId("egame_register_agreement", activity))).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.agreementText = (TextView) rootView.findViewById(ResourceUtil.getIdId("egame_register_agreement", activity));
        this.agreementText.setOnClickListener(this);
        this.verifyCodeButton = (Button) rootView.findViewById(ResourceUtil.getIdId("egame_input_varify_code", activity));
        this.verifyCodeButton.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(ResourceUtil.getIdId("egame_tv_title", activity));
        titleText.setOnClickListener(this.titleClickListener);
        this.errorText = (TextView) rootView.findViewById(ResourceUtil.getIdId("egame_tv_regiest_error", activity));
        // Invisible rather than gone, so the error line keeps its space in the layout.
        this.errorText.setVisibility(View.INVISIBLE);
        this.phoneInput = (EditText) rootView.findViewById(ResourceUtil.getIdId("egame_et_register_phone", activity));
        // Clearing the number also fires any watcher still attached from an earlier call, because
        // the old watcher is removed only further down.
        this.phoneInput.setText("");
        this.phoneInput.setOnTouchListener(this.phoneTouchListener);
        this.deleteButton = (Button) rootView.findViewById(ResourceUtil.getIdId("egame_register_delete_input", activity));
        this.deleteButton.setOnClickListener(this);
        this.agreementCheck = (CheckBox) rootView.findViewById(ResourceUtil.getIdId("egame_register_cb", activity));
        // Build.VERSION.SDK holds the API level as a string; below API 17 the checkbox gets a 28
        // dp left padding.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() < 17) {
            this.agreementCheck.setPadding(dp2px(28.0f), 0, 0, 0);
        }
        // The small-screen layout applies when either display side is under 500 pixels, e.g. a
        // 480x800 screen. It shrinks texts and sets fixed dp sizes for the error line, delete
        // button, phone row and verify button.
        if (windowManager.getDefaultDisplay().getWidth() < 500 || windowManager.getDefaultDisplay().getHeight() < 500) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dp2px(10.0f));
            SpannableString spannableString = new SpannableString(activity.getResources().getString(ResourceUtil.getStringId("egame_input_phone_num", activity)));
            // The hint is set to 13 dip over its whole length.
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            this.phoneInput.setHint(new SpannableString(spannableString));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(dp2px(12.0f), 0, 0, dp2px(0.0f));
            this.errorText.setLayoutParams(layoutParams);
            this.errorText.setPadding(dp2px(2.0f), 0, 0, 0);
            this.agreementCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dp2px(8.0f));
            this.agreementText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dp2px(8.0f));
            RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(dp2px(20.0f), dp2px(20.0f));
            deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            deleteParams.setMargins(0, dp2px(9.0f), dp2px(5.0f), 0);
            this.deleteButton.setLayoutParams(deleteParams);
            RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getIdId("egame_registrl", activity));
            LinearLayout.LayoutParams phoneRowParams = new LinearLayout.LayoutParams(dp2px(236.0f), dp2px(41.0f));
            phoneRowParams.setMargins(dp2px(10.0f), dp2px(0.0f), dp2px(14.0f), dp2px(4.0f));
            relativeLayout.setPadding(dp2px(4.0f), dp2px(2.0f), dp2px(2.0f), dp2px(2.0f));
            relativeLayout.setLayoutParams(phoneRowParams);
            LinearLayout.LayoutParams verifyButtonParams = new LinearLayout.LayoutParams(dp2px(231.0f), dp2px(35.0f));
            verifyButtonParams.setMargins(dp2px(14.0f), dp2px(14.0f), dp2px(14.0f), dp2px(0.0f));
            this.verifyCodeButton.setLayoutParams(verifyButtonParams);
            this.verifyCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dp2px(8.0f));
        }
        // A new listener is built on each call; a CompoundButton keeps a single checked-change
        // listener, so the old one is replaced rather than stacked.
        this.agreementCheck.setOnCheckedChangeListener(new AgreementCheckListener(this));
        // The watcher of an earlier call comes off; the new one gets the delete and verify buttons
        // and the checkbox to update as the phone number is typed.
        this.phoneInput.removeTextChangedListener(this.phoneWatcher);
        this.phoneWatcher = new InputLimitWatcher(this.phoneInput, this.deleteButton, this.verifyCodeButton, this.agreementCheck);
        this.phoneInput.addTextChangedListener(this.phoneWatcher);
        LoginView.getInstance(activity).hide();
        VerifyCodeView.getInstance(activity).hide();
        showView();
    }

    /**
     * Shows a progress dialog and requests an SMS registration for the device's subscriber id.
     * RegisterSmsCallback then either logs in automatically or, after two seconds, falls back to
     * the phone form.
     */
    private void requestRegister() {
        LoginWindowManager.getInstance().showProgressDialog(10001, "", "注册中...");
        new SmsCodeSender(activity, String.valueOf(AppConfig.clientId), null, NetworkChecker.getSubscriberId(activity), "10070101").requestSmsCode(new RegisterSmsCallback(this));
    }

    /**
     * Must run before the other methods: it finds rootView in the host layout, and while rootView
     * is null, hideView and showView do nothing and isShowing returns false.
     */
    public void bindView(View view) {
        this.rootView = view.findViewById(ResourceUtil.getIdId("egame_register_layout", activity));
        titleText = (TextView) this.rootView.findViewById(ResourceUtil.getIdId("egame_tv_title", activity));
    }

    /**
     * The first SafeDialog passed is kept as the host; later calls keep that one even if a
     * different dialog is passed.
     */
    public void showRegister(SafeDialog safeDialog) {
        if (this.hostDialog == null) {
            this.hostDialog = safeDialog;
        }
        // The cases are checked in order: returning from the verify-code view shows the form as it
        // was left; a missing or empty subscriber id goes straight to the manual phone form;
        // otherwise registration by SMS is tried first.
        if (VerifyCodeView.getInstance(activity).isShowing()) {
            VerifyCodeView.getInstance(activity).hide();
            showView();
        } else if (TextUtils.isEmpty(NetworkChecker.getSubscriberId(activity))) {
            initViews();
        } else {
            requestRegister();
        }
    }

    @Override
    public void hideView() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the number at call time and validates it; RegisterPhoneCheckCallback then submits the
     * register check or shows the validation error.
     */
    public void requestVerifyCode() {
        this.phoneNumber = this.phoneInput.getText().toString();
        NetworkChecker.validatePhone(activity, this.phoneNumber, new RegisterPhoneCheckCallback(this));
    }

    /**
     * INVISIBLE still counts as showing; only GONE or a missing root view count as hidden.
     */
    @Override
    public boolean isShowing() {
        return this.rootView != null && this.rootView.getVisibility() != View.GONE;
    }

    @Override
    public void showView() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getIdId("egame_register_agreement", activity)) {
            BrowserUtil.openUrl(activity, "http://portal.example/support/rules");
        } else if (id == ResourceUtil.getIdId("egame_input_varify_code", activity)) {
            // When the network check fails, nothing is requested and no progress dialog appears.
            if (NetworkChecker.isNetworkAvailableOrNotify(activity)) {
                LoginWindowManager.getInstance().showProgressDialog(10001, "", activity.getResources().getString(ResourceUtil.getStringId("egame_get_validate_code", activity)));
                requestVerifyCode();
            }
        } else if (id == ResourceUtil.getIdId("egame_register_delete_input", activity)) {
            this.phoneInput.setText("");
        } else if (id == ResourceUtil.getIdId("egame_register_delete_input_pwd", activity)) {
            this.pwdInput.setText("");
        }
    }
}
