/*
 * Caches one held-gift row's widgets so getView finds them once per inflated layout and rebinds
 * them for each gift.
 */
package egame.terminal.usersdk.internal;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyGiftViewHolder {

	final MyGiftAdapter adapter;
	public TextView titleView;
	public ImageView iconView;
	public TextView activeCodeView;
	public LinearLayout gotLayout;
	public TextView periodView;
	public TextView randomGotView;
	public TextView copyView;

	public MyGiftViewHolder(MyGiftAdapter adapter) {
		this.adapter = adapter;
	}
}
