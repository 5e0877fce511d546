// Part of the stand-in server (see StandInServer): the user SDK's gift and guide server. Gifts (with
// their stock of activation codes) and guide articles start from stubs/data/gifts.json and
// stubs/data/guides.json; what each user claimed or searched is kept in the state (tables "gifts"
// and "gift_users").
package standin.server;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class GiftRoutes implements StandInServer.Routes {
    private static final int GUIDE_PAGE_SIZE = 12;
    private final Random random = new Random();
    private JSONObject games = new JSONObject();
    private JSONArray guides = new JSONArray();

    public void register(final StandInServer server) {
        seed(server);
        // The gifts of the caller's game (its client id, from the gift params), each in the caller's state.
        server.route("/api/v2/mobile/gift/list_gift.json", request -> {
            String account = account(server, request);
            int gameId = gameOf(server, request);
            JSONArray list = new JSONArray();
            JSONObject gifts = server.table("gifts");
            for (Iterator<String> ids = gifts.keys(); ids.hasNext(); ) {
                JSONObject gift = gifts.getJSONObject(ids.next());
                if (gameId == 0 || gift.getInt("game_id") == gameId) {
                    list.put(giftJson(server, gift, account));
                }
            }
            return ok(new JSONObject().put("gift_list", list));
        });
        // The caller's claimed (type 0) or searched (type 1) gifts with the codes the caller got.
        server.route("/api/v2/mobile/gift/my_gift.json", request -> {
            String account = account(server, request);
            String kind = "1".equals(request.param("type")) ? "searched" : "claimed";
            JSONArray list = new JSONArray();
            JSONObject mine = account == null ? new JSONObject() : user(server, account).getJSONObject(kind);
            for (Iterator<String> ids = mine.keys(); ids.hasNext(); ) {
                JSONObject gift = server.table("gifts").optJSONObject(ids.next());
                if (gift != null) {
                    list.put(giftJson(server, gift, account).put("gift_activation_code", mine.getString(String.valueOf(gift.getInt("gift_id")))));
                }
            }
            return ok(new JSONObject().put("gift_list", list));
        });
        // Claim (type 0): a code from the stock, once per user. Search (type 1): one of the codes
        // already given out, counted.
        server.route("/api/v2/mobile/gift/get_gift.json", request -> {
            String account = account(server, request);
            JSONObject gift = server.table("gifts").optJSONObject(String.valueOf(request.param("gift_id")));
            boolean search = "1".equals(request.param("type"));
            JSONObject result = new JSONObject();
            if (account == null) {
                result.put("code", -11).put("tips", "token invalid");
            } else if (gift == null) {
                result.put("code", -1).put("tips", "no such gift");
            } else if (gift.optInt("is_expired") == 1) {
                result.put("code", search ? -16 : -13).put("tips", "period over");
            } else if (search) {
                JSONArray issued = gift.getJSONArray("issued");
                if (issued.length() == 0) {
                    result.put("code", -14).put("tips", "no code given out yet");
                } else {
                    String code = issued.getString(random.nextInt(issued.length()));
                    gift.put("pick_count", gift.optInt("pick_count") + 1);
                    user(server, account).getJSONObject("searched").put(String.valueOf(gift.getInt("gift_id")), code);
                    result.put("code", 0).put("type", 1).put("activation_code", code);
                    server.say("gift " + gift.getInt("gift_id") + " searched by " + account + ": " + code);
                }
            } else if (user(server, account).getJSONObject("claimed").has(String.valueOf(gift.getInt("gift_id")))) {
                result.put("code", -15).put("tips", "already claimed");
            } else if (gift.getJSONArray("stock").length() == 0) {
                result.put("code", -14).put("tips", "no codes left");
            } else {
                String code = (String) gift.getJSONArray("stock").remove(0);
                gift.getJSONArray("issued").put(code);
                user(server, account).getJSONObject("claimed").put(String.valueOf(gift.getInt("gift_id")), code);
                result.put("code", 0).put("type", 0).put("activation_code", code);
                server.say("gift " + gift.getInt("gift_id") + " claimed by " + account + ": " + code);
            }
            server.save();
            return ok(new JSONObject().put("result_info", result));
        });
        // One gift in the caller's state, with its game's base info.
        server.route("/api/v2/mobile/gift/gift_detail.json", request -> {
            JSONObject gift = server.table("gifts").optJSONObject(String.valueOf(request.param("gift_id")));
            if (gift == null) {
                return StandInServer.Response.json(new JSONObject().put("code", -1).put("text", "no such gift"));
            }
            JSONObject detail = giftJson(server, gift, account(server, request));
            detail.put("game_base_info", games.optJSONObject(String.valueOf(gift.getInt("game_id"))));
            return ok(new JSONObject().put("gift_detail", detail));
        });
        // Guide articles of the given games (and keyword), 12 a page from pageNum 0, with their total.
        server.route("/data/strategy.json", request -> {
            String keyword = request.param("keyword") == null ? "" : request.param("keyword");
            String gameIds = "," + request.param("game_ids") + ",";
            JSONArray found = new JSONArray();
            for (int i = 0; i < guides.length(); i++) {
                JSONObject article = guides.getJSONObject(i);
                if (gameIds.contains("," + article.getInt("game_id") + ",")
                        && (article.getString("title") + article.getString("description")).contains(keyword)) {
                    found.put(article);
                }
            }
            int page = Integer.parseInt(request.param("pageNum"));
            int size = request.param("pageSize") == null ? GUIDE_PAGE_SIZE : Integer.parseInt(request.param("pageSize"));
            JSONArray dataList = new JSONArray();
            for (int i = page * size; i < found.length() && i < (page + 1) * size; i++) {
                JSONObject article = found.getJSONObject(i);
                dataList.put(new JSONObject().put("id", article.getString("id")).put("title", article.getString("title"))
                        .put("date", article.getString("date")).put("description", article.getString("description"))
                        .put("url", article.getString("url")).put("typeImg", article.getString("typeImg")));
            }
            return StandInServer.Response.json(new JSONObject().put("totalCount", found.length()).put("dataList", dataList));
        });
        // Each guide article's page, at its url's path: its title and description.
        for (int i = 0; i < guides.length(); i++) {
            JSONObject article = guides.optJSONObject(i);
            byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + article.optString("title") + "</title></head><body><p>"
                    + article.optString("description") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            server.route(URI.create(article.optString("url")).getPath(), request -> new StandInServer.Response(200, "text/html; charset=utf-8", page));
        }
    }

    private static StandInServer.Response ok(JSONObject ext) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("code", 0).put("ext", ext));
    }

    /** A gift as the client reads it; type: 0 can claim, 1 codes gone (search), 2 claimed by this user. */
    private JSONObject giftJson(StandInServer server, JSONObject gift, String account) throws Exception {
        String id = String.valueOf(gift.getInt("gift_id"));
        JSONObject user = account == null ? null : user(server, account);
        int left = gift.getJSONArray("stock").length();
        int total = left + gift.getJSONArray("issued").length();
        String code = "";
        int type = left > 0 ? 0 : 1;
        if (user != null && user.getJSONObject("claimed").has(id)) {
            type = 2;
            code = user.getJSONObject("claimed").getString(id);
        } else if (user != null && type == 1 && user.getJSONObject("searched").has(id)) {
            code = user.getJSONObject("searched").getString(id);
        }
        JSONObject json = new JSONObject();
        for (String key : new String[] {"gift_name", "gift_icon", "gift_desc", "gift_introduction", "gift_obtain_period", "gift_exchange_period"}) {
            json.put(key, gift.getString(key));
        }
        return json.put("gift_id", gift.getInt("gift_id")).put("type", type)
                .put("gift_percent", total == 0 ? 0.0 : (double) left / total)
                .put("gift_activation_code", code).put("is_expired", gift.optInt("is_expired"))
                .put("gift_pick_count", gift.optInt("pick_count"))
                .put("gift_detail_url", "http://api.gamesdk.example/api/v2/mobile/gift/gift_detail.json?gift_id=" + id);
    }

    /** The gift params' fields: the "param" value (a query or header) holds access_token and client_id. */
    private static Map<String, String> giftParams(StandInServer.Request request) throws Exception {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String param = request.param("param") != null ? request.param("param") : request.headers.get("param");
        if (param != null) {
            for (String pair : param.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return fields;
    }

    /** The account the token of the request was issued to (table "tokens"), or null. */
    private static String account(StandInServer server, StandInServer.Request request) throws Exception {
        String token = giftParams(request).get("access_token");
        Object owner = token == null ? null : server.table("tokens").opt(token);
        if (owner instanceof JSONObject) {
            owner = ((JSONObject) owner).opt("account");
        }
        return owner == null ? null : owner.toString();
    }

    /** The game of the request's client id (table "float_config"); 0 for an unknown client. */
    private static int gameOf(StandInServer server, StandInServer.Request request) throws Exception {
        JSONObject config = server.table("float_config").optJSONObject(String.valueOf(giftParams(request).get("client_id")));
        return config == null ? 0 : config.optInt("game_id");
    }

    private static JSONObject user(StandInServer server, String account) throws Exception {
        JSONObject users = server.table("gift_users");
        if (!users.has(account)) {
            users.put(account, new JSONObject().put("claimed", new JSONObject()).put("searched", new JSONObject()));
        }
        return users.getJSONObject(account);
    }

    /** The games and articles from the data files; the gifts too, the first time the state has none. */
    private void seed(StandInServer server) {
        File dir = server.wwwDir().getParentFile();
        try {
            JSONObject start = new JSONObject(new String(Files.readAllBytes(new File(dir, "gifts.json").toPath()), "UTF-8"));
            games = start.getJSONObject("games");
            JSONObject gifts = server.table("gifts");
            if (gifts.length() == 0) {
                JSONArray list = start.getJSONArray("gifts");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject gift = list.getJSONObject(i);
                    if (!gift.has("issued")) {
                        gift.put("issued", new JSONArray());
                    }
                    gifts.put(String.valueOf(gift.getInt("gift_id")), gift);
                }
            }
            guides = new JSONObject(new String(Files.readAllBytes(new File(dir, "guides.json").toPath()), "UTF-8")).getJSONArray("articles");
        } catch (Exception e) {
            throw new IllegalStateException("stubs/data/gifts.json, guides.json: " + e, e);
        }
    }
}
