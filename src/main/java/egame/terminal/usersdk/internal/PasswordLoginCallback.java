package egame.terminal.usersdk.internal;

/**
 * 账号密码登录的结果：成功时令牌已保存；失败时给出原因和结果码。
 */
public interface PasswordLoginCallback {
    void onSuccess();

    void onFailure(AuthException error, int code);
}
