/*
 * Holds a row's title, picture, description and time views so GuideAdapter can rebind a recycled
 * row without lookups.
 */
package egame.terminal.usersdk.internal;

import android.widget.ImageView;
import android.widget.TextView;

class GuideViewHolder {
  TextView description;
  ImageView picture;
  TextView time;
  TextView title;
  final GuideAdapter owner;

  GuideViewHolder(GuideAdapter guideAdapter) {
    owner = guideAdapter;
  }
}
