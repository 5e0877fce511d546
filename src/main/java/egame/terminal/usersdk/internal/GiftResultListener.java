package egame.terminal.usersdk.internal;

public interface GiftResultListener {

    void onSuccess(GiftResult result);

    void onFailure(int errorCode);
}
