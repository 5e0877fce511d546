// Stand-in for the maker's analytics SDK (cn.egame.terminal.sdk.log.EgameAgent), which is not to be had:
// it only logs each event it is given.
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class EgameAgent {
    public static void onEvent(Context context, String event, HashMap params, String module, String clientId,
            String extra) {
        Log.i("EgameAgent", "event " + event + " " + params + " module=" + module + " client_id=" + clientId);
    }
}
