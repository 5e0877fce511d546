/*
 * Lists gifts the user holds, each with its code, a copy button and, by the mode fixed at
 * construction, either a period layout or a random-got label. Row clicks open a detail page at a
 * URL that buildDetailUrl makes from the gift id, and copy clicks put the code on the clipboard.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display the my gift item.
 */
public class MyGiftAdapter extends BaseAdapter {

	FragmentActivity activity;
	private LayoutInflater inflater;
	private List gifts;
	/**
	 * 1 shows the got layout with its period and 2 shows the random-got label; other values change
	 * neither.
	 */
	private int mode;
	private ImageLoader imageLoader;

	public MyGiftAdapter(FragmentActivity activity, int mode) {
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mode = mode;
		gifts = new ArrayList();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Builds a plain http URL on AppConfig.host; for gift id 42 it ends in
	 * gift_detail.json?gift_id=42.
	 */
	final String buildDetailUrl(int activeId) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://").append(AppConfig.host)
				.append("/api/v2/mobile/gift/gift_detail.json?gift_id=").append(activeId);
		return builder.toString();
	}

	private void bindItem(MyGiftViewHolder holder, GiftInfo gift) {
		holder.titleView.setText(gift.title);
		imageLoader.displayImage(gift.iconUrl, holder.iconView, SdkPrefs.gameIconOptions);
		holder.activeCodeView.setText(gift.activationCode);
		this.bindMode(holder, gift);
		// A new copy listener on each bind stops a recycled row from copying the previous gift's
		// code.
		holder.copyView.setOnClickListener(new CopyCodeClickListener(this, gift));
		// Only expired == 1 disables the button with the expired text and gray background; any
		// other value restores the enabled copy look, which recycled rows need.
		if (gift.expired == 1) {
			holder.copyView.setEnabled(false);
			holder.copyView
					.setText(ResourceUtil.getStringId("egame_over_due", this.activity));
			holder.copyView.setBackgroundResource(ResourceUtil.getDrawableId("egame_online_button_gray",
					this.activity));
		} else {
			holder.copyView.setEnabled(true);
			holder.copyView.setText(ResourceUtil.getStringId("egame_copy", this.activity));
			holder.copyView.setBackgroundResource(ResourceUtil.getDrawableId(
					"egame_gift_btn_green_selector", this.activity));
		}
	}

	private void bindMode(MyGiftViewHolder holder, GiftInfo gift) {
		// In the default case visibility stays as the recycled row last had it.
		switch (mode) {
			case 1:
				holder.gotLayout.setVisibility(View.VISIBLE);
				holder.randomGotView.setVisibility(View.GONE);
				holder.periodView.setText(gift.period);
				break;
			case 2:
				holder.gotLayout.setVisibility(View.GONE);
				holder.randomGotView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	public List getGifts() {
		return gifts;
	}

	public void copyToClipboard(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}

	public int getCount() {
		int count;
		// A null list and an empty list both count as zero rows.
		if (gifts != null && !gifts.isEmpty()) {
			count = gifts.size();
		} else {
			count = 0;
		}
		return count;
	}

	public Object getItem(int position) {
		Object item;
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
		MyGiftViewHolder holder;
		// Only newly inflated rows look up their widgets; recycled rows take the holder from the
		// tag.
		if (convertView == null) {
			holder = new MyGiftViewHolder(this);
			retView = inflater.inflate(
					ResourceUtil.getLayoutId("egame_my_gift_common_item", activity), null);
			holder.titleView = (TextView) retView.findViewById(ResourceUtil.getIdId(
					"my_gift_title_textView", activity));
			holder.gotLayout = (LinearLayout) retView.findViewById(ResourceUtil.getIdId(
					"my_gift_got_show_ll", activity));
			holder.randomGotView = (TextView) retView.findViewById(ResourceUtil.getIdId(
					"my_gift_random_got_show_textView", activity));
			holder.iconView = (ImageView) retView.findViewById(ResourceUtil.getIdId(
					"my_gift_icon_imageView", activity));
			holder.activeCodeView = (TextView) retView.findViewById(ResourceUtil.getIdId(
					"my_gift_activecode_textView", activity));
			holder.periodView = (TextView) retView.findViewById(ResourceUtil.getIdId(
					"my_gift_got_period_textView", activity));
			holder.copyView = (TextView) retView.findViewById(ResourceUtil.getIdId(
					"my_gift_copy_textView", activity));
			retView.setTag(holder);
		} else {
			holder = (MyGiftViewHolder) retView.getTag();
		}
		GiftInfo gift = (GiftInfo) gifts.get(position);
		bindItem(holder, gift);
		// Row clicks open the detail page; the copy button keeps its own listener.
		retView.setOnClickListener(new MyGiftDetailClickListener(this, gift));

		return retView;
	}
}
