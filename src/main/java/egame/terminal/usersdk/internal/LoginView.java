/*
 * Shows the account-and-password login form inside a dialog and drives the login flows. Manual
 * login validates the fields and sends a PasswordLoginRequest whose result goes to LoginListener,
 * followed by an OAuth step handled by PostLoginHandler. Automatic login tries single sign-on
 * first and falls back to an OAuth login handled by LoginStepHandler. One instance is kept per
 * activity, and the helper listeners reach back into its package-private fields nameInput,
 * passwordInput and errorView. bindViews must run before initDialog, which finds every widget
 * under rootView.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import egame.terminal.usersdk.CallBackListener;

public class LoginView extends ProfileBaseView implements
        android.view.View.OnClickListener {
    /**
     * Cached instance, replaced whenever getInstance is called with a different activity.
     */
    private static LoginView instance;
    private TextView titleView;
    private Button registerButton;
    private Button loginButton;
    /**
     * These fields are package-private so LoginTouchListener, PasswordVisibilityListener and
     * LoginListener can read them.
     */
    EditText nameInput;
    EditText passwordInput;
    private LinearLayout validCodeLayout;
    private CheckBox passwordCheckBox;
    private Button deleteNameButton;
    private Button deletePasswordButton;
    private TextView findPasswordView;
    TextView errorView;
    private TextView versionView;
    /**
     * The helper listeners are created once per instance with this view as owner and attached to
     * widgets in initDialog.
     */
    private View.OnTouchListener touchListener = new LoginTouchListener(this);
    private CompoundButton.OnCheckedChangeListener checkedListener = new PasswordVisibilityListener(
            this);
    private PasswordLoginCallback loginCallback = new LoginListener(
            this);

    /**
     * Builds a new view when the requested activity is not the shared currentActivity or when none
     * exists yet.
     */
    public static LoginView getInstance(Activity activity) {
        if (LoginView.currentActivity != activity || instance == null) {
            instance = new LoginView(activity);
        }
        return instance;
    }

    private LoginView(Activity activity) {
        super(activity);
    }

    /**
     * Starts an OAuth login with the given game version as the client id string and an empty key.
     * The caller's listener is wrapped in CallBackWrapper, which keeps only the code on failure.
     */
    public static void startLoginRequest(Activity activity, int gameVersion,
            CallBackListener callBackListener) {
        new OAuthClient(activity,
                String.valueOf(gameVersion), "",
                "10070101").login(new CallBackWrapper(
                callBackListener));
    }

    /**
     * Tries single sign-on first; when tryLogin returns false, it falls back to the account login
     * with the client id as the account. On sign-on success, TokenCallback calls startAccountLogin
     * with the returned account.
     */
    public static void verifySdk() {
        boolean success = SsoLogin.tryLogin(
                currentActivity,
                String.valueOf(AppConfig.clientId),
                AppConfig.appKey,
                "10070101", new TokenCallback());
        if (!success) {
            startAccountLogin(String.valueOf(AppConfig.clientId));
        }
    }

    /**
     * Reads the first-login flag for the stored user name before setFirstLoginDone is called, so
     * the handler receives the value from before this call. The userId becomes the handler's
     * account for tracking.
     */
    static void startAccountLogin(String userId) {
        boolean rememberPassword = SdkPrefs.isFirstLogin(currentActivity,
                UserCache.readUserName(currentActivity));
        SdkPrefs.setFirstLoginDone(currentActivity,
                UserCache.readUserName(currentActivity));
        new OAuthClient(currentActivity,
                String.valueOf(AppConfig.clientId), AppConfig.appKey,
                "10070101").login(new LoginStepHandler(
                userId, rememberPassword));
    }

    /**
     * Must be called before initDialog, which looks up every widget under rootView.
     */
    public void bindViews(View view) {
        this.rootView = view.findViewById(ResourceUtil.getIdId(
                "egame_login_layout", currentActivity));
        this.titleText = ((TextView) view.findViewById(ResourceUtil.getIdId(
                "egame_tv_title", currentActivity)));
    }

    /**
     * Only the first dialog passed in is kept as hostDialog, but every call still sizes and shows
     * the dialog it receives. The dialog is shown before the widgets are looked up and wired.
     */
    public void initDialog(SafeDialog dialog) {
        if (this.hostDialog == null) {
            this.hostDialog = dialog;
        }
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();

        // Both display sides must reach 500 pixels for the 360 dp width; for example, a 480 x 800
        // display gets 280 dp.
        if ((windowManager.getDefaultDisplay().getWidth() >= 500)
                && windowManager.getDefaultDisplay().getHeight() >= 500) {
            params.width = dip2px(360.0F);
        } else {
            params.width = dip2px(280.0F);
        }
        dialog.getWindow().setAttributes(params);
        dialog.show();
        this.passwordCheckBox = ((CheckBox) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "cb_egame_password", currentActivity)));
        this.registerButton = ((Button) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "egame_register", currentActivity)));
        this.loginButton = ((Button) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "egame_login", currentActivity)));

        this.validCodeLayout = ((LinearLayout) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "ll_validcode", currentActivity)));
        this.nameInput = ((EditText) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "et_input_name", currentActivity)));

        this.titleView = ((TextView) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "egame_login_titie", currentActivity)));

        RelativeLayout nameLayout = (RelativeLayout) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "egame_login_unrl", currentActivity));
        RelativeLayout passwordLayout = (RelativeLayout) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "egame_login_pwrl", currentActivity));
        this.nameInput.setOnTouchListener(this.touchListener);
        this.passwordInput = ((EditText) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "et_input_password", currentActivity)));
        this.passwordInput.setOnTouchListener(this.touchListener);
        this.passwordInput.setInputType(129);
        this.passwordInput.setText("");

        this.deleteNameButton = ((Button) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "btn_egame_delete_input", currentActivity)));
        this.deletePasswordButton = ((Button) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "btn_egame_delete_input_pwd", currentActivity)));
        this.findPasswordView = ((TextView) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "egame_find_password", currentActivity)));
        this.findPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        this.errorView = ((TextView) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "egame_tv_error", currentActivity)));
        this.versionView = ((TextView) this.rootView
                .findViewById(ResourceUtil.getIdId(
                        "egame_version_name", currentActivity)));
        // Turns the number 230 into "2.3.0": substring(0,1) gives "2", substring(1,2) gives "3"
        // and the rest gives "0". This relies on the number having at least three digits.
        String versControl = String.valueOf(230);
        StringBuffer buffer = new StringBuffer();
        buffer.append(versControl.substring(0, 1)).append(".")
                .append(versControl.substring(1, 2)).append(".")
                .append(versControl.substring(2));
        this.versionView.setText("版本号：" + buffer.toString().trim());
        this.errorView.setVisibility(View.INVISIBLE);
        /** 设置初始账户 */
        if (!LoginWindowManager.changingAccount && SdkPrefs.isFirstLogin(currentActivity,
                UserCache.readUserName(currentActivity))) {
        } else {
            // The name field stays empty only for a first login of the stored user with no account
            // change in progress. Otherwise the stored name, if any, is filled in with the caret
            // at its end, and the delete button is shown.
            String name = UserCache.readUserName(currentActivity);
            if (!TextUtils.isEmpty(name)) {
                this.nameInput.setText(name);
                this.nameInput.setSelection(name.length());
            }
            this.deleteNameButton.setVisibility(View.VISIBLE);
        }

        // On a display with either side under 500 pixels, the hints shrink to 13 dp, the fields
        // get 2 dp padding and 30 dp height, text sizes drop, and the name, password and button
        // rows get fixed sizes and margins. A single AbsoluteSizeSpan covers the full length of
        // both hint strings.
        if ((windowManager.getDefaultDisplay().getWidth() < 500)
                || windowManager.getDefaultDisplay().getHeight() < 500) {
            SpannableString nameHint = new SpannableString(this.currentActivity
                    .getResources().getString(ResourceUtil.getStringId(
                            "name_input_hint", currentActivity)));
            SpannableString passwordHint = new SpannableString(this.currentActivity
                    .getResources().getString(ResourceUtil.getStringId(
                            "password_input_hint", currentActivity)));
            AbsoluteSizeSpan hintSizeSpan = new AbsoluteSizeSpan(13,
                    true);
            nameHint.setSpan(hintSizeSpan, 0,
                    nameHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            passwordHint.setSpan(hintSizeSpan, 0,
                    passwordHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.nameInput.setHint(new SpannableString(
                    nameHint));
            this.passwordInput.setHint(new SpannableString(
                    passwordHint));
            this.nameInput.setHintTextColor(ResourceUtil.getColorId(
                    "egame_usersdk_light_gray", currentActivity));

            this.nameInput.setPadding(dip2px(2.0F), dip2px(2.0F),
                    dip2px(2.0F), dip2px(2.0F));
            this.nameInput.setHeight(dip2px(30.0F));
            this.passwordInput.setPadding(
                    dip2px(2.0F), dip2px(2.0F),
                    dip2px(2.0F), dip2px(2.0F));
            this.passwordInput.setHeight(dip2px(30.0F));

            this.passwordInput.setHintTextColor(ResourceUtil
                    .getColorId(
                            "egame_usersdk_light_gray", currentActivity));
            this.titleView.setTextSize(dip2px(10.0F));
            this.registerButton.setTextSize(dip2px(8.0F));
            this.loginButton.setTextSize(dip2px(8.0F));
            this.findPasswordView.setTextSize(dip2px(7.0F));
            this.versionView.setTextSize(dip2px(7.0F));
            LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(
                    dip2px(235.0F), dip2px(41.0F));
            LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(
                    dip2px(235.0F), dip2px(41.0F));
            nameLayout.setPadding(dip2px(10.0F), 0, dip2px(10.0F), 0);
            nameLayoutParams.setMargins(
                    dip2px(-1.0F), dip2px(-5.0F), 0, dip2px(8.0F));

            nameLayout.setLayoutParams(nameLayoutParams);
            passwordLayout.setPadding(dip2px(10.0F), 0, dip2px(10.0F), 0);
            passwordLayoutParams.setMargins(
                    dip2px(-1.0F), 0, 0, dip2px(0.0F));
            passwordLayout.setLayoutParams(passwordLayoutParams);
            LinearLayout buttonLayout = (LinearLayout) this.rootView
                    .findViewById(ResourceUtil.getIdId(
                            "egame_loginbt_ll", currentActivity));
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                    dip2px(226.8F),
                    dip2px(35.0F));
            layoutparams.setMargins(dip2px(2.0F), dip2px(16.0F),
                    0, 0);
            buttonLayout.setLayoutParams(layoutparams);
        }

        // The listener is attached before setChecked(false), so a box left checked from earlier
        // use is reset through it, restoring the same input type set on the password field above.
        this.passwordCheckBox.setOnCheckedChangeListener(this.checkedListener);
        this.passwordCheckBox.setChecked(false);
        this.deleteNameButton.setOnClickListener(this);
        this.deletePasswordButton.setOnClickListener(this);
        // Each field gets its own watcher, which also receives the other field, that field's
        // delete button and the login button.
        this.nameInput.addTextChangedListener(new InputLimitWatcher(
                this.nameInput, this.passwordInput, this.deleteNameButton,
                this.loginButton));
        this.passwordInput.addTextChangedListener(new InputLimitWatcher(
                this.passwordInput, this.nameInput, this.deletePasswordButton,
                this.loginButton));
        this.registerButton.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);

        this.findPasswordView.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog before validation and closes it again when validation fails;
     * passing flag as true also shows the change-account button. Valid input goes to
     * PasswordLoginRequest, whose outcome reaches LoginListener.
     */
    public void doLogin(boolean flag, String username,
            String password) {

        if (flag) {
            LoginWindowManager.getInstance().showProgressDialog(10000,
                    username, "登录中...");
            LoginWindowManager.getInstance().showChangeAccountButton(currentActivity);
        } else {
            LoginWindowManager.getInstance().showProgressDialog(10000,
                    username, "登录中...");
        }
        // Validation runs on the instance for currentActivity, and any message is shown on that
        // instance's errorView.
        if (!getInstance(currentActivity).validateInput(username,
                password)) {
            LoginWindowManager.getInstance().dismissProgressDialog();
        } else {

            new PasswordLoginRequest(currentActivity,
                    String.valueOf(AppConfig.clientId), AppConfig.appKey,
                    username, password, "").execute(
                    this.loginCallback);

        }

    }

    /**
     * Returns true only for a non-empty name and a password of 6 to 20 characters inclusive. An
     * empty or null name fails silently, while a bad password shows 密码长度不正确 (password length
     * incorrect). For example, a 5-character password fails and a 20-character one passes.
     */
    public boolean validateInput(String str1, String str2) {
        boolean result = false;
        if (!TextUtils.isEmpty(str1)) {
            if ((!TextUtils.isEmpty(str2)) && str2.length() >= 6
                    && str2.length() <= 20) {
                result = true;
            } else {
                LoginWindowManager.getInstance().showText(errorView, "密码长度不正确");
            }
        }
        return result;
    }

    /**
     * Before bindViews sets rootView, hide and show do nothing and isShowing reports false.
     */
    @Override
    public void hide() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return (this.rootView != null)
                && (this.rootView.getVisibility() != View.GONE);
    }

    @Override
    public void show() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name at run time, so they are compared in an if-chain
        // rather than switched on as constants.
        int id = v.getId();
        if (id == ResourceUtil.getIdId("btn_egame_delete_input",
                currentActivity)) {
            this.nameInput.setText("");
            return;
        }
        if (id == ResourceUtil.getIdId(
                "btn_egame_delete_input_pwd", currentActivity)) {
            this.passwordInput.setText("");
            return;
        }
        if (id == ResourceUtil.getIdId("egame_register", currentActivity)) {
            LoginWindowManager.getInstance().showRegisterPage();
            return;
        }
        if (id == ResourceUtil.getIdId("egame_login", currentActivity)) {
            // Proceeds only when the network check passes. The name and password are trimmed, and
            // the name is passed to setFirstLoginDone before the request is sent.
            if (NetworkChecker.isNetworkAvailableOrNotify(currentActivity)) {
                String userName = this.nameInput.getText()
                        .toString().trim();
                String pwdStr = this.passwordInput.getText().toString()
                        .trim();

                SdkPrefs.setFirstLoginDone(currentActivity, userName);

                doLogin(false, userName, pwdStr);

            }
            return;
        }
        // The find-password page also requires an available network; otherwise the click has no
        // effect here.
        if ((id == ResourceUtil.getIdId("egame_find_password",
                currentActivity)) && (NetworkChecker.isNetworkAvailableOrNotify(currentActivity))) {
            LoginWindowManager.getInstance().showFindPasswordPage();
            return;
        }
    }
}
