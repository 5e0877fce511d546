/*
 * Caches one claimable row's widgets so getView looks them up once per inflated layout; the
 * adapter's show methods switch which are visible.
 */
package egame.terminal.usersdk.internal;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GetGiftViewHolder {

	final GetGiftAdapter adapter;
	public ImageView icon;
	public TextView titleView;
	public ProgressBar progressBar;
	public TextView remainView;
	public TextView contentView;
	public TextView getButton;
	public TextView getTimesView;
	public LinearLayout remainLayout;
	public LinearLayout getNumLayout;
	public TextView detailView;

	public GetGiftViewHolder(GetGiftAdapter adapter) {
		this.adapter = adapter;
	}
}
