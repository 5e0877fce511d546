// Part of the stand-in server (see StandInServer): the user SDK's floating-button configuration
// (which menu entries a game has, its id and name, the forum and help pages) and the messages that
// pop up after a login. Both start from stubs/data/float.json (tables "float_config" and "messages").
package standin.server;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class FloatRoutes implements StandInServer.Routes {

    public void register(final StandInServer server) {
        seed(server);
        // The menu a game's client id has: 831 game id and name, 832 gift list, 833 guide, 834 forum,
        // 835 help; an entry without its url is turned off and left out.
        server.route("/api/v2/egame/online_sdk/show_game_float_chamber.json", request -> {
            JSONObject config = server.table("float_config").optJSONObject(String.valueOf(request.param("client_id")));
            if (config == null) {
                return StandInServer.Response.json(new JSONObject().put("code", "1").put("text", "unknown client"));
            }
            JSONArray ext = new JSONArray();
            if (config.has("game_id")) {
                ext.put(new JSONObject().put("id", 831).put("game_id", config.getInt("game_id"))
                        .put("game_name", config.optString("game_name")));
            }
            String[] keys = {"gift_url", "guide_url", "bbs_url", "help_url"};
            for (int i = 0; i < keys.length; i++) {
                String url = config.optString(keys[i], "");
                if (!url.isEmpty()) {
                    ext.put(new JSONObject().put("id", 832 + i).put("url", url));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("code", "0").put("ext", ext));
        });
        // The messages for a client (or for all, client_id 0) that have started and not yet ended (the
        // client's request_time must be a number); start_time goes out as a date and time text, the answer's
        // request_time is now, for the next request.
        server.route("/api/v2/egame/online_sdk/show_message.json", request -> {
            long now = System.currentTimeMillis();
            try {
                Long.parseLong(String.valueOf(request.param("request_time")));
            } catch (NumberFormatException e) {
                return StandInServer.Response.json(new JSONObject().put("text", "bad request_time"));
            }
            String client = String.valueOf(request.param("client_id"));
            JSONObject messages = server.table("messages");
            JSONArray list = new JSONArray();
            for (Iterator<String> ids = messages.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject m = messages.getJSONObject(id);
                boolean forClient = m.optLong("client_id") == 0 || String.valueOf(m.optLong("client_id")).equals(client);
                if (forClient && m.getLong("start_time") <= now && m.getLong("end_time") > now) {
                    list.put(new JSONObject().put("message_id", Integer.parseInt(id))
                            .put("message_title", m.getString("message_title"))
                            .put("message_content", m.getString("message_content"))
                            .put("url_type", m.optString("url_type", "0"))
                            .put("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.getLong("start_time"))))
                            .put("end_time", m.getLong("end_time")));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("text", "success")
                    .put("ext", new JSONObject().put("request_time", String.valueOf(now)).put("message_list", list)));
        });
    }

    /** Fills the two tables from the data file the first time this server's state has none. */
    private static void seed(StandInServer server) {
        File data = new File(server.wwwDir().getParentFile(), "float.json");
        if (!data.isFile()) {
            return;
        }
        try {
            JSONObject start = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
            for (String table : new String[] {"float_config", "messages"}) {
                if (server.table(table).length() == 0) {
                    JSONObject rows = start.getJSONObject(table);
                    for (Iterator<String> keys = rows.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        server.table(table).put(key, rows.get(key));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubs/data/float.json: " + e, e);
        }
    }
}
