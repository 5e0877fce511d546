/*
 * Hosts the gift pages in a ViewPager with a tab indicator and an underline indicator, one cached
 * instance per activity. initView finds the views, builds the adapter over an empty list, fills it
 * with three status pages and then calls setupViewPager, which links the indicators to the pager
 * and installs GiftTabListener. Showing, resetting and refreshing all act on the three pages.
 * showView and resetData do nothing while AppConfig.giftEnabled is false.
 */
package egame.terminal.usersdk.internal;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import egame.terminal.usersdk.customview.tabpage.TabPageIndicator;
import egame.terminal.usersdk.customview.tabpage.UnderlinePageIndicatorEx;

import java.util.ArrayList;
import java.util.List;

public class GiftView extends ProfileBaseView implements View.OnClickListener {
	
	private static GiftView instance;
	public static String GIFT_LIST_URL = "http://open.portal.example/api/v2/mobile/gift/list_gift.json?current_page=0&rows_of_page=20";
	
	private ViewPager viewPager ; // 页面内容ViewPager
	private TabPageIndicator tabIndicator; // Tab的Indicator
	private UnderlinePageIndicatorEx underlineIndicator; // ViewPager的监听器
	private TabPagerAdapter pagerAdapter;
	private List pages;
	private TakenStatus firstPage;
	private ClaimedStatus secondPage;
	private IssuedStatus thirdPage;
	/**
	 * Written by GiftTabListener on each tab change.
	 */
	public static int selectedTab;
	
	protected GiftView(FragmentActivity fragmentActivity) {
		super(fragmentActivity);
	}

	public static GiftView getInstance(FragmentActivity activity) {
		if(instance == null || ProfileBaseView.activity != activity){
			instance = new GiftView(activity);
		}
		return instance;
	}
	
	public void setupViewPager(){		
		// Page 0 is reported here because GiftTabListener is attached only further down and cannot
		// see this first selection.
		viewPager.setCurrentItem(0);	
		//statistics
		if(AppConfig.currentView.equals("GameGiftView")){
			GiftTracker.trackGiftOutgivingPage(activity);
		}
		
		// The underline indicator receives page changes from the tab indicator and also holds the
		// tab listener set below.
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(underlineIndicator);
		underlineIndicator.setViewPager(viewPager);
		
		underlineIndicator.setChangedInterface(new GiftTabListener(this));
		finishButton.setOnClickListener(this);
	}

	public void initView(View view) {
		rootView = view;
		pages = new ArrayList();
		finishButton = (Button) findViewByName("egame_activity_finish");
		logoImage = (ImageView) findViewByName("egame_activity_logo");
		logoImage.setBackgroundDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId("logo_titlebar_egame_text", activity)));
		
		// 获取Tab的Indicator
		viewPager = (ViewPager) findViewByName("container");
		tabIndicator = (TabPageIndicator) findViewByName("titles");
		underlineIndicator = (UnderlinePageIndicatorEx) findViewByName("underline_indicator");
		
		finishButton = (Button) findViewByName("egame_activity_finish");
		logoImage = (ImageView) findViewByName("egame_activity_logo");
		logoImage.setBackgroundDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId("logo_titlebar_egame_text",
						activity)));
		
		// 页面内容ViewPager
		pagerAdapter = new TabPagerAdapter(((FragmentActivity)activity).getSupportFragmentManager(), pages);
		viewPager.setAdapter(pagerAdapter);
		
		firstPage = new TakenStatus();
		secondPage = new ClaimedStatus();
		thirdPage = new IssuedStatus();
		// A limit of 3 keeps every one of the three pages alive, so none is rebuilt when switching
		// tabs.
		viewPager.setOffscreenPageLimit(3);
		
		// Insertion order sets the tab positions: IssuedStatus is 0, ClaimedStatus 1 and
		// TakenStatus 2, the positions GiftTabListener reports.
		pages.add(thirdPage);
		pages.add(secondPage);
		pages.add(firstPage);
		pagerAdapter.notifyDataSetChanged();
		setupViewPager();
	}
	
	@Override
	public void releaseResources(){
		// The detail view is released along with this one.
		GiftDetailView.getInstance((FragmentActivity)activity).releaseResources();
		super.releaseResources();
	}
	
	public void refreshPages(){
		// Called on retry from LoadingView; needs initView to have created the pages.
		firstPage.reload();
		secondPage.reload();
		thirdPage.reload();
	}
	
	@Override
	public void resetData(){
		if(AppConfig.giftEnabled){
			// The pages exist only after initView, so a reset before that is skipped.
			if(firstPage != null && secondPage != null && thirdPage != null){
				firstPage.resetData();
				secondPage.resetData();
				thirdPage.resetData();
			}
		}
	}
	
	@Override
	public void showView(){
		if(AppConfig.giftEnabled){
			super.showView();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == finishButton){
			activity.finish();
		}
	}

}
