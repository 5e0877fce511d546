/*
 * EgameUser.start passes this listener on to the login flow.
 */
package egame.terminal.usersdk;

/**
 * 登录结果回调：成功时给出授权码，失败时给出结果码，取消时无参数。
 */
public interface CallBackListener {
    void onSuccess(String code);

    void onFailed(int code);

    void onCancel();
}
