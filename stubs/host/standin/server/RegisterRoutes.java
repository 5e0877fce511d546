// Part of the stand-in server (see StandInServer): the user SDK's registration and password calls
// (account check, SMS codes, register, find password by phone) and the SMS centre of the one-key
// SMS registration, which the device's carrier hook hands each sent SMS to (deliverSms).
package standin.server;

import java.security.SecureRandom;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterRoutes implements StandInServer.Routes {
    /** The SMS centre numbers of the one-key registration, per carrier. */
    static final String MOBILE_CENTER = "1065900000001";
    static final String TELECOM_CENTER = "1065900000002";
    static final String UNICOM_CENTER = "1065900000003";

    private static final SecureRandom RANDOM = new SecureRandom();

    public void register(final StandInServer server) {
        // Does an account of this name (or with this phone) exist?
        server.route("/api/v1/user/check_account.json", request -> {
            String account = request.param("user_account");
            if (account == null || account.isEmpty()) {
                return StandInServer.Response.json(new JSONObject().put("code", -1).put("msg", "user_account missing"));
            }
            int exists = accountName(server, account) != null ? 1 : 0;
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("ext", new JSONObject().put("is_exist", exists)));
        });
        // Sends a code to the phone: kept per phone and type, printed as the SMS it stands for.
        server.route("/api/v1/user/valid/get_code.json", request -> {
            String phone = request.param("phone");
            String type = request.param("type");
            if (phone == null || phone.isEmpty() || type == null || type.isEmpty()) {
                return StandInServer.Response.json(new JSONObject().put("code", -1).put("msg", "phone or type missing"));
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            server.table("valid_codes").put(phone + ":" + type, code);
            server.save();
            server.say("SMS to " + phone + ": code " + code + " (type " + type + ")");
            return StandInServer.Response.json(new JSONObject().put("code", 0));
        });
        // Is the code the one last sent to this phone for this type?
        server.route("/api/v1/user/valid/verify_code.json", request -> {
            boolean right = codeMatches(server, request.param("phone"), request.param("type"), request.param("check_code"));
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("ext", new JSONObject().put("main", right)));
        });
        // Registers the phone as an account with the password, once its code (type 102) is right.
        server.route("/api/v1/user/register.json", request -> {
            String phone = request.param("username");
            String password = request.param("password");
            if (!codeMatches(server, phone, "102", request.param("check_code"))) {
                return StandInServer.Response.json(new JSONObject().put("code", -100005).put("msg", "wrong code"));
            }
            if (accountName(server, phone) != null) {
                return StandInServer.Response.json(new JSONObject().put("code", -100003).put("msg", "phone exists"));
            }
            if (!passwordValid(password)) {
                return StandInServer.Response.json(new JSONObject().put("code", -5).put("msg", "password must have 6-20 characters"));
            }
            createAccount(server, phone, password, phone);
            server.table("valid_codes").remove(phone + ":102");
            server.save();
            server.say("registered " + phone);
            return StandInServer.Response.json(new JSONObject().put("code", 0));
        });
        // Sets a new password for the phone's account once its code (type 103) is right; answers a
        // new token for it.
        server.route("/api/v1/user/info/find_password_by_phone.json", request -> {
            String phone = request.param("phone");
            String password = request.param("password");
            String name = phone == null ? null : accountName(server, phone);
            if (name == null) {
                return StandInServer.Response.json(new JSONObject().put("code", -100004).put("msg", "phone not registered"));
            }
            if (!codeMatches(server, phone, "103", request.param("check_code"))) {
                return StandInServer.Response.json(new JSONObject().put("code", -100005).put("msg", "wrong code"));
            }
            if (!passwordValid(password)) {
                return StandInServer.Response.json(new JSONObject().put("code", -5).put("msg", "password must have 6-20 characters"));
            }
            server.table("accounts").getJSONObject(name).put("password", password);
            server.table("valid_codes").remove(phone + ":103");
            JSONObject tokenInfo = newToken(server, name);
            server.save();
            server.say("password of " + name + " reset");
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("ext", tokenInfo));
        });
        // The SMS centre numbers of the one-key registration.
        server.route("/api/v1/user/register/sms/channel.json", request -> StandInServer.Response.json(new JSONObject().put("code", 0)
                .put("ext", new JSONObject().put("mobile", MOBILE_CENTER).put("telecom", TELECOM_CENTER).put("unicom", UNICOM_CENTER))));
        // The result of the one-key registration of a SIM: its phone and a new token once the SMS
        // came (0 new account, -202 the phone had one already), -201 while it has not come.
        server.route("/api/v1/user/register/sms/search.json", request -> {
            JSONObject registration = server.table("sms_registrations").optJSONObject(String.valueOf(request.param("imsi")));
            if (registration == null) {
                return StandInServer.Response.json(new JSONObject().put("code", 0).put("ext", new JSONObject().put("code", -201)));
            }
            String name = registration.getString("account");
            JSONObject tokenInfo = newToken(server, name);
            server.save();
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("ext", new JSONObject()
                    .put("code", registration.getInt("code")).put("phone", registration.getString("phone")).put("token_info", tokenInfo)));
        });
    }

    /**
     * An SMS that a phone sent to a number (the carrier's delivery): a registration SMS to one of
     * the centre numbers ("eur" then the client id, code, IMSI and channel, each after its length
     * as one base-36 digit) registers the sender's phone, the number of the SIM of that IMSI.
     */
    public static void deliverSms(StandInServer server, String senderPhone, String to, String body) throws JSONException {
        synchronized (server) {
            server.say("SMS from " + senderPhone + " to " + to + ": " + body);
            if (!(MOBILE_CENTER.equals(to) || TELECOM_CENTER.equals(to) || UNICOM_CENTER.equals(to)) || body == null || !body.startsWith("eur")) {
                return;
            }
            String[] fields = new String[4];
            int at = 3;
            for (int i = 0; i < fields.length; i++) {
                if (at >= body.length()) {
                    return;
                }
                int length = Character.digit(body.charAt(at), 36);
                if (length < 0 || at + 1 + length > body.length()) {
                    return;
                }
                fields[i] = body.substring(at + 1, at + 1 + length);
                at += 1 + length;
            }
            String imsi = fields[2];
            if (imsi.isEmpty() || senderPhone == null || senderPhone.isEmpty()) {
                return;
            }
            String name = accountName(server, senderPhone);
            int code = 0;
            if (name == null) {
                name = createAccount(server, senderPhone, Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36), senderPhone);
                server.say("registered " + senderPhone + " by SMS");
            } else {
                code = -202;
            }
            server.table("sms_registrations").put(imsi, new JSONObject().put("phone", senderPhone).put("account", name).put("code", code));
            server.save();
        }
    }

    /** The name of the account that is called so or has this phone, or null. */
    static String accountName(StandInServer server, String nameOrPhone) {
        JSONObject accounts = server.table("accounts");
        if (accounts.has(nameOrPhone)) {
            return nameOrPhone;
        }
        for (Iterator<String> it = accounts.keys(); it.hasNext();) {
            String name = it.next();
            JSONObject account = accounts.optJSONObject(name);
            if (account != null && nameOrPhone.equals(account.optString("phone"))) {
                return name;
            }
        }
        return null;
    }

    /** A new account in the shared "accounts" table, with the next free numeric uid. */
    static String createAccount(StandInServer server, String name, String password, String phone) throws JSONException {
        JSONObject accounts = server.table("accounts");
        long uid = 100000;
        for (Iterator<String> it = accounts.keys(); it.hasNext();) {
            JSONObject account = accounts.optJSONObject(it.next());
            if (account != null) {
                try {
                    uid = Math.max(uid, Long.parseLong(account.optString("uid")));
                } catch (NumberFormatException e) {
                    // a uid that is not a number keeps the count
                }
            }
        }
        accounts.put(name, new JSONObject().put("uid", String.valueOf(uid + 1)).put("password", password)
                .put("phone", phone).put("nick", phone));
        return name;
    }

    /** A new access token of the account (shared "tokens" table: token -> account name), as TokenInfo reads it. */
    static JSONObject newToken(StandInServer server, String name) throws JSONException {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        server.table("tokens").put(token, name);
        return new JSONObject().put("access_token", token).put("expires_in", 7 * 24 * 3600)
                .put("user_id", server.table("accounts").getJSONObject(name).optString("uid"));
    }

    private static boolean codeMatches(StandInServer server, String phone, String type, String code) {
        if (phone == null || type == null || code == null || code.isEmpty()) {
            return false;
        }
        return code.equals(server.table("valid_codes").optString(phone + ":" + type, null));
    }

    private static boolean passwordValid(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }
}
