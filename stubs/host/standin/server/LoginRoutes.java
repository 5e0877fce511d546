// Part of the stand-in server (see StandInServer): the user SDK's login calls - password login,
// the token check, the auth code for a token (sdk_login, table "auth_codes": code -> uid, read by
// the framework's access-token call) and the single sign-on token. Accounts (table "accounts":
// name -> {uid, password, phone, nick}) are those registered here and those of
// stubs/data/accounts.json, added when the server starts without them.
package standin.server;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Iterator;

import org.json.JSONObject;

final class LoginRoutes implements StandInServer.Routes {
    private static final SecureRandom RANDOM = new SecureRandom();

    public void register(final StandInServer server) {
        seed(server);
        // Account (name or phone) and password -> a new token; code -202 "密码错误" for a wrong password.
        server.route("/api/v1/user/login.json", request -> {
            String user = request.param("username");
            String name = user == null ? null : RegisterRoutes.accountName(server, user);
            if (name == null) {
                return StandInServer.Response.json(new JSONObject().put("code", -201).put("text", "账号不存在"));
            }
            if (!server.table("accounts").getJSONObject(name).optString("password").equals(request.param("password"))) {
                return StandInServer.Response.json(new JSONObject().put("code", -202).put("text", "密码错误"));
            }
            JSONObject token = RegisterRoutes.newToken(server, name);
            server.save();
            server.say("login " + name);
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("text", "success").put("ext", token));
        });
        // Is the token (in the "param" header) still valid: code 0, else -1.
        server.route("/oauth/token/login", request ->
                StandInServer.Response.json(new JSONObject().put("code", accountOf(server, token(request)) != null ? 0 : -1)));
        // An auth code for a token this server issued; the framework swaps it for the uid.
        server.route("/oauth/sdk_login", request -> {
            String name = accountOf(server, request.param("token"));
            if (name == null) {
                return StandInServer.Response.json(new JSONObject().put("code", -10012).put("msg", "invalid token"));
            }
            String code = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
            server.table("auth_codes").put(code, server.table("accounts").getJSONObject(name).optString("uid"));
            server.save();
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("ext", new JSONObject().put("code", code)));
        });
        // A new token of the token's account, as a top-level object; an unknown token gives "error".
        server.route("/oauth/sso_login", request -> {
            String name = accountOf(server, request.param("token"));
            if (name == null) {
                return StandInServer.Response.json(new JSONObject().put("error", "invalid_token"));
            }
            JSONObject token = RegisterRoutes.newToken(server, name);
            server.save();
            return StandInServer.Response.json(token);
        });
    }

    /** The access_token of the request's "param" header (or parameter). */
    private static String token(StandInServer.Request request) {
        String param = request.headers.get("param");
        if (param != null) {
            for (String pair : param.split("&")) {
                if (pair.startsWith("access_token=")) {
                    return pair.substring("access_token=".length());
                }
            }
        }
        return request.param("access_token");
    }

    /** The account name a token was issued to, or null. */
    private static String accountOf(StandInServer server, String token) {
        String name = token == null ? null : server.table("tokens").optString(token, null);
        return name != null && server.table("accounts").has(name) ? name : null;
    }

    private static void seed(StandInServer server) {
        File file = new File(server.wwwDir().getParentFile(), "accounts.json");
        try {
            JSONObject start = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getJSONObject("accounts");
            JSONObject accounts = server.table("accounts");
            for (Iterator<String> it = start.keys(); it.hasNext();) {
                String name = it.next();
                if (!accounts.has(name)) {
                    accounts.put(name, start.getJSONObject(name));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubs/data/accounts.json: " + e, e);
        }
    }
}
