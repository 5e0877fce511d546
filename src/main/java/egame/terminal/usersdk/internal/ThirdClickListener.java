/*
 * Forwards a view click to the builder's third listener, passing the dialog and the literal which
 * value 1.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class ThirdClickListener implements android.view.View.OnClickListener {
	
	final SelectDialogBuilder builder; 
	final SelectDialog dialog;
	
	ThirdClickListener(SelectDialogBuilder builder, SelectDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	
   public void onClick(View view) {
       builder.thirdListener.onClick(dialog, 1);
   }
}
