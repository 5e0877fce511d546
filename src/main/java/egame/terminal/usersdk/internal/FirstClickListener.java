/*
 * Forwards a view click to the builder's first listener, passing the dialog and
 * DialogInterface.BUTTON1 as the pressed button.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.view.View;

class FirstClickListener implements android.view.View.OnClickListener {
	
	final SelectDialogBuilder builder; 
	final SelectDialog dialog;
	
	FirstClickListener(SelectDialogBuilder builder, SelectDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	
    public void onClick(View view) {
        builder.firstListener.onClick(dialog, DialogInterface.BUTTON1);
    }
}
