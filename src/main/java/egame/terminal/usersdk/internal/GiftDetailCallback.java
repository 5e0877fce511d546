/*
 * Handles the gift detail response for GiftDetailView. parse returns the JSON unchanged. A code of
 * 0 reads ext.gift_detail into the view's giftDetail and its game_base_info into gameInfo, reveals
 * the detail layout and calls refreshViews. A network error or any other code puts the shared
 * loading view into its no-data state.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

import org.json.JSONObject;

class GiftDetailCallback implements ResponseCallback<JSONObject> {
    final GiftDetailView owner;

    GiftDetailCallback(GiftDetailView owner) {
        this.owner = owner;
    }

    @Override
    public JSONObject parse(JSONObject jo) {
        return jo;
    }

    @Override
    public void onError(HttpError e) {
        LoadingView.getInstance(GiftDetailView.sActivity).showNoData();
    }

    @Override
    public void onSuccess(JSONObject jo) {
        if (jo.optInt("code") == 0) {
            JSONObject ext = jo.optJSONObject("ext");
            JSONObject giftDetailJson = ext.optJSONObject("gift_detail");
            owner.giftDetail = GiftParser.parseGift(giftDetailJson);
            owner.gameInfo = new GameInfo(GiftDetailView.sActivity, giftDetailJson.optJSONObject("game_base_info"), null, null, null);
            // Both containers are made visible before refreshViews fills them.
            owner.scrollView.setVisibility(View.VISIBLE);
            owner.detailLayout.setVisibility(View.VISIBLE);
            owner.refreshViews();
            return;
        }
        LoadingView.getInstance(GiftDetailView.sActivity).showNoData();
    }
}
