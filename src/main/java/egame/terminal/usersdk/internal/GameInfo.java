/*
 * Builds one game record from a main JSON object, plus optional activity and vote objects, by
 * copying each key into a public field. Every lookup is lenient, so absent keys produce the
 * defaults written in the constructor rather than exceptions. The comma-separated label text is
 * split into an array, and the screenshot array becomes a list of strings.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameInfo {
    public String customerServiceInfo;
    public String gameDetailUrl;
    public int gameId;
    public int networkType;
    public String gameName;
    public long gameSize;
    public int downloadCount;
    public String downloadUrl;
    public String deployTime;
    public int pkgId;
    public String feeName;
    public String moreGiftUrl;
    public String packageName;
    public String version;
    public int versionCode;
    public String cpName;
    public String gameClass;
    public int isAdapted;
    public String labels;
    public String[] labelArray;
    public String introduction;
    public String iconUrl;
    public String likeUrl;
    public String moreUrl;
    public String activeUrl;
    public String activeIntroduction;
    public int voteDownCount;
    public int voteUpCount;
    public int voteState;
    public List gameViewImages;
    public boolean checked;
    public String extraD;
    public String extraE;

    /**
     * jsonObject must be non-null because its keys are read unconditionally. activeJson and
     * voteJson may be null; their fields then stay null or 0.
     */
    public GameInfo(Context context, JSONObject jsonObject, JSONObject activeJson, JSONObject voteJson, JSONObject unusedJson) {
        super();
        gameViewImages = new ArrayList();
        checked = false;
        extraD = "";
        extraE = "";
        customerServiceInfo = jsonObject.optString("customer_service_info");
        gameDetailUrl = jsonObject.optString("game_detail_url");
        // A missing id becomes -1. Below, a missing package name becomes the text "-1", a missing
        // version "1.1" and a missing version code 100, so records lacking those keys carry these
        // marker values.
        gameId = jsonObject.optInt("game_id", -1);
        networkType = jsonObject.optInt("network_type");
        gameName = jsonObject.optString("game_name", "");
        gameSize = jsonObject.optLong("game_size", 0);
        downloadCount = jsonObject.optInt("game_download_count", 0);
        downloadUrl = jsonObject.optString("game_download_url", "");
        deployTime = jsonObject.optString("deployee_time");
        pkgId = jsonObject.optInt("pkg_id", 0);
        // Without a fee_name key, the field gets a fixed default label instead of empty text.
        feeName = jsonObject.optString("fee_name", "免费");
        moreGiftUrl = jsonObject.optString("game_more_gift_url");
        packageName = jsonObject.optString("package_name", "-1");
        version = jsonObject.optString("version", "1.1");
        versionCode = jsonObject.optInt("version_code", 100);
        cpName = jsonObject.optString("cp_name");
        gameClass = jsonObject.optString("game_class");
        isAdapted = jsonObject.optInt("is_game_adaptation");
        labels = jsonObject.optString("game_lable", "");
        // Labels are split only when present and not the literal text "null", which a lenient
        // lookup returns for a JSON null. For example, "rpg,casual" gives {"rpg", "casual"}, while
        // an empty value leaves labelArray null.
        if(!TextUtils.isEmpty(labels) && !"null".equals(labels)) {
            labelArray = labels.split(",");
        } else {
            labelArray = null;
        }
        introduction = jsonObject.optString("game_introduction", "");
        iconUrl = jsonObject.optString("game_icon", "");
        likeUrl = jsonObject.optString("game_like_url", "");
        moreUrl = jsonObject.optString("game_more_url", "");
        if(activeJson != null) {
            activeUrl = activeJson.optString("active_url");
            activeIntroduction = activeJson.optString("active_introduction");
        }
        // Each screenshot entry is stored through toString. An entry that throws on read is
        // skipped and the loop continues, so the list can be shorter than the array.
        JSONArray jsonArray = jsonObject.optJSONArray("game_view_images");
        if(jsonArray != null) {
            int i = 0;
            while(true) {
                if(i >= jsonArray.length()) {
                    break;
                }
                try {
                    gameViewImages.add(jsonArray.get(i).toString());
                } catch (Exception e) {
                }
                i++;
            }
        }
        // Vote counts and state come only from voteJson; keys missing there read as 0.
        if(voteJson != null) {
            voteDownCount = voteJson.optInt("vote_dn_count");
            voteUpCount = voteJson.optInt("vote_up_count");
            voteState = voteJson.optInt("vote_state");
        }
    }
}
