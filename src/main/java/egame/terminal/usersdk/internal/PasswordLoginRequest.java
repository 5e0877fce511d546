package egame.terminal.usersdk.internal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录：成功时保存令牌文件和账号名，失败时把服务器的说明交给回调（网络错误的说明带 "network"）。
 */
public class PasswordLoginRequest implements ApiCallback<String, JSONObject> {
    private final Context context;
    private final String clientId;
    private final String clientSecret;
    private final String userName;
    private final String password;
    private final String extra;
    private PasswordLoginCallback callback;

    public PasswordLoginRequest(Context context, String clientId, String clientSecret,
            String userName, String password, String extra) {
        this.context = context;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.userName = userName;
        this.password = password;
        this.extra = extra;
    }

    private String getLoginUrl() {
        return ApiHost.getBaseUrl() + "/api/v1/user/login.json?";
    }

    public void execute(PasswordLoginCallback callback) {
        this.callback = callback;
        RequestParams params = new RequestParams();
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        params.put("username", userName);
        params.put("password", password);
        params.put("imsi", UserCache.getImsi(context));
        params.put("extra", extra);
        HttpRequester.post(getLoginUrl() + params.toString(), this);
    }

    @Override
    public JSONObject parse(String response) throws JSONException {
        return new JSONObject(response);
    }

    @Override
    public void handle(JSONObject json) {
        int code = json.optInt("code", -10001);
        TokenInfo user = code == 0 ? TokenInfo.fromJson(json.optJSONObject("ext")) : null;
        if (user == null) {
            callback.onFailure(new AuthException(json.optString("text")), code);
            return;
        }
        UserCache.saveUser(context, user);
        UserCache.saveUserFile(context, user, password, userName);
        UserCache.setAccountName(context, userName);
        callback.onSuccess();
    }

    @Override
    public void onError(HttpError error) {
        String message = error.getErrorType() == HttpError.TYPE_NETWORK
                ? "network error: " + error.getLocalizedMessage() : String.valueOf(error.getLocalizedMessage());
        callback.onFailure(new AuthException(message), -10003);
    }
}
