/*
 * Feeds GuideView's list with one row per NewsItem, reusing row views through a GuideViewHolder
 * stored as the view's tag. The list is the same object GuideView fills, so after GuideView
 * changes it the adapter only needs notifyDataSetChanged.
 */
package egame.terminal.usersdk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class GuideAdapter extends BaseAdapter {
  final GuideView owner;
  private List<NewsItem> items;

  public GuideAdapter(GuideView guideView, List<NewsItem> list) {
    owner = guideView;
    this.items = list;
  }

  /**
   * Typed access used by the item click listener; a position outside the list throws.
   */
  public NewsItem getGuide(int position) {
    return (NewsItem)this.items.get(position);
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int position) {
    return getGuide(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids shift when the list is cleared and refilled.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    GuideViewHolder holder;
    // The layout is inflated and its four child views looked up only for a new row; recycled rows
    // get them back from the tag.
    if (convertView == null) {
      holder = new GuideViewHolder(this);
      convertView = LayoutInflater.from(GuideView.activity).inflate(ResourceUtil.getLayoutId("game_strategies_item", GuideView.activity), null);
      holder.title = ((TextView)convertView.findViewById(ResourceUtil.getIdId("title", GuideView.activity)));
      holder.picture = ((ImageView)convertView.findViewById(ResourceUtil.getIdId("iv_pic", GuideView.activity)));
      holder.description = ((TextView)convertView.findViewById(ResourceUtil.getIdId("tv_des", GuideView.activity)));
      holder.time = ((TextView)convertView.findViewById(ResourceUtil.getIdId("tv_time", GuideView.activity)));
      convertView.setTag(holder);
    } else {
      holder = (GuideViewHolder)convertView.getTag();
    }
    // Every bind sets the title, description and time, so a recycled row shows none of its earlier
    // item's text.
    NewsItem item = (NewsItem)this.items.get(position);
    holder.title.setText(item.title);
    holder.description.setText(item.description);
    holder.time.setText(item.date);
    // The picture is loaded from the item's imageUrl field.
    owner.imageLoader.displayImage(item.imageUrl, holder.picture, SdkPrefs.adOptions);
    return convertView;
  }
}
