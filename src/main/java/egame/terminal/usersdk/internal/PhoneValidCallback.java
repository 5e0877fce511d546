/*
 * Maps the phone-check reply onto PhoneValidListener. onValid is called only when code is 0 and
 * ext.is_valid is 1, and any other well-formed reply gives -10013. Request failures, and replies
 * missing a field, go through onError and give -10011.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

final class PhoneValidCallback implements ResponseCallback<JSONObject> {
    
	final PhoneValidListener callback;
	
    PhoneValidCallback(PhoneValidListener callback) {
		this.callback = callback;
	}
	
	@Override
    public JSONObject parse(JSONObject raw) {
        return raw;
    }

    @Override
    public void onSuccess(JSONObject parsed) {
    	try {
			if(parsed.getInt("code") == 0 && parsed.getJSONObject("ext").getInt("is_valid") == 1) {
				callback.onValid();
			} else {
				callback.onError(-10013);
			}
		} catch (JSONException e) {
			onError(new HttpError(e.getMessage()));
		}
    }

    @Override
    public void onError(HttpError err) {
    	callback.onError(-10011);
    }
}
