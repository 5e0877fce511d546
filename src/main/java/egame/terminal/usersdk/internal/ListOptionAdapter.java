package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 省份、城市、学校首字母和学校的选项列表
 */
class ListOptionAdapter extends BaseAdapter {
    final ProfileEditPage owner;
    private Activity activity;
    private List items;

    ListOptionAdapter(ProfileEditPage owner, Activity activity, List items) {
        this.owner = owner;
        this.activity = activity;
        this.items = items;
    }

    List getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    ResourceUtil.getLayoutId("egame_myinfo_city_item", activity), parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(ResourceUtil.getIdId("tv_city", activity));
        nameView.setText(((NamedItem) items.get(position)).getName());
        return convertView;
    }
}
