// Part of the stand-in server (see StandInServer): the user SDK's account tab calls - the user's info
// by token, saving the profile, the provinces with their cities and the schools (from
// stubs/data/profile.json), and the avatar upload, whose image is kept beside the server's state
// and served at the url the upload returns.
package standin.server;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProfileRoutes implements StandInServer.Routes {
    /** The path the uploaded images are served at (?name=...). */
    private static final String IMAGE_PATH = "/api/v1/sns/user/image/file";

    public void register(final StandInServer server) {
        final JSONObject data = data(server);
        // The account of the token: its fields as UserInfo reads them.
        server.route("/api/v1/user/info.json", request -> {
            String name = accountOf(server, request);
            if (name == null) {
                return StandInServer.Response.json(new JSONObject().put("code", -1).put("msg", "invalid token"));
            }
            JSONObject account = server.table("accounts").getJSONObject(name);
            JSONObject info = new JSONObject()
                    .put("id", Long.parseLong(account.optString("uid", "0")))
                    .put("name", name)
                    .put("nickname", account.optString("nick", name))
                    .put("phone", account.optString("phone"))
                    .put("sex", account.optInt("sex", 0))
                    .put("status", 0);
            for (String key : new String[] {"province", "city", "birthday", "school", "company", "head_url"}) {
                info.put(key, account.optString(key, ""));
            }
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("ext", new JSONArray().put(info)));
        });
        // Saves the profile; a nickname that another account has is refused with -5.
        server.route("/api/v1/user/update_info.json", request -> {
            String name = accountOf(server, request);
            String nickname = request.param("nickname");
            if (name == null || nickname == null || nickname.trim().isEmpty()) {
                return StandInServer.Response.json(new JSONObject().put("code", -1).put("msg", "invalid token or nickname"));
            }
            JSONObject accounts = server.table("accounts");
            for (Iterator<String> it = accounts.keys(); it.hasNext();) {
                String other = it.next();
                JSONObject account = accounts.optJSONObject(other);
                if (!other.equals(name) && account != null && nickname.equals(account.optString("nick"))) {
                    return StandInServer.Response.json(new JSONObject().put("code", -5).put("msg", "nickname taken"));
                }
            }
            JSONObject account = accounts.getJSONObject(name);
            account.put("nick", nickname);
            account.put("sex", "2".equals(request.param("sex")) ? 2 : 1);
            for (String key : new String[] {"birthday", "province", "city", "school", "company"}) {
                if (request.param(key) != null) {
                    account.put(key, request.param(key));
                }
            }
            server.save();
            return StandInServer.Response.json(new JSONObject().put("code", 0));
        });
        // Every province with its cities.
        server.route("/api/v2/sns/organization.json", request ->
                StandInServer.Response.json(new JSONObject().put("code", 0).put("ext", data.getJSONArray("provinces"))));
        // The initials of a province's schools, "A,B,...".
        server.route("/api/v2/sns/school/letter.json", request -> {
            TreeSet<String> initials = new TreeSet<String>();
            JSONArray schools = data.getJSONArray("schools");
            for (int i = 0; i < schools.length(); i++) {
                JSONObject school = schools.getJSONObject(i);
                if (school.getString("province_id").equals(request.param("province_id"))) {
                    initials.add(school.getString("initial"));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("code", 0)
                    .put("ext", new JSONObject().put("short_name", String.join(",", initials))));
        });
        // A province's schools with this initial.
        server.route("/api/v2/sns/school/info.json", request -> {
            JSONArray found = new JSONArray();
            JSONArray schools = data.getJSONArray("schools");
            for (int i = 0; i < schools.length(); i++) {
                JSONObject school = schools.getJSONObject(i);
                if (school.getString("province_id").equals(request.param("province_id"))
                        && school.getString("initial").equals(request.param("school_initial"))) {
                    found.put(new JSONObject().put("school_id", school.getString("school_id"))
                            .put("school_name", school.getString("school_name")));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("ext", found));
        });
        // The avatar upload (multipart, image in part "img"): kept as a file, becomes the account's
        // head_url, and its url is returned in ext[0].
        server.route("/api/v1/sns/user/image/upload.json", request -> {
            String name = accountOf(server, request);
            byte[] image = request.files.get("img");
            if (name == null || image == null || image.length == 0) {
                return StandInServer.Response.json(new JSONObject().put("code", -1).put("msg", "invalid token or image"));
            }
            JSONObject account = server.table("accounts").getJSONObject(name);
            JSONObject uploads = server.table("avatar_uploads");
            String file = account.optString("uid") + "-" + (uploads.length() + 1) + ".png";
            File dir = new File(server.stateDir(), "avatars");
            dir.mkdirs();
            Files.write(new File(dir, file).toPath(), image);
            String url = "http://" + request.host + IMAGE_PATH + "?name=" + file;
            uploads.put(file, name);
            account.put("head_url", url);
            server.save();
            server.say("avatar of " + name + ": " + url + " (" + image.length + " bytes)");
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("ext", new JSONArray().put(url)));
        });
        // An uploaded image.
        server.route(IMAGE_PATH, request -> {
            String file = request.param("name");
            File path = new File(new File(server.stateDir(), "avatars"), file == null ? "" : file);
            if (file == null || !server.table("avatar_uploads").has(file) || !path.isFile()) {
                return StandInServer.Response.notFound();
            }
            return new StandInServer.Response(200, "image/png", Files.readAllBytes(path.toPath()));
        });
    }

    /** The account name of the request's token: the access_token parameter or the one in the "param" header. */
    private static String accountOf(StandInServer server, StandInServer.Request request) {
        String token = request.param("access_token");
        String header = request.headers.get("param");
        if ((token == null || token.isEmpty()) && header != null) {
            for (String pair : header.split("&")) {
                if (pair.startsWith("access_token=")) {
                    token = pair.substring("access_token=".length());
                }
            }
        }
        String name = token == null ? null : server.table("tokens").optString(token, null);
        return name != null && server.table("accounts").has(name) ? name : null;
    }

    private static JSONObject data(StandInServer server) {
        File file = new File(server.wwwDir().getParentFile(), "profile.json");
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("stubs/data/profile.json: " + e, e);
        }
    }
}
