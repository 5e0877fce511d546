/*
 * Shows the screen that confirms a new account, inside the shared SafeDialog. bindView must run
 * first to find rootView. showRegisterSuccess then stores the phone number and account name, sizes
 * the dialog window, fills the phone text and wires both buttons, shrinking texts and buttons on
 * small screens. The enter-game button logs in through LoginView with the stored values, and the
 * other button opens a download page in a browser.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RegisterSuccessDialog extends ProfileBaseView implements View.OnClickListener {
    private static RegisterSuccessDialog instance;
    private TextView phoneText;
    private Button enterGameButton;
    private Button downloadButton;
    /**
     * accountName and phoneNumber are kept from showRegisterSuccess until the enter-game click,
     * which passes them on to the login.
     */
    private String accountName;
    private String phoneNumber;

    protected RegisterSuccessDialog(Activity activity) {
        super(activity);
    }

    /**
     * One instance is kept per activity; another activity gets a new one.
     */
    public static RegisterSuccessDialog getInstance(Activity activity) {
        if (instance == null || instance.ownerActivity != activity) {
            instance = new RegisterSuccessDialog(activity);
        }
        return instance;
    }

    /**
     * Only locates rootView in the host layout. Until it runs, showView and hideView do nothing,
     * isShowing reports hidden, and showRegisterSuccess cannot find its views.
     */
    public void bindView(View view) {
        this.rootView = view.findViewById(ResourceUtil.getIdId("egame_register_success_layout", activity));
    }

    /**
     * Precondition: bindView has run and safeDialog has a window, since both are used without null
     * checks.
     */
    public void showRegisterSuccess(SafeDialog safeDialog, String phone, String accountName) {
        this.accountName = accountName;
        this.phoneNumber = phone;
        WindowManager.LayoutParams attributes = safeDialog.getWindow().getAttributes();
        // The window is 280 dp wide when either display side is under 500 pixels and 317 dp wide
        // otherwise, with a content-wrapping height; for example, a 480x854 display gets 280 dp.
        if (windowManager.getDefaultDisplay().getWidth() < 500 || windowManager.getDefaultDisplay().getHeight() < 500) {
            attributes.width = dp2px(280.0f);
        } else {
            attributes.width = dp2px(317.0f);
        }
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        safeDialog.getWindow().setAttributes(attributes);
        this.phoneText = (TextView) this.rootView.findViewById(ResourceUtil.getIdId("egame_register_success_phone", activity));
        // Views are looked up and listeners set again on each call; setOnClickListener replaces
        // the previous listener rather than adding another.
        this.phoneText.setText(phone);
        this.enterGameButton = (Button) this.rootView.findViewById(ResourceUtil.getIdId("egame_register_success_enter_game", activity));
        this.enterGameButton.setOnClickListener(this);
        this.downloadButton = (Button) this.rootView.findViewById(ResourceUtil.getIdId("egame_register_success_download_egame", activity));
        this.downloadButton.setOnClickListener(this);
        // Small screens get 9 dp texts and 223 by 35 dp buttons, set 20 dp and 14 dp below the
        // element above them; larger screens keep the layout's own sizes.
        if (windowManager.getDefaultDisplay().getWidth() < 500 || windowManager.getDefaultDisplay().getHeight() < 500) {
            titleText = (TextView) this.rootView.findViewById(ResourceUtil.getIdId("egame_tv_title", activity));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dp2px(9.0f));
            ((TextView) this.rootView.findViewById(ResourceUtil.getIdId("egame_yaccount", activity))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dp2px(9.0f));
            this.phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dp2px(9.0f));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px(223.0f), dp2px(35.0f));
            layoutParams.setMargins(dp2px(0.0f), dp2px(20.0f), dp2px(0.0f), dp2px(0.0f));
            this.enterGameButton.setLayoutParams(layoutParams);
            this.enterGameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dp2px(9.0f));
            LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(dp2px(223.0f), dp2px(35.0f));
            downloadParams.setMargins(dp2px(0.0f), dp2px(14.0f), dp2px(0.0f), dp2px(0.0f));
            this.downloadButton.setLayoutParams(downloadParams);
            this.downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dp2px(9.0f));
        }
        // The view is made visible only after the window is sized and filled.
        showView();
    }

    @Override
    public void hideView() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * True unless the root view is GONE (8), as in RegisterDialog.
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

    /**
     * Routes clicks by resource id, resolved by name on each click; enter game passes the stored
     * phone number and account name to LoginView.doLogin.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getIdId("egame_register_success_download_egame", activity)) {
            BrowserUtil.openUrl(activity, "http://www.portal.example/dl");
        } else if (id == ResourceUtil.getIdId("egame_register_success_enter_game", activity)) {
            LoginView.getInstance(activity).doLogin(true, this.phoneNumber, this.accountName);
        }
    }
}
