// Part of the stand-in server (see StandInServer): the user SDK's host list, phone format check and
// images. Images are files of the www folder (game icons: /images/icon/<game_id>.png, the default
// avatar: /images/avatar/default.png) or images the server was given (an uploaded avatar), kept in
// the state table "images" (path -> base64 PNG) and answered under their path.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Iterator;

public final class InfraRoutes implements StandInServer.Routes {
    /** Where an image given to the server is answered: http://<host><path>. */
    public static final String IMAGE_DIR = "/images/";

    public void register(final StandInServer server) {
        // The hosts the SDK may use: the one it reached the server under, then any kept in table "hosts".
        server.route("/api/v2/egame/host.json", request -> {
            JSONArray hosts = new JSONArray();
            if (request.host != null) {
                hosts.put(request.host.replaceFirst(":80$", ""));
            }
            for (Iterator<String> it = server.table("hosts").keys(); it.hasNext();) {
                String host = it.next();
                if (!host.equals(hosts.optString(0))) {
                    hosts.put(host);
                }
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
        JSONObject images = server.table("images");
        for (Iterator<String> it = images.keys(); it.hasNext();) {
            String path = it.next();
            serveImage(server, path, Base64.getDecoder().decode(images.optString(path)));
        }
    }

    /**
     * Keeps an image the server was given (e.g. an uploaded avatar) under IMAGE_DIR + name and
     * answers it from then on; returns its path. The caller saves the state.
     */
    public static String putImage(StandInServer server, String name, byte[] png) throws Exception {
        String path = IMAGE_DIR + name;
        server.table("images").put(path, Base64.getEncoder().encodeToString(png));
        serveImage(server, path, png);
        return path;
    }

    private static void serveImage(StandInServer server, String path, byte[] png) {
        server.route(path, request -> new StandInServer.Response(200, "image/png", png));
    }
}
