// Part of the stand-in server (see StandInServer): the user SDK's host list and phone format check.
// The images the SDK loads are files of the www folder (game icons: /images/icon/<game_id>.png, the
// default avatar: /images/avatar/default.png) or avatars uploaded to ProfileRoutes.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InfraRoutes implements StandInServer.Routes {
    public void register(final StandInServer server) {
        // The hosts the SDK may use: this server answers under the one the SDK reached it by.
        server.route("/api/v2/egame/host.json", request -> {
            JSONArray hosts = new JSONArray();
            if (request.host != null) {
                hosts.put(request.host.replaceFirst(":80$", ""));
            }
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("text", "success")
                    .put("ext", new JSONObject().put("host_url", hosts)));
        });
        // A mobile number: 11 digits starting with 1 (an optional +86 in front).
        server.route("/api/v1/user/valid/phone/format.json", request -> {
            String phone = request.param("phone");
            boolean valid = phone != null && phone.replaceFirst("^\\+86", "").matches("1\\d{10}");
            return StandInServer.Response.json(new JSONObject().put("code", 0)
                    .put("ext", new JSONObject().put("is_valid", valid ? 1 : 0)));
        });
    }
}
