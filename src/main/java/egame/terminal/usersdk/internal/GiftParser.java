/*
 * Maps a gift JSON object onto a GiftInfo, one key per field, with lenient lookups so absent keys
 * give 0, NaN or empty text.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONObject;

public class GiftParser {

    /**
     * jsonObject must be non-null; unlike the activation parser, there is no fallback result.
     */
    public static GiftInfo parseGift(JSONObject jsonObject) {
        GiftInfo info = new GiftInfo();
        // Some JSON keys differ from the field names: "type" fills state, and "gift_introduction"
        // fills useMethod below.
        info.state = jsonObject.optInt("type");
        info.iconUrl = jsonObject.optString("gift_icon");
        info.title = jsonObject.optString("gift_name");
        // The percentage arrives as a double and is narrowed to float. A missing key yields NaN,
        // which stays NaN after the cast.
        info.progress = (float)jsonObject.optDouble("gift_percent");
        info.content = jsonObject.optString("gift_desc");
        info.id = jsonObject.optInt("gift_id");
        info.period = jsonObject.optString("gift_obtain_period");
        info.exchangeTime = jsonObject.optString("gift_exchange_period");
        info.activationCode = jsonObject.optString("gift_activation_code");
        info.expired = jsonObject.optInt("is_expired");
        info.useMethod = jsonObject.optString("gift_introduction");
        info.searchCount = jsonObject.optInt("gift_pick_count");
        info.detailUrl = jsonObject.optString("gift_detail_url");
        return info;
    }
}
