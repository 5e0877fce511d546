/*
 * Turns an activation JSON reply into an ActivationInfo, reading each key leniently so that absent
 * keys become 0 or empty text.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONObject;

public class ActivationParser {

    public static ActivationInfo parseActivation(JSONObject json) {
        ActivationInfo info = new ActivationInfo();
        if(json != null) {
            info.type = json.optInt("type");
            info.code = json.optInt("code");
            info.tips = json.optString("tips");
            info.activationCode = json.optString("activation_code");
            return info;
        }
        // With no JSON at all, the result carries code -11 and the other fields keep their Java
        // defaults.
        info.code = -11;
        return info;
    }
}
