/*
 * Forwards a view click to the builder's second listener, passing the dialog and
 * DialogInterface.BUTTON2 as the pressed button.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.view.View;

class SecondClickListener implements android.view.View.OnClickListener {
	
    final SelectDialogBuilder builder;
    final SelectDialog dialog;

    SecondClickListener(SelectDialogBuilder builder, SelectDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        builder.secondListener.onClick(dialog, DialogInterface.BUTTON2);
    }
}
