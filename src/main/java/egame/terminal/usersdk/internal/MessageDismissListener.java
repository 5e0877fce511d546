/*
 * When the message dialog closes, this empties both message lists, closes the login dialogs,
 * clears dialogShowing and shows the float 2000 ms later. It then reports success with the value
 * stored as url, which is the token given to showMessages.
 */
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
        owner.readMessages.clear();
        LoginWindowManager.getInstance().dismissDialogs();
        LoginWindowManager.dialogShowing = false;
        LoginWindowManager.showFloatDelayed(MessagePushView.currentActivity, 2000);
        LoginWindowManager.notifySuccess(url);
    }
}
