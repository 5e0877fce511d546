/*
 * Message page kept as one instance per activity. initView binds the title bar and list and hides
 * the page. showMessages marks it as the current view and reloads every saved Message from the
 * database sorted by message_id. It then either shows the list or covers it with LoadingView in
 * its no-data state. Tapping the title bar leaves the page and shows the account page and tab bar
 * again.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import egame.terminal.usersdk.beans.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息页：列出 Message 表里保存的推送消息，最新的在前；没有消息时显示无数据
 */
public class AccountMsgView extends ProfileBaseView implements View.OnClickListener {

    private static AccountMsgView instance;

    private TextView titleBar;
    private ListView messageList;
    /**
     * The adapter reads this field on each call, so showMessages must replace it before
     * notifyDataSetChanged.
     */
    private List messages = new ArrayList();
    private MessageAdapter adapter = new MessageAdapter();

    protected AccountMsgView(Activity activity) {
        super(activity);
    }

    public static AccountMsgView getInstance(Activity activity) {
        // A different activity gets a new page, so views bound to an earlier activity are not
        // reused.
        if (instance == null || AccountMsgView.activity != activity) {
            instance = new AccountMsgView(activity);
        }
        return instance;
    }

    @Override
    public void initView(View view) {
        titleBar = (TextView) findViewByName("egame_accmesg_titile");
        messageList = (ListView) findViewByName("message_list");
        messageList.setAdapter(adapter);
        titleBar.setOnClickListener(this);
        hideView();
    }

    public void showMessages() {
        AppConfig.currentView = "GameAccountMessageView";
        messages = loadMessages();
        adapter.notifyDataSetChanged();
        if (messages.isEmpty()) {
            hideView();
            LoadingView.getInstance(activity).showView();
            // Loading is shown first and then switched to the no-data state by showNoData.
            LoadingView.getInstance(activity).showLoading();
            showNoData();
        } else {
            LoadingView.getInstance(activity).hideView();
            showView();
        }
    }

    private List loadMessages() {
        List list = new ArrayList();
        // On a DbException the empty list is kept, so the page falls through to no data.
        try {
            list = DbManager.getInstance(SdkPrefs.dbConfig).query(Message.class,
                    SelectBuilder.create(Message.class).selectAll());
        } catch (DbException e) {
            SdkLogger.warn("AccountMsgView", "messages: " + e.getMessage());
        }
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                // Example: ids 3, 7 and 5 sort to 7, 5, 3.
                return ((Message) b).message_id - ((Message) a).message_id;
            }
        });
        return list;
    }

    @Override
    public void showNoData() {
        LoadingView.getInstance(activity).showNoData();
    }

    @Override
    public void hide() {
        // Hiding and leaving are the same step here.
        releaseResources();
    }

    /** 离开消息页：连同盖着的无数据页一起隐藏，回到账户页 */
    @Override
    public void releaseResources() {
        hideView();
        LoadingView.getInstance(activity).hideView();
        // AccountView checks this value before refreshing or showing no data, so late results land
        // only on the account page.
        AppConfig.currentView = "GameAccountView";
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar) {
            releaseResources();
            AccountView.getInstance(activity).showView();
            GameTabView.getInstance(activity).showView();
        }
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused; each call only resets the title and time text.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        ResourceUtil.getLayoutId("egame_user_sdk_message_list", activity), parent, false);
            }
            Message message = (Message) messages.get(position);
            ((TextView) convertView.findViewById(ResourceUtil.getIdId("egame_messagelist_title", activity)))
                    .setText(message.message_title);
            ((TextView) convertView.findViewById(ResourceUtil.getIdId("egame_message_time", activity)))
                    .setText(message.start_time);
            return convertView;
        }
    }
}
