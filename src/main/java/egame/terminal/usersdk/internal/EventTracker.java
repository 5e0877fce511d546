/*
 * Sends analytics events to EgameAgent.onEvent, tagged "user_sdk" and the current
 * AppConfig.clientId; the page and menu trackers call trackEvent directly. The login, SSO and
 * notification helpers first build a HashMap of string values and then pass it to trackEvent.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;

import cn.egame.terminal.sdk.log.EgameAgent;

import egame.terminal.usersdk.beans.Message;

import java.util.HashMap;
import java.util.List;

public class EventTracker {

    /*~~~~~~~~~~~~~~~~~~~~~~~~~~ Stats Helper Methods ~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
    private static HashMap buildMessageParams(Message msg) {
        HashMap params = new HashMap();
        params.put("msg_id", "" + msg.message_id);
        return params;
    }

    /**
     * The list must hold at least one message. Ids are joined with ";" and the trailing separator
     * is removed, so ids 5 and 7 give "5;7;" and then "5;7". With an empty list, lastIndexOf
     * returns -1 and deleteCharAt throws.
     */
    private static HashMap buildMessageIdsParams(List<Message> messages) {
        HashMap params = new HashMap();
        StringBuilder messageIds = new StringBuilder();
        for (Message m : messages) {
            messageIds.append(m.message_id).append(";");
        }
        messageIds.deleteCharAt(messageIds.lastIndexOf(";"));
        params.put("msg_id", messageIds.toString());
        return params;
    }

    public static void trackOauthLogin(Context context) {
        trackLogin(context, "oauth");
    }
    public static void trackNotificationShow(Context context, Message msg) {
        HashMap params = buildMessageParams(msg);
        trackEvent(context, "notification_show", params);
    }

    /**
     * Both login events share this body and differ only in process, "oauth" or "sso", sent with
     * the fixed sdk_version value.
     */
    private static void trackLogin(Context context, String process) {
        HashMap params = new HashMap();
        params.put("sdk_version", "230");
        params.put("process", process);
        trackEvent(context, "login", params);
    }

    public static void trackSsoFrom(Context context, String clientId, boolean isFirstLogin) {
        HashMap params = new HashMap();
        params.put("client_id", clientId);
        params.put("is_first_login", isFirstLogin ? "1" : "0");
        trackEvent(context, "sso_from", params);
    }

    public static void trackNotificationPass(Context context, List<Message> msg) {
        HashMap params = buildMessageIdsParams(msg);
        trackEvent(context, "notification_pass", params);
    }

    public static void trackSsoLogin(Context context) {
        trackLogin(context, "sso");
    }

    static void trackEvent(Context context, String eventName, HashMap params) {
        // Concatenating with "" turns clientId into its string form whatever its declared type.
        EgameAgent.onEvent(context, eventName, params, "user_sdk", AppConfig.clientId + "", null);
    }
    /*~~~~~~~~~~~~~~~~~~~~~~~~ END Stats Helper Methods ~~~~~~~~~~~~~~~~~~~~~~~~~*/
}
