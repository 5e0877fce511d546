/*
 * Handles the confirm button of the message popup by reporting messages as passed to the tracker,
 * then closing the dialog if there is one.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class MessageConfirmListener implements View.OnClickListener {
    final MessageLoadCallback owner;

    MessageConfirmListener(MessageLoadCallback messageLoadCallback) {
        this.owner = messageLoadCallback;
    }

    @Override
    public void onClick(View view) {
        // A checked box reports every loaded message; an unchecked box reports only readMessages,
        // and nothing when that list is empty.
        if (owner.owner.checkBox.isChecked()) {
            EventTracker.trackNotificationPass(MessagePushView.activity, owner.owner.messages);
        } else if (owner.owner.readMessages.size() != 0) {
            EventTracker.trackNotificationPass(MessagePushView.activity, owner.owner.readMessages);
        }
        if (owner.owner.dialog != null) {
            owner.owner.dialog.dismiss();
        }
    }
}
