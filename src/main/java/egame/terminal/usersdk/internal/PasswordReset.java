/*
 * Runs a phone password reset in steps: request a validation code, verify the code the user
 * enters, then submit the new password to the find-password endpoint. verifyValidateCode keeps the
 * entered code in validateCode and the final request sends it with the password, so it must run
 * before resetPassword. Each step reports through a ResetPasswordListener wrapped in
 * ValidateCodeCallback, ResetCheckCallback or ResetResponseHandler. The last of these reads
 * context, clientId and phone from this object.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.text.TextUtils;

public class PasswordReset
{

    /**
     * Validation-code type. Code requests accept it only when type % 100 is 3: for example 103
     * passes, while 102 fails with -5.
     */
    private int type;

    private String validateCode;

    private String newPassword;

    private String customUrl = null;

    /**
     * Package-visible so that ResetResponseHandler can store session and account data after a
     * successful reset.
     */
    Context context = null;

    String clientId;

    String phone;

    public PasswordReset(Context context, String clientId, String phone, int type)
    {
        this.context = context;
        this.clientId = clientId;
        this.phone = phone;
        this.type = type;
    }

    public void requestValidateCode(final ResetPasswordListener listener)
    {
        if (type % 100 != 3)
        {
            listener.onFailure(-5, "The type is incorrect.->" + type);
            return;
        }
        // Unlike requestValidateCodeWithPhoneCheck, no local phone check is made here.
        // ValidateCodeCallback maps the server's -5 or -100004 answers.
        ValidCodeApi.checkAndSendCode(clientId, phone, type, new ValidateCodeCallback(this, listener));
    }

    public void requestValidateCodeWithPhoneCheck(final ResetPasswordListener listener)
    {
        if (type % 100 != 3)
        {
            listener.onFailure(-5, "The type is incorrect.");
            return;
        }
        if (TextUtils.isEmpty(phone))
        {
            listener.onFailure(-5, "The phone is null or empty.");
            return;
        }
        ValidCodeApi.sendCode(clientId, phone, type, new ValidateCodeCallback(this, listener));
    }

    public void verifyValidateCode(String code, final ResetPasswordListener listener)
    {
        // Stored before the server answers, so a later resetPassword sends this code whatever the
        // verification result was.
        this.validateCode = code;
        ValidCodeApi.verifyCode(clientId, phone, type, validateCode, new ResetCheckCallback(this, listener));
    }

    public void resetPassword(String password, final ResetPasswordListener listener)
    {
        if (TextUtils.isEmpty(password))
        {
            listener.onFailure(-5, "The password is null or empty.");
            return;
        }
        this.newPassword = password;
        submitPasswordReset(listener);
    }

    private void submitPasswordReset(final ResetPasswordListener listener)
    {
        // Without a usable network nothing is sent and -10003 is reported.
        if (!NetworkUtils.isNetworkUsable(context))
        {
            listener.onFailure(-10003, "Security error.");
            return;
        }

        RequestParams p = new RequestParams();
        p.put("client_id", clientId);
        p.put("phone", phone);
        p.put("check_code", validateCode);
        p.put("password", newPassword);

        HttpRequester.send(getResetPasswordUrl(), new HttpRequestBuilder().setMethod(HttpRequest.POST).setRetryCount(0).setBody(p.toString()).build(),
                new ResetResponseHandler(this, listener));
    }

    private String getResetPasswordUrl()
    {
        // An empty customUrl falls back to the base URL plus the endpoint path, which ends in '?'
        // so query text can follow.
        return TextUtils.isEmpty(customUrl) ? ApiHost.getBaseUrl() + "/api/v1/user/info/find_password_by_phone.json?" : customUrl;
    }
}
