/*
 * Fills the message popup once the message request returns. A failure closes the dialog and shows
 * a network toast. A success saves the request time as the last timestamp, shows the first
 * message, and wires the checkbox and confirm button to the loaded list.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.view.View;

import egame.terminal.usersdk.beans.Message;

import java.util.List;

class MessageLoadCallback implements MessageListener {
    final MessagePushView owner;

    MessageLoadCallback(MessagePushView messagePushView) {
        this.owner = messagePushView;
    }

    @Override
    public void onFailure() {
        LoginWindowManager.getInstance().dismissProgressDialog();
        owner.dialog.dismiss();
        ToastUtil.getInstance(MessagePushView.activity);
        ToastUtil.show("网络异常");
    }

    @Override
    public void onSuccess(List messages, String request_time) {
        SdkPrefs.setLastTimeStamp((Context) MessagePushView.activity, request_time);
        owner.index = 0;
        LoginWindowManager.getInstance().dismissProgressDialog();
        // An empty list only saves the timestamp and closes the popup.
        if (messages.size() == 0) {
            owner.dialog.dismiss();
            return;
        }
        owner.webView.loadData(((Message) messages.get(0)).message_content, "text/html;charset=utf-8", "UTF-8");
        owner.checkBox.setChecked(false);
        owner.leftArrow.setVisibility(View.GONE);
        EventTracker.trackNotificationShow(MessagePushView.activity, (Message) messages.get(0));
        // readMessages gets every message except the first, which is already on screen; messages
        // keeps all of them.
        owner.readMessages.addAll(messages);
        owner.messages.addAll(messages);
        owner.readMessages.remove(messages.get(0));
        owner.showContent();
        owner.titleView.setText(((Message) messages.get(0)).message_title);
        owner.checkBox.setOnClickListener(new SelectAllListener(this, messages));
        owner.cancelButton.setOnClickListener(new MessageConfirmListener(this));
        // The right arrow appears only when there is a further message to page to.
        if (messages.size() == 1) {
            owner.rightArrow.setVisibility(View.GONE);
        } else if (messages.size() > 1) {
            owner.rightArrow.setVisibility(View.VISIBLE);
        }
    }
}
