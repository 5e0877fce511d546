/*
 * Bottom tab bar of the SDK page with gift, guide, forum and account tabs, one instance per host
 * activity. Each show method records the chosen page name in AppConfig.currentView, hides the
 * other page singletons, shows the target page and the bar, then logs a page view. The guide,
 * forum and account switches put the shared loading view up and do not take it down themselves.
 * Tabs whose AppConfig feature flag is off are hidden when the layout is bound, and both taps and
 * selectTab go through the same show methods.
 */
package egame.terminal.usersdk.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

@SuppressLint({"ResourceAsColor"})
public class GameTabView extends BasePageView implements View.OnClickListener {
    private static GameTabView sInstance;
    private RadioButton giftRadio;
    private RadioButton guideRadio;
    private RadioButton bbsRadio;
    private RadioButton accountRadio;

    protected GameTabView(Activity activity) {
        super(activity);
    }

    // A new bar is built when none exists or when the shared sActivity is not the given activity,
    // so a different activity gets a fresh bar instead of the old one.
    public static GameTabView getInstance(Activity activity) {
        if (sInstance == null || sActivity != activity) {
            sInstance = new GameTabView(activity);
        }
        return sInstance;
    }

    // Unlike the other tab switches, this one also closes the gift detail page and hides the
    // loading view instead of showing it.
    public void showGiftView() {
        SdkLogger.log("GameButtomView", "显示礼包");
        GiftDetailView.getInstance((FragmentActivity) sActivity).hideView();
        AppConfig.currentView = "GameGiftView";
        GuideView.getInstance(sActivity).hideView();
        AccountView.getInstance(sActivity).hideView();
        GameBBsView.getInstance(sActivity).hideView();
        AccountMsgView.getInstance(sActivity).hideView();
        LoadingView.getInstance(sActivity).hideView();
        GiftView.getInstance((FragmentActivity) sActivity).showView();
        showView();
        GiftTracker.trackGiftPage(sActivity);
    }

    // Must run before selectTab or onClick, which read the four radio fields. A disabled feature
    // only hides its tab, and its listener is still set.
    public void initViews(View convertView) {
        rootView = convertView;
        giftRadio = (RadioButton) findViewByName("egame_activity_rbgift");
        guideRadio = (RadioButton) findViewByName("egame_activity_rbguide");
        bbsRadio = (RadioButton) findViewByName("egame_activity_rbbbs");
        accountRadio = (RadioButton) findViewByName("egame_activity_rbaccount");
        if (!AppConfig.bbsEnabled) {
            bbsRadio.setVisibility(View.GONE);
        }
        if (!AppConfig.giftEnabled) {
            giftRadio.setVisibility(View.GONE);
        }
        if (!AppConfig.guideEnabled) {
            guideRadio.setVisibility(View.GONE);
        }
        if (!(AppConfig.guideEnabled || AppConfig.giftEnabled || AppConfig.bbsEnabled)) {
        }
        giftRadio.setOnClickListener(this);
        guideRadio.setOnClickListener(this);
        bbsRadio.setOnClickListener(this);
        accountRadio.setOnClickListener(this);
    }

    // The radio button is checked before the page is shown, so a switch made in code also moves
    // the selection. An unknown or null type changes nothing.
    public void selectTab(String type) {
        if ("gift".equals(type)) {
            giftRadio.setChecked(true);
            showGiftView();
        } else if ("guide".equals(type)) {
            guideRadio.setChecked(true);
            showGuideView();
        } else if ("bbs".equals(type)) {
            bbsRadio.setChecked(true);
            showBbsView();
        } else if ("account".equals(type)) {
            accountRadio.setChecked(true);
            showAccountView();
        }
    }

    // The loading view goes up before showGuideList is called, and this method does not hide it
    // again.
    public void showGuideView() {
        SdkLogger.log("GameButtomView", "显示攻略");
        AppConfig.currentView = "GameGuideView";
        GiftView.getInstance((FragmentActivity) sActivity).hideView();
        AccountView.getInstance(sActivity).hideView();
        GameBBsView.getInstance(sActivity).hideView();
        AccountMsgView.getInstance(sActivity).hideView();
        LoadingView.getInstance(sActivity).showView();
        LoadingView.getInstance(sActivity).showLoading();
        GuideView.getInstance(sActivity).showGuideList();
        showView();
        FightPageTracker.trackFightPage(sActivity);
    }

    @Override
    public void onHide() {
    }

    // Back from the message list: the same as tapping the loading view's title there.
    public void returnToAccountPage() {
        AccountMsgView.getInstance(sActivity).releaseResources();
        LoadingView.getInstance(sActivity).hideView();
        AppConfig.currentView = "GameAccountView";
        AccountView.getInstance(sActivity).showView();
        showView();
    }

    // Here the loading view is shown before the other pages are hidden.
    // BbsWebViewClient.onPageFinished hides it only while AppConfig.currentView is still
    // "GameBBsView".
    public void showBbsView() {
        SdkLogger.log("GameButtomView", "显示论坛");
        LoadingView.getInstance(sActivity).showView();
        LoadingView.getInstance(sActivity).showLoading();
        GiftView.getInstance((FragmentActivity) sActivity).hideView();
        GuideView.getInstance(sActivity).hideView();
        AccountView.getInstance(sActivity).hideView();
        AppConfig.currentView = "GameBBsView";
        AccountMsgView.getInstance(sActivity).hideView();
        GameBBsView.getInstance(sActivity).showView();
        // The page loads once per activity: with a page already in, the forum shows uncovered.
        if (GameBBsView.getInstance(sActivity).webView.copyBackForwardList().getSize() > 0) {
            LoadingView.getInstance(sActivity).hideView();
        }
        showView();
        BbsPageTracker.trackBbsPage(sActivity);
    }

    // The account page is asked to show its content and then covered by the loading view, which
    // this method leaves up.
    public void showAccountView() {
        SdkLogger.log("GameButtomView", "显示账户");
        AppConfig.currentView = "GameAccountView";
        GiftView.getInstance((FragmentActivity) sActivity).hideView();
        GuideView.getInstance(sActivity).hideView();
        GameBBsView.getInstance(sActivity).hideView();
        AccountView.getInstance(sActivity).showAccount();
        LoadingView.getInstance(sActivity).showView();
        LoadingView.getInstance(sActivity).showLoading();
        showView();
        AccountPageTracker.trackAccountPage(sActivity);
    }

    // Matches by view id, and a click from any other view does nothing. Unlike selectTab it does
    // not set the checked state, because a tapped radio button checks itself.
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == giftRadio.getId()) {
            showGiftView();
        } else if (id == bbsRadio.getId()) {
            showBbsView();
        } else if (id == accountRadio.getId()) {
            showAccountView();
        } else if (id == guideRadio.getId()) {
            showGuideView();
        }
    }
}
