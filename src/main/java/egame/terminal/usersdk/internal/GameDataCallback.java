/*
 * Applies the float-menu config response to FloatViewManager and global state. A failed request or
 * a non-zero code clears every feature flag through resetFlags. Otherwise each element of "ext" is
 * matched by its numeric id, turning on the matching buttons and flags and storing the URL or game
 * fields it carries.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GameDataCallback implements ResponseCallback<JSONObject> {

	final FloatViewManager manager;

	GameDataCallback(FloatViewManager m) {
		this.manager = m;
	}

	@Override
	public JSONObject parse(JSONObject response) {

		// No transformation; onSuccess receives the JSON unchanged.
		return response;
	}

	@Override
	public void onError(HttpError error) {
		manager.resetFlags();

	}

	@Override
	public void onSuccess(JSONObject ja) {
		try {
			// getString also turns a numeric 0 into "0", so either form of the code passes.
			if (!("0".equals(ja.getString("code")))) {
				manager.resetFlags();
				return;
			}

			JSONArray it = (JSONArray) ja.get("ext");

			// Each id is tested on its own and unmatched ids are skipped; a later element with the
			// same id overwrites the values stored by an earlier one.
			for (int i = 0; i < it.length(); i++) {
				JSONObject jo = (JSONObject) it.get(i);

				if (jo.getInt("id") == 831) {
					AppConfig.gameInfoEnabled = true;
					AppConfig.gameId = jo.getInt("game_id");
					AppConfig.gameName = jo.getString("game_name");
				}

				if (jo.getInt("id") == 832) {
					manager.leftFunctionButton.setVisibility(View.VISIBLE);
					manager.rightFunctionButton.setVisibility(View.VISIBLE);
					AppConfig.giftEnabled = true;
					GiftView.GIFT_LIST_URL = jo.getString("url");
				}

				if (jo.getInt("id") == 833) {
					manager.leftNewsButton.setVisibility(View.VISIBLE);
					manager.rightNewsButton.setVisibility(View.VISIBLE);
					AppConfig.guideEnabled = true;
					GuideView.currentUrl = jo.getString("url");

				}

				if (jo.getInt("id") == 834) {
					manager.leftServiceButton.setVisibility(View.VISIBLE);
					manager.rightServiceButton.setVisibility(View.VISIBLE);
					AppConfig.bbsEnabled = true;
					GameBBsView.homeUrl = jo.getString("url");

				}

				if (jo.getInt("id") == 835) {
					FloatViewManager.helpUrl = jo.getString("url");
				}

			}
		} catch (JSONException e) {
			// A missing key or wrong type stops the loop at that element; elements already applied
			// stay applied and no flags are reset.
			e.printStackTrace();
		}

	}

}
