/*
 * School entry with an id and name, built either from a server JSON object or from a name alone,
 * and named through NamedItem.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONObject;

public class SchoolItem implements NamedItem {
    public String schoolId;
    public String schoolName;

    public SchoolItem(JSONObject schoolSeverObj ) {
        schoolId = schoolSeverObj.optString("school_id", "");
        schoolName = schoolSeverObj.optString("school_name", "");
    }

    /**
     * Sets only the name, so schoolId stays null, whereas the JSON constructor gives empty text
     * for a missing id.
     */
    public SchoolItem(String name){
        schoolName = name;
    }

    @Override
    public String getName() { return schoolName; }
}
