/*
 * Handles the strategy list response for GuideView: parse passes the JSON through unchanged, and
 * onSuccess appends new items, updates paging state and decides what to show. On a request error
 * the list is hidden, and both request and JSON errors end in GuideView.showNoData, which chooses
 * between the no-data screen and the list by item count.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GuideDataCallback implements ResponseCallback {
  final GuideView owner;

  GuideDataCallback(GuideView guideView) {
    owner = guideView;
  }

  @Override
  public Object parse(Object response) {
    return passThrough((JSONObject)response);
  }

  public JSONObject passThrough(JSONObject json) {
    return json;
  }

  @Override
  public void onError(HttpError error) {
    this.owner.listView.setVisibility(View.GONE);
    this.owner.showNoData();
  }

  @Override
  public void onSuccess(Object response) {
    parseGuideList((JSONObject)response);
  }

  public void parseGuideList(JSONObject json) {
    try {
      String[] counts = {"" + json.optString("totalCount")};
      // totalCount is read only with the first page, so later pages cannot change the total.
      if ((counts.length > 0) && (owner.pageNum == 0))
        owner.totalCount = Integer.parseInt(counts[0]);
      JSONArray dataList = json.optJSONArray("dataList");
      for (int i = 0; i < dataList.length(); ++i) {
        NewsItem item = new NewsItem(dataList.getJSONObject(i));
        // Items already present are skipped by contains, so a page fetched twice adds no duplicate
        // rows.
        if (owner.items.contains(item))
          continue;
        owner.items.add(item);
      }
      if (owner.items.size() > 0) {
        owner.adapter.notifyDataSetChanged();
        owner.listView.stopLoadMore();
        // Example: totalCount 30 and 36 items after three pages of 12 marks everything loaded;
        // later pull-ups then only stop the footer.
        if (owner.adapter.getCount() >= owner.totalCount)
          owner.allLoaded = true;
        LoadingView.getInstance(GuideView.activity).releaseResources();
        // The list is shown only if the guide screen is still current; otherwise the data waits
        // for the next show.
        if (AppConfig.currentView.equals("GameGuideView")) {
          SdkLogger.logEvent("\u663e\u793a", "236");
          owner.showView();
          owner.listView.setVisibility(View.VISIBLE);
        }
      } else {
        if (AppConfig.currentView.equals("GameGuideView")) {
          SdkLogger.logEvent("\u663e\u793a", "241");
          owner.showView();
          owner.listView.setVisibility(View.VISIBLE);
          owner.listView.stopLoadMore();
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      owner.showNoData();
    }
  }
}
