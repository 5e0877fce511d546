/*
 * List with a "load more" footer (layout egame_list_footer): a tap on the footer, or scrolling to
 * the end, asks the ListViewListener for the next page until stopLoadMore is called.
 */
package egame.terminal.usersdk.customview.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import egame.terminal.usersdk.internal.ListViewListener;
import egame.terminal.usersdk.internal.LoadMoreClickListener;
import egame.terminal.usersdk.internal.ResourceUtil;

/**
 * Load-more state: mEnablePullLoad gates any request and mPullLoading blocks a second one until
 * stopLoadMore; the list is its own scroll listener, so scrolling stops loading pages if that
 * listener is later replaced.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
	private ListViewListener mListener;
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullRefresh;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mFooterAdded;
	/**
	 * Starts idle, so onScroll calls made before any touch scroll never load.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId("egame_list_footer", context), null);
		mFooterContent = mFooterView.findViewById(ResourceUtil.getIdId("egame_list_footer_content", context));
		mFooterProgress = (ProgressBar) mFooterView.findViewById(ResourceUtil.getIdId("egame_list_footer_progress", context));
		mFooterHint = (TextView) mFooterView.findViewById(ResourceUtil.getIdId("egame_list_footer_hint", context));
		// Only the content is hidden; the footer view itself stays in the list once setAdapter has
		// added it.
		mFooterContent.setVisibility(View.GONE);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 页脚在设置 adapter 前加入，只加一次
		if (!mFooterAdded) {
			mFooterAdded = true;
			// Older ListView versions reject footers added after setAdapter, which is why the
			// footer goes in first; the flag keeps a replaced adapter from getting a second
			// footer.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Re-enabling clears any load in progress, so the footer shows the "more" hint again
			// even without stopLoadMore.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			showFooterState(false);
			mFooterContent.setOnClickListener(new LoadMoreClickListener(this));
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		}
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		mFooterProgress.setIndeterminateDrawable(drawable);
	}

	public void setListViewListener(ListViewListener listener) {
		mListener = listener;
	}

	public void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		// The flag is set before the callback, so a re-entrant call from onLoadMore or a further
		// scroll event returns early.
		mPullLoading = true;
		showFooterState(true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		// Does nothing when no load is running, so extra calls are harmless.
		if (mPullLoading) {
			mPullLoading = false;
			showFooterState(false);
		}
	}

	private void showFooterState(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(ResourceUtil.getStringId(loading ? "egame_list_footer_loading" : "egame_list_footer_more", getContext()));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户上拉到底时加载下一页（布局时的回调不算）
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
