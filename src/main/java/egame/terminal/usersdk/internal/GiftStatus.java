/*
 * Base fragment for one gift tab. Subclasses set statusId and statusFlag in initState, and the
 * constructor reads them to pick the adapter. The first onCreateView starts a load, and reload
 * refills the same gift list in place. A response is dropped when a newer reload has started
 * since, and on error the whole gift view switches to its no-data page.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * One tab of the gift page. statusId 3 lists the gifts to claim (GetGiftAdapter, from
 * GiftView.GIFT_LIST_URL); 1 and 2 list the user's claimed and searched gifts (MyGiftAdapter, from
 * AppConfig.myGiftUrl with type = statusFlag).
 */
public abstract class GiftStatus extends Fragment implements TabPage {
	protected int statusId;
	protected int statusFlag;
	private BaseAdapter adapter;
	private List gifts;
	private boolean loaded;
	// 每次 reload 加一：被新请求取代的请求，回答不再处理
	private int requests;

	public GiftStatus() {
		// initState runs before the statusId test below, so subclasses must set their ids there;
		// their own constructor bodies run only after this one returns.
		initState();
		FragmentActivity activity = (FragmentActivity) ProfileBaseView.activity;
		if (statusId == 3) {
			GetGiftAdapter getAdapter = new GetGiftAdapter(activity, null);
			// reload and resetData change this list and then notify the adapter; they never assign
			// a new list.
			gifts = getAdapter.getGifts();
			adapter = getAdapter;
		} else {
			MyGiftAdapter myAdapter = new MyGiftAdapter(activity, statusId);
			gifts = myAdapter.getGifts();
			adapter = myAdapter;
		}
	}

	protected abstract void initState();

	public abstract String getLabel();

	@Override
	public String getTitle() {
		return getLabel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		// The layout name also prefixes the list view id, for example egame_gift_get_listView.
		String layout = statusId == 3 ? "egame_gift_get" : "egame_my_gift_fragment";
		View view = inflater.inflate(ResourceUtil.getLayoutId(layout, activity), container, false);
		ListView listView = (ListView) view.findViewById(ResourceUtil.getIdId(layout + "_listView", activity));
		if (statusId != 3) {
			// 已领/已淘为空时的提示
			TextView emptyView = (TextView) view.findViewById(ResourceUtil.getIdId("tv_noData", activity));
			emptyView.setText(ResourceUtil.getStringId(statusId == 1 ? "egame_no_got_gift" : "egame_no_wash_gift", activity));
			listView.setEmptyView(emptyView);
		}
		listView.setAdapter(adapter);
		// reload sets loaded, so when the view is created again the rows already fetched are
		// reused instead of requested again.
		if (!loaded) {
			reload();
		}
		return view;
	}

	/**
	 * Fetches the list again from its first page; the rows change when the answer comes.
	 */
	public void reload() {
		loaded = true;
		// If reload runs twice, the first response sees number 1 against requests 2 and is
		// ignored.
		final int number = ++requests;
		Activity activity = ProfileBaseView.activity;
		// myGiftUrl is joined directly to "type=", so it must already end in ? or &.
		String url = statusId == 3 ? GiftView.GIFT_LIST_URL : AppConfig.myGiftUrl + "type=" + statusFlag;
		HttpRequest request = new HttpRequestBuilder().setMethod(HttpRequest.GET)
				.setParams(GiftHelper.buildGiftParams(activity))
				.setTimeout(2000).setRetryCount(2).build();
		HttpClient.getInstance().request(url, request, new ResponseCallback<JSONObject>() {
			@Override
			public JSONObject parse(JSONObject response) {
				return response;
			}

			@Override
			public void onSuccess(JSONObject result) {
				JSONObject ext = result.optJSONObject("ext");
				// A response counts only if it is the newest, has code 0 and carries ext; a
				// missing gift_list then leaves the list empty.
				if (number != requests || result.optInt("code", -1) != 0 || ext == null) {
					return;
				}
				JSONArray list = ext.optJSONArray("gift_list");
				gifts.clear();
				for (int i = 0; list != null && i < list.length(); i++) {
					gifts.add(GiftParser.parseGift(list.optJSONObject(i)));
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(HttpError error) {
				if (number != requests) {
					return;
				}
				// 同攻略列表：出错时列表页换成无数据页
				GiftView.getInstance((FragmentActivity) activity).hideView();
				GiftView.getInstance((FragmentActivity) activity).showNoData();
			}
		});
	}

	/**
	 * Clears the rows without fetching; loaded stays true, so the next onCreateView won't reload
	 * on its own.
	 */
	public void resetData() {
		gifts.clear();
		adapter.notifyDataSetChanged();
	}
}
