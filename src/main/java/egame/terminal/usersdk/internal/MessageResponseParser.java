/*
 * Parses the server's message-list response and keeps a local database copy of each message. As a
 * ResponseCallback, parse returns the JSON unchanged and onSuccess hands it to handleMessages,
 * while onError goes straight to the listener's onFailure. handleMessages builds Message objects,
 * drops those already marked read in preferences, upserts each one into the database, and passes
 * the unread ones with the request time to the listener.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;

import egame.terminal.usersdk.beans.Message;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageResponseParser implements ResponseCallback {
    final MessagePushView owner;
    final Context context;
    final MessageListener listener;

    MessageResponseParser(MessagePushView messagePushView, Context context, MessageListener messageListener) {
        this.owner = messagePushView;
        this.context = context;
        this.listener = messageListener;
    }

    @Override
    public Object parse(Object obj) {
        return passThrough((JSONObject) obj);
    }

    @Override
    public void onError(HttpError error) {
        this.listener.onFailure();
    }

    /**
     * A JSONException is printed and reported to the listener as a failure.
     */
    public void handleMessages(JSONObject response) {
        List arrayList = new ArrayList();
        try {
            // Only a text field equal to success, ignoring case, is accepted; any other value
            // reports failure, and a missing field throws and fails as well.
            if (response.getString("text").equalsIgnoreCase("success")) {
                JSONObject ext = (JSONObject) response.get("ext");
                String requestTime = ext.getString("request_time");
                JSONArray messageList = ext.getJSONArray("message_list");
                int index = 0;
                while (index < messageList.length()) {
                    JSONObject item = messageList.getJSONObject(index);
                    Message notification = new Message();
                    notification.url_type = item.getString("url_type");
                    notification.message_title = item.getString("message_title");
                    notification.message_id = item.getInt("message_id");
                    notification.message_content = item.getString("message_content");
                    // end_time is read as a long and taken by Timestamp as epoch milliseconds.
                    notification.end_time = new Timestamp(item.getLong("end_time"));
                    notification.start_time = item.getString("start_time");
                    // only messages not yet marked as read are shown
                    if (!SdkPrefs.getValue(this.context, notification.message_title).equalsIgnoreCase("" + notification.message_id)) {
                        // The read mark is the id stored under the message title, so a changed id
                        // or a cleared mark makes the message unread again.
                        arrayList.add(notification);
                    }
                    // Every parsed message, read or not, is stored: it is inserted when its id is
                    // new, replaced by delete-then-insert when its content differs, and left alone
                    // otherwise.
                    try {
                        DbManager instance = DbManager.getInstance(SdkPrefs.dbConfig);
                        List query = instance.query(Message.class, SelectBuilder.create(Message.class).selectAll().addCondition("message_id", "=", Integer.valueOf(notification.message_id)));
                        if (query.size() == 0) {
                            instance.insert(notification);
                        } else if (!((Message) query.get(0)).message_content.equalsIgnoreCase(notification.message_content)) {
                            instance.delete(DeleteBuilder.create(Message.class).addCondition("message_id", "=", Integer.valueOf(notification.message_id)));
                            instance.insert(notification);
                        }
                    } catch (DbException dbException) {
                        // A database failure is printed and skipped; the message stays in the
                        // result list.
                        dbException.printStackTrace();
                    }
                    index++;
                }
                // Called once after the loop, possibly with an empty list, which
                // MessageLoadCallback answers by closing the popup.
                listener.onSuccess(arrayList, requestTime);
                return;
            }
            listener.onFailure();
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFailure();
        }
    }

    public JSONObject passThrough(JSONObject response) {
        return response;
    }

    @Override
    public void onSuccess(Object obj) {
        handleMessages((JSONObject) obj);
    }
}
