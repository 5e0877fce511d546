/*
 * Lists gifts that can be claimed, each row drawn in one of three states kept in GiftInfo.state:
 * claimable with a remaining bar, retry with a counter, or taken. Row buttons get small listener
 * objects that call startGet or retryGet, and the GiftHelper callbacks then call onGetResult or
 * markRetry to change the state and redraw the same holder. The adapter never adds to its list
 * itself; rows come from whatever is in the list getGifts returns.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GetGiftAdapter extends BaseAdapter {

	/**
	 * Static, so every instance shares them and each new adapter overwrites them with its own
	 * context's strings.
	 */
	private static String searchNumText;
	private static String gotAlreadyText;
	private static String getNumText;

	FragmentActivity activity;
	private LayoutInflater inflater;

	/**
	 * Filled with the rounded percentage in showRunningState.
	 */
	private String remainFormat;
	/**
	 * Raw list of GiftInfo; getView casts each element, so anything else put here fails when its
	 * row is drawn.
	 */
	private List gifts;
	private ImageLoader imageLoader;

	public GetGiftAdapter(FragmentActivity activity, String cookie) {
		// Runs before activity is assigned, so initStrings has to use its parameter and not the
		// field.
		this.initStrings(activity);
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		remainFormat = this.activity.getResources().getString(
				ResourceUtil.getStringId("gift_remain", activity));
		gifts = new ArrayList();
	}

	private void initStrings(Context context) {
		getNumText = context.getString(ResourceUtil.getStringId("egame_get_num", context));
		searchNumText = context.getString(ResourceUtil.getStringId("egame_search_num", context));
		gotAlreadyText = context.getString(ResourceUtil.getStringId("egame_got_already", context));
	}

	/**
	 * Bind the item info to the view holder.
	 * 
	 * @param giftInfo
	 *            The gift info
	 * @param holder
	 *            The view holder.
	 */
	private void bindItem(GiftInfo giftInfo, GetGiftViewHolder holder) {
		imageLoader.displayImage(giftInfo.iconUrl, holder.icon, SdkPrefs.gameIconOptions);
		holder.titleView.setText(giftInfo.title);
		holder.contentView.setText(giftInfo.content);
		// State-specific widgets are set last because they overwrite visibility and the button
		// listener on a row that may be recycled.
		this.updateState(giftInfo, holder);
	}

	/**
	 * Handle the gift request result.
	 */
	final void onGetResult(GiftInfo giftInfo, GetGiftViewHolder holder, int resultType) {
		// Type 1 from the claim response moves the gift to the retry state; every other type
		// records it as taken.
		if (resultType == 1) {
			this.markRetry(giftInfo, holder);
		} else {
			giftInfo.state = 2;
			this.showGotState(holder);
		}
	}

	/**
	 * Show the got state of the gift
	 * 
	 * @param holder
	 *            The item holder.
	 */
	private void showGotState(GetGiftViewHolder holder) {
		holder.detailView.setVisibility(View.VISIBLE);
		holder.getNumLayout.setVisibility(View.GONE);
		holder.remainLayout.setVisibility(View.GONE);
		holder.getButton.setText(gotAlreadyText);
		holder.getButton.setEnabled(false);
		holder.getButton.setBackgroundResource(ResourceUtil.getDrawableId(
				"egame_list_wait_selector", activity));
		holder.getButton.setEnabled(false);
	}

	/**
	 * Update the state of the gift: 0 running, 1 needs retry, 2 already got.
	 */
	private void updateState(GiftInfo giftInfo, GetGiftViewHolder holder) {
		// A state outside 0 to 2 leaves the buttons and visibility as the recycled row last had
		// them.
		switch (giftInfo.state) {
			case 0:
				this.showRunningState(giftInfo, holder);
				break;
			case 1:
				this.showRetryState(giftInfo, holder);
				break;
			case 2:
				this.showGotState(holder);
				break;
		}
	}

	/**
	 * Show the running style
	 * 
	 * @param giftInfo
	 *            The gift info.
	 * @param holder
	 *            The item view holder
	 */
	private void showRunningState(GiftInfo giftInfo, GetGiftViewHolder holder) {
		holder.detailView.setVisibility(View.GONE);
		holder.getNumLayout.setVisibility(View.GONE);
		holder.remainLayout.setVisibility(View.VISIBLE);
		holder.getButton.setText(getNumText);
		holder.getButton.setEnabled(true);
		holder.getButton.setBackgroundResource(ResourceUtil.getDrawableId(
				"egame_list_run_selector", activity));
		holder.progressBar.setMax(100);
		// The bar truncates while the label rounds, so a progress of 0.456 gives a bar at 45 and a
		// label with 46.
		holder.progressBar.setProgress((int) (giftInfo.progress * 100));
		holder.remainView.setText(String.format(remainFormat, String.valueOf(Math.round(giftInfo.progress * 100))));
		// A new listener on each bind ties the button to this gift and holder, replacing the one
		// left by an earlier row that used the same view.
		holder.getButton.setOnClickListener(new GiftStartClickListener(this, giftInfo, holder));
	}

	/**
	 * Do get action click handler.
	 */
	final void startGet(GiftInfo giftInfo, GetGiftViewHolder holder) {
		// Request mode 0 claims the gift; GiftGetCallback routes the result to onGetResult, or
		// error -14 to markRetry.
		GiftHelper.requestGift(activity, giftInfo.id, 0,
				new GiftGetCallback(this, giftInfo, holder));
	}

	/**
	 * Mark the gift status to retry style.
	 * 
	 * @param giftInfo
	 *            The gift whose status is updated.
	 * @param holder
	 *            The item view holder.
	 */
	final void markRetry(GiftInfo giftInfo, GetGiftViewHolder holder) {
		giftInfo.state = 1;
		// Resetting searchCount restarts the counter that the retry state shows.
		giftInfo.searchCount = 0;
		this.showRetryState(giftInfo, holder);
	}

	/**
	 * Show the retry getting state the item.
	 * 
	 * @param giftInfo
	 *            The gift item info
	 */
	private void showRetryState(GiftInfo giftInfo, GetGiftViewHolder holder) {
		holder.detailView.setVisibility(View.GONE);
		holder.getNumLayout.setVisibility(View.VISIBLE);
		holder.remainLayout.setVisibility(View.GONE);
		holder.getButton.setText(searchNumText);
		holder.getButton.setEnabled(true);
		holder.getButton.setBackgroundResource(ResourceUtil.getDrawableId(
				"egame_list_retry_selector", activity));
		holder.getTimesView.setText(String.valueOf(giftInfo.searchCount));
		holder.getButton.setOnClickListener(new GiftRetryClickListener(this, giftInfo, holder));
	}

	/**
	 * Do retry get action click handler.
	 */
	final void retryGet(GiftInfo giftInfo, GetGiftViewHolder holder) {
		// Mode 1 is the retry request; GiftCountCallback raises the shown count on each success
		// and ignores failures.
		GiftHelper.requestGift(activity, giftInfo.id, 1,
				new GiftCountCallback(this, giftInfo, holder));
	}

	public List getGifts() {
		return gifts;
	}

	public int getCount() {
		int count;
		// A null list and an empty list both report zero rows.
		if (gifts != null && !gifts.isEmpty()) {
			count = gifts.size();
		} else {
			count = 0;
		}
		return count;
	}

	public Object getItem(int position) {
		Object item;
		// With an empty list any position yields null and never touches the list.
		if (gifts != null && !gifts.isEmpty()) {
			item = gifts.get(position);
		} else {
			item = null;
		}
		return item;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = convertView;
		GetGiftViewHolder holder;
		// Only new rows inflate the layout and look up their widgets; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			holder = new GetGiftViewHolder(this);
			retView = inflater.inflate(ResourceUtil.getLayoutId("egame_gift_get_item", activity),
					null);

			holder.icon = (ImageView) retView.findViewById(ResourceUtil.getIdId(
					"egame_gift_item_img", activity));
			holder.titleView = (TextView) retView.findViewById(ResourceUtil.getIdId(
					"egame_gift_item_title_textView", activity));
			holder.progressBar = (ProgressBar) retView.findViewById(ResourceUtil.getIdId(
					"egame_gift_item_progressbar", activity));
			holder.remainView = (TextView) retView.findViewById(ResourceUtil.getIdId(
					"egame_gift_item_remain_textView", activity));
			holder.contentView = (TextView) retView.findViewById(ResourceUtil.getIdId(
					"egame_gift_item_content_textView", activity));
			holder.getButton = (TextView) retView.findViewById(ResourceUtil.getIdId(
					"egame_gift_item_get_textView", activity));
			holder.getTimesView = (TextView) retView.findViewById(ResourceUtil.getIdId(
					"egame_gift_item_get_times_textView", activity));
			holder.remainLayout = (LinearLayout) retView.findViewById(ResourceUtil.getIdId(
					"egame_gift_item_remain_ll", activity));
			holder.getNumLayout = (LinearLayout) retView.findViewById(ResourceUtil.getIdId(
					"egame_gift_item_get_num_ll", activity));
			holder.detailView = (TextView) retView.findViewById(ResourceUtil.getIdId(
					"egame_gift_item_detail", activity));
			retView.setTag(holder);
		} else {
			holder = (GetGiftViewHolder) retView.getTag();
		}
		GiftInfo giftInfo = (GiftInfo) gifts.get(position);
		bindItem(giftInfo, holder);
		// A click on the row itself opens the detail page, separate from the button's claim or
		// retry listener.
		retView.setOnClickListener(new GiftDetailClickListener(this, giftInfo));

		return retView;
	}

}
