/*
 * Registers an account by phone in steps: send a validation code, verify it, then post the user
 * name, password, client id, IMSI, source and code to the register endpoint. All values live in
 * one RegisterParams object that the constructor fills and the steps update. verifyRegisterCode
 * must therefore run before the final post, or check_code will not carry the entered code. Results
 * arrive through RegisterCheckCallback, RegisterCodeCallback or RegisterResponseHandler.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.text.TextUtils;

/**
 * 使用手机号注册
 */
public class RegisterClient
{

    private Context context = null;

    private RegisterParams registerParams = null;

    // 自定义url
    private String customUrl = null;

    /**
     * Validation-code type passed to every ValidCodeApi call; the five-argument constructor uses
     * 102.
     */
    private int type;

    public RegisterClient(Context context, String clientId, String phone, String password, String from)
    {
        this(context, clientId, phone, password, 102, from);
    }

    public RegisterClient(Context context, String clientId, String phone, String password, int type, String from)
    {
        this.context = context;
        this.type = type;
        registerParams = new RegisterParams();
        registerParams.clientId = clientId;
        registerParams.phone = phone;
        registerParams.password = password;

        registerParams.from = from;
        // Read once, here. UserCache.getImsi may fall back to the device's subscriber id and store
        // it.
        registerParams.imsi = UserCache.getImsi(this.context);
    }

    public void submitRegister(final RegisterListener listener)
    {
        // Only the client id is checked here; an empty phone is left for ValidCodeApi to reject.
        if (TextUtils.isEmpty(registerParams.clientId))
        {
            listener.onFailure(-5, "The ClientId is null or empty.");
            return;
        }

        ValidCodeApi.checkAndSendCode(registerParams.clientId, registerParams.phone, this.type, new RegisterCheckCallback(this, listener));
    }

    public void checkPhoneExists(final RegisterListener listener)
    {
        if (TextUtils.isEmpty(registerParams.phone))
        {
            listener.onFailure(-5, "The phone is null or empty.");
            return;
        }
        // Rejects an empty phone locally, then sends the code without the combined check that
        // submitRegister uses.
        ValidCodeApi.sendCode(registerParams.clientId, registerParams.phone, this.type, new RegisterCheckCallback(this, listener));
    }

    public void verifyRegisterCode(String checkCode, final RegisterListener listener)
    {
        // Saved before the server replies, so the final post uses this code whatever the
        // verification result.
        registerParams.checkCode = checkCode;
        ValidCodeApi.verifyCode(registerParams.clientId, registerParams.phone, this.type, registerParams.checkCode, new RegisterCodeCallback(this,
                listener));
    }

    public void setPasswordAndRegister(String password, final RegisterListener listener)
    {
        if (TextUtils.isEmpty(password))
        {
            listener.onFailure(-5, "The password is null or empty.");
            return;
        }
        // Replaces the password given to the constructor.
        registerParams.password = password;
        postRegister(listener);
    }

    private void postRegister(final RegisterListener listener)
    {
        // Without a usable network the step ends with -10003 before any request is made.
        if (!NetworkUtils.isNetworkUsable(context))
        {
            listener.onFailure(-10003, "Security error.");
            return;
        }

        RequestParams p = new RequestParams();
        p.put("username", registerParams.phone);
        p.put("password", registerParams.password);
        p.put("client_id", registerParams.clientId);
        p.put("imsi", registerParams.imsi);
        p.put("fromer", registerParams.from);
        p.put("check_code", registerParams.checkCode);

        // The body is kept on registerParams. If the body is null, a null config is sent instead
        // of a built request.
        registerParams.postBody = p.toString();
        HttpRequester.send(getRegisterUrl(),
                registerParams.postBody == null ? null : new HttpRequestBuilder().setMethod(1).setRetryCount(0)
                        .setBody(registerParams.postBody).build(), new RegisterResponseHandler(this, listener));
    }

    private String getRegisterUrl()
    {
    	// An empty customUrl falls back to the base URL plus the register path.
    	return TextUtils.isEmpty(customUrl) ? ApiHost.getBaseUrl() + "/api/v1/user/register.json?" : customUrl;
    }
}
