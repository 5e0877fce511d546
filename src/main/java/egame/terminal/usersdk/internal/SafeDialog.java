/*
 * Dialog tied to an Activity: dismiss runs only while that activity is not finishing and swallows
 * any failure, and only the back key reaches the default key handling.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class SafeDialog extends Dialog {
	private Activity activity;

	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public SafeDialog(Context context, int theme) {
		super(context, theme);
		this.activity = (Activity) context;
	}

	@Override
	public void dismiss() {
		if (activity != null) {
			if (!activity.isFinishing()) {
				try{
					super.dismiss();
				}catch(Exception e){
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return super.onKeyDown(keyCode, event);  
		}
		return false;
	}
}
