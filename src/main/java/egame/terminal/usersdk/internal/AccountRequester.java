/*
 * Fetches account info with a token. The request is a GET to AppConfig.userInfoUrl with no
 * retries, carrying the token, client id, a fixed vc value and the IMSI in a param header. The raw
 * text is passed through and checked with parse. A good answer reaches onSuccess as text; a bad
 * one becomes an AuthException holding the response, and a network error becomes one holding the
 * error's message.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用令牌取账号信息：取到时把响应原文交给 onSuccess（AccountInfoCallback 在那里解析），失败时交给 onFailure。
 */
public class AccountRequester {
    private final Context context;
    private final String token;

    public AccountRequester(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public void request(final ActionListener listener) {
        // onStart is called on the caller's thread before the request is sent.
        listener.onStart();
        Map headers = new HashMap();
        headers.put("param", "access_token=" + token + "&client_id=" + AppConfig.clientId + "&vc=230"
                + "&imsi=" + UserCache.getImsi(context));
        HttpRequester.send(AppConfig.userInfoUrl,
                new HttpRequestBuilder().setMethod(HttpRequest.GET).setRetryCount(0).setHeaders(headers).build(),
                new ApiCallback<String, String>() {

                    @Override
                    public String parse(String response) {
                        return response;
                    }

                    @Override
                    public void handle(String response) {
                        if (AccountRequester.parse(response) == null) {
                            listener.onFailure(new AuthException(response));
                        } else {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        listener.onFailure(new AuthException(error.getLocalizedMessage()));
                    }
                });
    }

    /** 响应里 ext 的第一个账号；code 不为 0 或没有账号时为 null */
    public static UserInfo parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Example: {"code":0,"ext":[{…}]} gives the first entry; a missing code counts as -1,
            // and an empty or missing ext, or text that is not JSON, gives null.
            if (json.optInt("code", -1) != 0 || json.optJSONArray("ext") == null
                    || json.getJSONArray("ext").length() == 0) {
                return null;
            }
            return new UserInfo(json.getJSONArray("ext").getJSONObject(0));
        } catch (Exception e) {
            return null;
        }
    }
}
