/*
 * initView must run before any fetch: it builds the adapter over items and hooks the load and
 * click listeners. fetchData builds the URL from keyword, game id and pageNum and hands the
 * response to GuideDataCallback, which appends to items and sets totalCount and allLoaded, while
 * GuideLoadListener raises pageNum for the next page. resetData and showView do nothing while
 * AppConfig.guideEnabled is false. AppConfig.currentView is set to the guide view so the callbacks
 * can tell whether to show the list.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import egame.terminal.usersdk.customview.listview.CustomListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Strategy list with paged loading; the single instance of an activity keeps items and page state between shows.
 */
public class GuideView extends ProfileBaseView implements View.OnClickListener{
	CustomListView listView;
	GuideAdapter adapter;
	List items = new ArrayList();
	boolean allLoaded; // true, if all items are loaded
	int pageNum; // 0,1,2,3 ...
	/**
	 * Rebuilt by every fetchData call; being static, it is shared by all instances.
	 */
	public static String currentUrl;
	/**
	 * Taken from the first page's response and compared with the adapter count to set allLoaded.
	 */
	int totalCount;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	private ListViewListener loadListener = new GuideLoadListener(this);
	
	private static GuideView instance;
	protected GuideView(Activity activity) {
		super(activity);
	}
	
	public static GuideView getInstance(Activity activity){
		if(instance == null || GuideView.activity != activity){
			instance = new GuideView(activity);
		}
		return instance;
	}
	
	final void fetchData() {
		// Example: game id 5 and page 2 put game_ids=5 and pageNum=2 into the query, with 12 rows
		// per page.
		currentUrl = buildUrl(AppConfig.keyword, AppConfig.gameId, pageNum);
		HttpRequest request = new HttpRequestBuilder()
		.setMethod(HttpRequest.GET)
		.setTimeout(1000)
		.setRetryCount(2).build();
		HttpClient.getInstance().request(currentUrl, request,
				new GuideDataCallback(this));
	}
	
	public String buildUrl(String keyword, int gameId, int pageNum) {
		String encodedKeyword = "";
		try {
			// encode without a charset uses the platform default encoding; a null keyword or any
			// failure leaves the keyword empty.
			encodedKeyword = URLEncoder.encode(keyword);
		} catch (Exception e) {}
		return "http://portal.example/data/strategy.json?keyword=" + encodedKeyword
				+ "&game_ids=" + gameId + "&pageNum=" + pageNum
				+ "&pageSize=12&channel_option=1";
	}
	
	public void showGuideList(){
		AppConfig.currentView = "GameGuideView";
		// No items means nothing is loaded yet or the data was reset, so the list stays hidden
		// until the first page arrives; otherwise the cached items show at once and the loading
		// screen is dropped.
		if(items.isEmpty()){
			listView.setVisibility(View.GONE);
			resetData();
			fetchData();
		}else{
			LoadingView.getInstance(activity).releaseResources();
			listView.setVisibility(View.VISIBLE);
			showView();
		}
	}
	
	public void initView(View view){
		rootView = view;
		listView = (CustomListView) findViewByName("egame_guide_list");
		listView.setVisibility(View.GONE);
		titleText = (TextView) findViewByName("egame_activity_titiletv");
		finishButton = (Button) findViewByName("egame_activity_finish");
		logoImage = (ImageView) findViewByName("egame_activity_logo");
		logoImage.setBackgroundDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId("logo_titlebar_egame_text", activity)));
		adapter = new GuideAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false); // 暂不支持下拉更新
		listView.setPullLoadEnable(true); // 上拉加载更多
		listView.setFooterProgressBarDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId("egame_footer_windmill_anim", activity)));
		listView.setListViewListener(loadListener);
		bindListeners();
	}

	/**
	 * Unlike showGuideList this always refetches from page 0 and shows the loading animation
	 * meanwhile; LoadingView calls it on retry.
	 */
	public void reloadGuide(){
		resetData();
		AppConfig.currentView = "GameGuideView";
		LoadingView.getInstance(activity).showView();
		LoadingView.getInstance(activity).showLoading();
		fetchData();
	}
	
	@Override
	public void showNoData(){
		// With no items the whole view gives way to the no-data screen; with items already loaded
		// a failed page keeps them and just stops the footer.
		if(items.size() == 0){
			releaseResources();
			LoadingView.getInstance(activity).showView();
			LoadingView.getInstance(activity).showNoData();
		}else{
			if(AppConfig.currentView.equals("GameGuideView")){
				SdkLogger.logEvent("\u663e\u793a", "186");
				showView();
				listView.setVisibility(View.VISIBLE);
				listView.stopLoadMore();
			}
		}
	}

	/**
	 * clear items
	 */
	@Override
	public void resetData() {
		// Skipped before initView, while adapter is null, leaving pageNum and allLoaded as they
		// were.
		if (!AppConfig.guideEnabled || adapter == null) {
			return;
		}
		items.clear();

		// Page and flag go back to the start so the next fetchData asks for page 0 and pull-up
		// loading works again.
		pageNum = 0;
		allLoaded = false;

		adapter.notifyDataSetChanged();
	}

	@Override
	public void showView() {
		if (!AppConfig.guideEnabled) {
			return;
		}
		super.showView();
	}
	
	public void bindListeners() {
		finishButton.setOnClickListener(this);
		listView.setOnItemClickListener(new GuideItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		if(v == finishButton){
			activity.finish();
		}else if(v == logoImage){
		}
	}
}
