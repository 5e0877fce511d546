/*
 * Province record read from JSON: its id and name, plus a list of CityItem objects built from the
 * nested "citys" array. The province name is exposed through NamedItem.
 */
package egame.terminal.usersdk.internal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationGroup implements NamedItem {
    public List cities;
    public String provinceId;
    public String provinceName;

    public OrganizationGroup(JSONObject jsonObject) {
        super();
        provinceId = jsonObject.optString("province_id", "");
        provinceName = jsonObject.optString("province_name", "");
        JSONArray jsonArray = jsonObject.optJSONArray("citys");
        cities = new ArrayList();
        int i = 0;
        // A missing "citys" array leaves cities as an empty list rather than null.
        while(jsonArray != null && i < jsonArray.length())   {
            // An element that is not a JSON object makes getJSONObject throw; it is skipped and
            // the remaining cities are still read.
            try {
                CityItem cityItem = new CityItem(jsonArray.getJSONObject(i));
                cities.add(cityItem);
            } catch (JSONException e) {
            }
            i++;
        }
    }

    @Override
    public String getName() {
        return provinceName;
    }
}
