/*
 * Opens the tapped strategy's url in the in-app browser activity, started for a result with
 * request code 1 from the guide view's activity.
 */
package egame.terminal.usersdk.internal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity;

class GuideItemClickListener implements AdapterView.OnItemClickListener {
  final GuideView owner;

  GuideItemClickListener(GuideView guideView) {
    owner = guideView;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    NewsItem item = owner.adapter.getGuide(position);
    Intent intent = new Intent(GuideView.activity, EgameBrowserActivity.class);
    intent.putExtra("url", item.url);
    GuideView.activity.startActivityForResult(intent, 1);
  }
}
