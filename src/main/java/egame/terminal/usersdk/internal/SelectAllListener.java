/*
 * Applies the popup checkbox to every loaded message in preferences. When checked, it stores each
 * message id under its title, which MessageResponseParser treats as read and filters out on the
 * next load. When unchecked, it overwrites each entry with an empty value, clearing the mark.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

import egame.terminal.usersdk.beans.Message;

import java.util.List;

class SelectAllListener implements View.OnClickListener {
    final MessageLoadCallback owner;

    final List messages;

    SelectAllListener(MessageLoadCallback messageLoadCallback, List list) {
        this.owner = messageLoadCallback;
        this.messages = list;
    }

    @Override
    public void onClick(View view) {
        if (owner.owner.checkBox.isChecked()) {
            for (int i = 0; i < this.messages.size(); i++) {
                SdkPrefs.putValue(MessagePushView.activity, ((Message) this.messages.get(i)).message_title, "" + ((Message) this.messages.get(i)).message_id);
            }
            return;
        }
        for (int i = 0; i < this.messages.size(); i++) {
            SdkPrefs.putValue(MessagePushView.activity, ((Message) this.messages.get(i)).message_title, "");
        }
    }
}
