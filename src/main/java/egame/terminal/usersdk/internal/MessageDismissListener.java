package egame.terminal.usersdk.internal;

import android.content.DialogInterface;

class MessageDismissListener implements DialogInterface.OnDismissListener {
    final MessagePushView owner;
    final String url;

    MessageDismissListener(MessagePushView owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.messages.clear();
        LoginWindowManager.getInstance().release();
        LoginWindowManager.dialogShowing = false;
        LoginWindowManager.showDelayed(MessagePushView.currentActivity, 2000);
        LoginWindowManager.completeLogin(url);
    }
}
