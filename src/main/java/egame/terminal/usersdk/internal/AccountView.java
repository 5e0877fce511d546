/*
 * Account page kept as one instance per activity. showAccount shows it, sets the auto-login box
 * from the preference saved for the cached user name, and loads the user; bindData then fills the
 * avatar, nickname and account. Refresh and no-data only act while AppConfig.currentView names
 * this page, so a late result does not touch the message or profile page. The message and details
 * rows hide this page and the tab bar and open the other page; the finish button closes the
 * activity.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 账户页：头像、昵称、账号，自动登录开关，进入消息和个人资料
 */
public class AccountView extends ProfileBaseView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static AccountView instance;

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView accountText;
    private CheckBox autoLoginBox;
    private View messageRow;
    private View detailsRow;

    protected AccountView(Activity activity) {
        super(activity);
    }

    public static AccountView getInstance(Activity activity) {
        if (instance == null || AccountView.activity != activity) {
            instance = new AccountView(activity);
        }
        return instance;
    }

    @Override
    public void initView(View view) {
        avatarView = (ImageView) findViewByName("egame_account_titltpc");
        nicknameView = (TextView) findViewByName("egame_account_nickname");
        accountText = (TextView) findViewByName("egame_tv_account");
        autoLoginBox = (CheckBox) findViewByName("egame_account_cb");
        messageRow = findViewByName("egame_account_message_rl");
        detailsRow = findViewByName("egame_account_details_titile");
        // finishButton is inherited, not declared in this class.
        finishButton = (Button) findViewByName("egame_activity_finish");

        messageRow.setOnClickListener(this);
        detailsRow.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        hideView();
    }

    /** 显示账户页并加载用户信息，加载完成前由 LoadingView 盖住 */
    public void showAccount() {
        showView();
        // The listener is detached while the box is set from the preference, so loading the value
        // does not write it straight back.
        autoLoginBox.setOnCheckedChangeListener(null);
        autoLoginBox.setChecked(SdkPrefs.isAutoLogin(activity, UserCache.readUserName(activity)));
        autoLoginBox.setOnCheckedChangeListener(this);
        loadPage();
    }

    public void reload() {
        loadPage();
    }

    @Override
    protected void bindData(UserInfo user) {
        ImageLoader.display(user.headUrl, avatarView, SdkPrefs.avatarOptions);
        nicknameView.setText(user.nickname);
        accountText.setText(user.name);
        // Example: with currentView "GameAccountMessageView" the fields are filled but the page is
        // not refreshed.
        if (AppConfig.currentView.equals("GameAccountView")) {
            refreshView();
        }
    }

    @Override
    public void showNoData() {
        if (AppConfig.currentView.equals("GameAccountView")) {
            LoadingView.getInstance(activity).showNoData();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved under the user name cached at the moment of the toggle.
        SdkPrefs.setAutoLogin(activity, isChecked, UserCache.readUserName(activity));
    }

    @Override
    public void onClick(View v) {
        // Each row click hides both this page and the tab bar before the other page shows.
        if (v == messageRow) {
            hideView();
            GameTabView.getInstance(activity).hideView();
            AccountMsgView.getInstance(activity).showMessages();
            AccountPageTracker.trackAccountInbox(activity);
        } else if (v == detailsRow) {
            hideView();
            GameTabView.getInstance(activity).hideView();
            ProfileEditPage.getInstance(activity).onShow();
            AccountPageTracker.trackAccountInfoEdit(activity);
        } else if (v == finishButton) {
            activity.finish();
        }
    }
}
