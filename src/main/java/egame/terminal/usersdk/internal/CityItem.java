/*
 * City entry read from a JSON object, named through NamedItem like provinces and schools.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONObject;

public class CityItem implements NamedItem {
    public String cityId;
    public String cityName;

    public CityItem(JSONObject obj){
        cityId = obj.optString("city_id", "");
        cityName = obj.optString("city_name", "");
    }

    @Override
    public String getName() {
        return cityName;
    }
}
