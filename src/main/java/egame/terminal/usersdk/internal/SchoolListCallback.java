/*
 * Fills a school-picker adapter from the replies to ProfileEditPage.loadSchools. A reply is read
 * either as a comma-separated short_name string inside an "ext" object or as an "ext" array of
 * school records. The resulting SchoolItems are appended to the adapter's existing items, and the
 * adapter is then notified.
 */
package egame.terminal.usersdk.internal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolListCallback implements ResponseCallback {
    final ProfileEditPage owner;
    /**
     * True for the request made when a province is tapped, whose reply is read in the short_name
     * form.
     */
    final boolean shortNameMode;
    final String[] args;
    final ListOptionAdapter adapter;

    SchoolListCallback(ProfileEditPage owner, boolean shortNameMode, String[] args, ListOptionAdapter adapter) {
        this.owner = owner;
        this.shortNameMode = shortNameMode;
        this.args = args;
        this.adapter = adapter;
    }

    @Override
    public Object parse(Object object) {
        // Only casts, so the response must already be a JSONObject.
        return passThrough((JSONObject)object);
    }

    public JSONObject passThrough(JSONObject object){
        return object;
    }

    @Override
    public void onError(HttpError httpError) {
        ToastUtil.showResId(ResourceUtil.getStringId("egame_name_network_error",
                ProfileEditPage.activity));
    }

    @Override
    public void onSuccess(Object object) {
        parseSchools((JSONObject) object);
    }

    public void parseSchools(JSONObject object) {
        // Any exception while reading the reply is caught and ignored, so malformed data shows no
        // toast.
        try {
            String[] abbr = null;
            List<SchoolItem> itemList = new ArrayList<>();
            int code = object.optInt("code");
            if (code == 0) {
                if (shortNameMode) {
                    // A short_name of A,B,C gives three entries, each later wrapped in a
                    // SchoolItem.
                    String abbrStr = object.optJSONObject("ext").optString("short_name", "");
                    abbr = abbrStr.split(",");
                } else {
                    JSONArray arr = object.optJSONArray("ext");
                    // When ext is an object rather than an array, the short_name form is used
                    // instead.
                    if (arr == null) {
                        String abbrStr = object.optJSONObject("ext").optString("short_name", "");
                        abbr = abbrStr.split(",");
                    } else {
                        for (int i = 0; i < arr.length(); i++) {
                            SchoolItem item = new SchoolItem(arr.getJSONObject(i));
                            itemList.add(item);
                        }
                    }
                }

                // Records are used only when two arguments were sent (province and initial) and
                // ext is an array. Otherwise the short names become the items.
                if (args.length > 1 && object.optJSONArray("ext") != null) {
                    // Items are appended to what the adapter already lists, not swapped in.
                    adapter.getItems().addAll(itemList);
                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < abbr.length; i++) {
                        SchoolItem item = new SchoolItem(abbr[i]);
                        itemList.add(item);
                    }
                    adapter.getItems().addAll(itemList);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
        }
    }
}
