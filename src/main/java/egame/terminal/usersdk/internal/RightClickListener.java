/*
 * Click handler for a dialog's right button that forwards the click, with the dialog, to the right
 * listener kept in the builder's params.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class RightClickListener implements View.OnClickListener{

    final DialogBuilder dialogBuilder;
    final SafeDialog item;
    RightClickListener(DialogBuilder builder, SafeDialog item) {
        super();
        this.dialogBuilder = builder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The listener is looked up at click time, so it must be set in params, and be non-null,
        // before the button is pressed.
        this.dialogBuilder.params.rightListener.onSelect(item);
    }
}
