/*
 * Gift detail page, one instance per host activity. loadGiftDetail fetches the detail JSON, and
 * GiftDetailCallback parses it into giftDetail and gameInfo and calls refreshViews, which fills
 * the texts and sets up the claim button by giftDetail.state. Tapping the button sends a claim
 * through GiftHelper.requestGift, and GiftActionCallback passes the result to showActivated or
 * showUnavailable. initViews must have bound the layout before any of these run, since they all
 * write to its views.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class GiftDetailView extends BasePageView implements View.OnClickListener {
    private static GiftDetailView sInstance;
    /**
     * Kept so that a call with an empty URL, and the retries from showUnavailable and
     * GiftActionCallback, refetch the same page.
     */
    String lastDetailUrl;
    /**
     * Both are replaced by GiftDetailCallback on each successful load and are read by refreshViews
     * and the click handlers. They are null until the first load.
     */
    GameInfo gameInfo;
    GiftInfo giftDetail;
    /**
     * Made visible by GiftDetailCallback once data has arrived.
     */
    ScrollView scrollView;
    LinearLayout detailLayout;
    private ImageView gameIcon;
    private TextView giftName;
    private ProgressBar progressBar;
    private TextView remainText;
    private TextView searchNumText;
    private TextView getButton;
    private TextView periodText;
    private TextView contentText;
    private TextView exchangeTimeText;
    private TextView useMethodText;
    private RelativeLayout activateCodeLayout;
    private TextView activateCodeText;
    private Button copyButton;

    protected GiftDetailView(Activity activity) {
        super(activity);
    }

    public static GiftDetailView getInstance(FragmentActivity activity) {
        if (sInstance == null || sActivity != activity) {
            sInstance = new GiftDetailView(activity);
        }
        return sInstance;
    }

    /**
     * Runs when a claim succeeds while giftDetail.state is 1. The new code replaces the stored
     * one, the copy button follows the expiry flag, and the local search count goes up by one, so
     * a count of 3 shows 4 without a reload.
     */
    void showActivated(ActivationInfo result) {
        activateCodeLayout.setVisibility(View.VISIBLE);
        giftDetail.activationCode = result.activationCode;
        activateCodeText.setText(result.activationCode);
        updateCopyButton();
        progressBar.setVisibility(View.GONE);
        remainText.setVisibility(View.GONE);
        giftDetail.searchCount++;
        searchNumText.setText(Html.fromHtml(String.format("<font color=#aaaaaa>已淘</font><font color=#f75c4c>%s</font><font color=#aaaaaa>次</font>", new Object[]{Integer.valueOf(giftDetail.searchCount)})));
    }

    /**
     * Status 1 refetches the detail from lastDetailUrl instead of showing the result; otherwise the
     * code shows and the button disables as already taken.
     */
    void showUnavailable(ActivationInfo result) {
        if (result.type == 1) {
            loadGiftDetail(lastDetailUrl);
        } else {
            activateCodeLayout.setVisibility(View.VISIBLE);
            giftDetail.activationCode = result.activationCode;
            activateCodeText.setText(result.activationCode);
            updateCopyButton();
            progressBar.setVisibility(View.GONE);
            remainText.setVisibility(View.GONE);
            getButton.setBackgroundResource(ResourceUtil.getDrawableId("egame_index_gary_btn", sActivity));
            getButton.setText(sActivity.getResources().getString(ResourceUtil.getStringId("egame_got_already", sActivity)));
            getButton.setEnabled(false);
        }
    }

    /**
     * Needs giftDetail and gameInfo to be set. The loading cover is always removed, but the page
     * itself only appears if AppConfig.currentView is still "GameGiftDetails", so a response that
     * lands after another tab was chosen stays hidden.
     */
    final void refreshViews() {
        updateButtonState();
        giftName.setText(giftDetail.title);
        periodText.setText(giftDetail.period);
        contentText.setText(giftDetail.content);
        exchangeTimeText.setText(giftDetail.exchangeTime);
        useMethodText.setText(giftDetail.useMethod);
        ImageLoader.getInstance().displayImage(gameInfo.iconUrl, gameIcon, SdkPrefs.gameIconOptions);
        LoadingView.getInstance(sActivity).hideView();
        if (AppConfig.currentView.equals("GameGiftDetails")) {
            showView();
        }
    }

    /**
     * First clears the search count text and hides the code box, then sets up by state. State 0
     * shows the remaining stock and an enabled get button. State 1 shows the search count with a
     * retry-style button, plus the code if one is stored. State 2 shows the code with the button
     * disabled. Any other state leaves the button as it was.
     */
    private void updateButtonState() {
        searchNumText.setText("");
        activateCodeLayout.setVisibility(View.GONE);
        switch (giftDetail.state) {
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                remainText.setVisibility(View.VISIBLE);
                getButton.setText(sActivity.getString(ResourceUtil.getStringId("egame_get_num", sActivity)));
                getButton.setBackgroundResource(ResourceUtil.getDrawableId("egame_list_run_selector", sActivity));
                // A progress of 0.456 shows 46 in the text (rounded) but 45 on the bar
                // (truncated).
                remainText.setText(String.format(sActivity.getString(ResourceUtil.getStringId("gift_remain", sActivity)), new Object[]{Integer.valueOf(Math.round(giftDetail.progress * 100.0f))}));
                progressBar.setProgress((int) (giftDetail.progress * 100.0f));
                getButton.setEnabled(true);
                return;
            case 1:
                getButton.setText(sActivity.getResources().getString(ResourceUtil.getStringId("egame_search_num", sActivity)));
                getButton.setBackgroundResource(ResourceUtil.getDrawableId("egame_list_retry_selector", sActivity));
                progressBar.setVisibility(View.GONE);
                remainText.setVisibility(View.GONE);
                searchNumText.setText(Html.fromHtml(String.format("<font color=#aaaaaa>已淘</font><font color=#f75c4c>%s</font><font color=#aaaaaa>次</font>", new Object[]{Integer.valueOf(giftDetail.searchCount)})));
                getButton.setEnabled(true);
                // Both an empty code and the literal text "null" count as no code, which leaves
                // the box hidden.
                if (!TextUtils.isEmpty(giftDetail.activationCode) && !"null".equals(giftDetail.activationCode)) {
                    activateCodeLayout.setVisibility(View.VISIBLE);
                    activateCodeText.setText(giftDetail.activationCode);
                    updateCopyButton();
                    return;
                }
                return;
            case 2:
                getButton.setText(sActivity.getResources().getString(ResourceUtil.getStringId("egame_got_already", sActivity)));
                // In state 2 the code box is shown even when the code is empty.
                activateCodeLayout.setVisibility(View.VISIBLE);
                activateCodeText.setText(giftDetail.activationCode);
                updateCopyButton();
                getButton.setBackgroundResource(ResourceUtil.getDrawableId("egame_list_wait_selector", sActivity));
                progressBar.setVisibility(View.GONE);
                remainText.setVisibility(View.GONE);
                getButton.setEnabled(false);
                return;
            default:
                return;
        }
    }

    /**
     * An expired value of 1 greys out and disables the copy button; any other value enables it.
     */
    private void updateCopyButton() {
        if (giftDetail.expired == 1) {
            copyButton.setEnabled(false);
            copyButton.setText(ResourceUtil.getStringId("egame_over_due", sActivity));
            copyButton.setBackgroundResource(ResourceUtil.getDrawableId("egame_online_button_gray", sActivity));
            return;
        }
        copyButton.setEnabled(true);
        copyButton.setText(ResourceUtil.getStringId("egame_copy", sActivity));
        copyButton.setBackgroundResource(ResourceUtil.getDrawableId("egame_gift_btn_green_selector", sActivity));
    }

    /**
     * Sends the current state along with the gift id. The reply reaches showActivated,
     * showUnavailable or a reload through GiftActionCallback.
     */
    private void requestGift() {
        GiftHelper.requestGift(sActivity, giftDetail.id, giftDetail.state, new GiftActionCallback(this));
    }

    /**
     * finishButton, titleText and logoImage are inherited fields. The logo is hidden so the title
     * shows in its place, and the title also acts as the back control.
     */
    public void initViews(View convertView) {
        rootView = convertView;
        finishButton = (Button) findViewByName("egame_activity_finish");
        finishButton.setOnClickListener(this);
        titleText = (TextView) findViewByName("egame_activity_titiletv");
        logoImage = (ImageView) findViewByName("egame_activity_logo");
        gameIcon = (ImageView) findViewByName("iv_game_icon");
        giftName = (TextView) findViewByName("game_gift_name");
        progressBar = (ProgressBar) findViewByName("egame_gift_item_progressbar");
        remainText = (TextView) findViewByName("egame_gift_item_remain_textView");
        searchNumText = (TextView) findViewByName("tv_search_num");
        getButton = (TextView) findViewByName("btn_get_num");
        periodText = (TextView) findViewByName("egame_giftdetail_getPeriod");
        contentText = (TextView) findViewByName("egame_giftdetail_giftcontent");
        exchangeTimeText = (TextView) findViewByName("egame_giftdetail_exchangetime");
        useMethodText = (TextView) findViewByName("egame_giftdetail_usemethd");
        activateCodeLayout = (RelativeLayout) findViewByName("rl_activate_code");
        activateCodeText = (TextView) findViewByName("tv_activate_code");
        copyButton = (Button) findViewByName("btn_copy_activate_code");
        scrollView = (ScrollView) findViewByName("scroll");
        detailLayout = (LinearLayout) findViewByName("ll_egame_detail");
        getButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        logoImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(ResourceUtil.getStringId("egame_gift_detials", sActivity));
        titleText.setOnClickListener(this);
    }

    /**
     * An empty url reuses the last one, so a refresh can pass null; with no url ever stored nothing
     * is requested.
     */
    public void loadGiftDetail(String detailUrl) {
        if (!TextUtils.isEmpty(detailUrl)) {
            lastDetailUrl = detailUrl;
        }
        if (!TextUtils.isEmpty(lastDetailUrl)) {
            // A GET with a timeout of 2000 and 2 retries, carrying GiftHelper's shared parameters.
            // The response goes to GiftDetailCallback.
            HttpRequest request = new HttpRequestBuilder().setParams(GiftHelper.buildGiftParams(sActivity)).setMethod(HttpRequest.GET).setTimeout(2000).setRetryCount(2).build();
            HttpClient.getInstance().request(lastDetailUrl, request, new GiftDetailCallback(this));
        }
    }

    /**
     * Leaves the detail page for the gift list.
     */
    public void reload() {
        hideView();
        AppConfig.currentView = "GameGiftView";
    }

    @Override
    public void onHide() {
    }

    /**
     * The finish button is matched by reference, not by id. A title tap does not leave at once: a
     * countdown of 2 runs first, and then GiftDetailBackCallback.onFinish hides this page and
     * refreshes the gift list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getButton.getId()) {
            requestGift();
        } else if (id == copyButton.getId()) {
            GiftHelper.copyToClipboard(giftDetail.activationCode, sActivity);
            ToastUtil.showResId(ResourceUtil.getStringId("egame_copy_success", sActivity));
        } else if (v == finishButton) {
            sActivity.finish();
        } else if (id == titleText.getId()) {
            new CountdownTimer().start(new GiftDetailBackCallback(this), 2);
        }
    }
}
