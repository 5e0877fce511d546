/*
 * Handles the host-list reply: when "text" equals "success" in any letter case, it copies the
 * ext.host_url strings in order into a list and passes them to HttpClient.setHosts under a fixed
 * key. Errors and malformed JSON are dropped, so setHosts is not called.
 */
package egame.terminal.usersdk.internal;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HostUrlCallback implements ResponseCallback<JSONObject> {

	@Override
	public JSONObject parse(JSONObject response) {
		return response;
	}

	@Override
	public void onError(HttpError error) {
	}

	@Override
	public void onSuccess(JSONObject response){
		try {
			if (response.getString("text").equalsIgnoreCase("success")) {
				JSONArray hostArray = ((JSONObject) response.get("ext")).getJSONArray("host_url");
				LinkedList<String> hosts = new LinkedList<String>();
				for (int i = 0; i < hostArray.length(); i++) {
					hosts.add(hostArray.getString(i));
				}
				HttpClient.getInstance().setHosts("8888018", hosts);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
