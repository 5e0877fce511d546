package egame.terminal.usersdk.internal;

import org.json.JSONObject;

public class GiftParser {

    public static GiftInfo parseGift(JSONObject jsonObject) {
        GiftInfo info = new GiftInfo();
        info.type = jsonObject.optInt("type");
        info.iconUrl = jsonObject.optString("gift_icon");
        info.name = jsonObject.optString("gift_name");
        info.percent = (float)jsonObject.optDouble("gift_percent");
        info.desc = jsonObject.optString("gift_desc");
        info.giftId = jsonObject.optInt("gift_id");
        info.obtainPeriod = jsonObject.optString("gift_obtain_period");
        info.exchangePeriod = jsonObject.optString("gift_exchange_period");
        info.activationCode = jsonObject.optString("gift_activation_code");
        info.isExpired = jsonObject.optInt("is_expired");
        info.introduction = jsonObject.optString("gift_introduction");
        info.pickCount = jsonObject.optInt("gift_pick_count");
        info.detailUrl = jsonObject.optString("gift_detail_url");
        return info;
    }
}
