package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvafen.td.Towerdefence;

import egame.terminal.usersdk.customview.FloatViewActivity;
import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/**
 * The gift tab (claim, search, my gifts, detail, copy) and the guide tab, each opened from the
 * floating menu and left by its "完成". All in one test with one device: Robolectric starts each
 * test afresh, and the SDK keeps its login in static state, so a JVM has one login. The guides come
 * first, while the client's game (float config) is one without articles.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {
    private Device device;

    private boolean shown(String id) {
        View view = device.find(id);
        return view != null && view.isShown();
    }

    /** The menu entry (function = gifts, news_center = guides) tapped on the game, its page opened. */
    private void open(String entry) throws Exception {
        if (device == null) {
            device = Device.boot();
            // The client's game (float config): one without articles for the first job.
            device.server().table("float_config").getJSONObject("8888018").put("game_id", 5002);
            device.call("login", 7);
            device.run("type et_input_name 13300000001");
            device.run("type et_input_password 123456");
            device.run("tap egame_login");
            assertTrue(device.waitFor(() -> shown("egame_mesgpush_canclebt"), 20));
            device.run("tap egame_mesgpush_canclebt");
        }
        assertTrue(device.waitFor(() -> shown("egame_floatll"), 10));
        device.run("tap egame_floatll");
        device.run("tap " + (shown("lrb_" + entry) ? "lrb_" : "rrb_") + entry);
        assertTrue(device.waitFor(() -> device.activity() instanceof FloatViewActivity, 10));
    }

    private void leave() throws Exception {
        // The page's "完成" (in the browser it closes the tabbed activity too).
        if (!(device.activity() instanceof Towerdefence)) {
            device.run("tap egame_activity_finish");
            device.pump(1000);
        }
    }

    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    private String string(String name) {
        return device.app().getString(ResourceUtil.getStringId(name, device.app()));
    }

    private ListView list(int page) {
        String id = page == 0 ? "egame_gift_get_listView" : "egame_my_gift_fragment_listView";
        return (ListView) device.find(id, page == 2 ? 1 : 0);
    }

    private boolean rows(int page, int count) {
        return device.waitFor(() -> list(page) != null && list(page).getAdapter() != null && list(page).getAdapter().getCount() == count, 10);
    }

    private String clipboard() {
        return String.valueOf(((ClipboardManager) device.app().getSystemService(Context.CLIPBOARD_SERVICE)).getText());
    }

    /** The code in the result dialog, once a dialog with a code that starts so shows (an older one may still be closing). */
    private String dialogCode(String prefix) {
        device.waitFor(() -> shown("gift_get_dialog_active_code_textView") && text("gift_get_dialog_active_code_textView").startsWith(prefix), 10);
        return text("gift_get_dialog_active_code_textView");
    }

    private JSONObject serverGift(int id) throws Exception {
        return device.server().table("gifts").getJSONObject(String.valueOf(id));
    }

    @Test
    public void giftAndGuideJobs() throws Exception {
        guideWithoutArticlesShowsAnEmptyList();
        leave();
        guidesLoadByPagesAndOpenInTheBrowser();
        leave();
        claimCopyClaimAgainAndSearch();
        leave();
        detailShowsTheGiftClaimsCopiesAndLeaves();
        leave();
        myGiftTabsListCodesAndSwitchBySwipeAndTap();
        leave();
        offlineDetailAndListShowNoData();
    }

    /** With the network off a gift row and a 已领 row open the no-data page, and so does the list, until its retry finds the network. */
    private void offlineDetailAndListShowNoData() throws Exception {
        for (String row : new String[] {"relativelayout", "my_gift_item"}) {
            open("function");
            assertTrue(rows(1, 2));
            device.run("network off");
            device.run("tap " + row);
            assertTrue(device.waitFor(() -> shown("iv_noData") && !shown("egame_activity_buttom"), 10));
            device.run("network on");
            leave();
        }
        device.run("network off");
        open("function");
        assertTrue(device.waitFor(() -> shown("iv_noData") && !shown("container"), 10));
        // Its retry brings the gift page back: the no-data page again while offline, the rows once online.
        device.run("tap iv_noData");
        assertTrue(device.waitFor(() -> shown("iv_noData") && !shown("container") && !shown("ll_loading"), 10));
        device.run("network on");
        device.run("tap iv_noData");
        assertTrue(device.waitFor(() -> shown("egame_activity_buttom") && !shown("ll_noData"), 10));
        assertTrue(rows(0, 3));
    }

    private void guideWithoutArticlesShowsAnEmptyList() throws Exception {
        open("news_center");
        assertTrue(device.waitFor(() -> shown("egame_guide_list"), 10));
        assertTrue(GuideView.getInstance(device.activity()).items.isEmpty());
        assertFalse(shown("ll_noData"));
        // Back on the game the button asks for the config again: now the game with gifts and articles.
        device.server().table("float_config").getJSONObject("8888018").put("game_id", 5001);
    }

    private void claimCopyClaimAgainAndSearch() throws Exception {
        open("function");
        assertTrue(rows(0, 3));
        assertEquals(String.format(string("gift_remain"), "100"), text("egame_gift_item_remain_textView"));
        assertNotNull(((ImageView) device.find("egame_gift_item_img")).getDrawable());

        device.run("tap egame_gift_item_get_textView");
        assertEquals("TDNEW-0001", dialogCode("TDNEW-"));
        device.run("tap egame_dialog_common_right_btn");
        assertEquals("TDNEW-0001", clipboard());
        assertEquals(4, serverGift(101).getJSONArray("stock").length());
        assertTrue(rows(1, 1));
        assertEquals("TDNEW-0001", ((GiftInfo) list(1).getAdapter().getItem(0)).activationCode);
        assertTrue(device.waitFor(() -> ((GiftInfo) list(0).getAdapter().getItem(0)).progress == 0.8f, 10));
        assertEquals(2, ((GiftInfo) list(0).getAdapter().getItem(0)).state);

        // The same claim once more, as the row's claim button sends it: the client's "already got".
        GetGiftAdapter adapter = (GetGiftAdapter) list(0).getAdapter();
        adapter.startGet((GiftInfo) adapter.getItem(0), (GetGiftViewHolder) device.find("relativelayout").getTag());
        assertTrue(device.waitFor(() -> string("egame_gift_got").equals(device.lastToast()), 10));
        assertEquals(4, serverGift(101).getJSONArray("stock").length());

        // The third gift has no codes left: search one that was given out; its counter rises.
        assertEquals("3", text("egame_gift_item_get_times_textView"));
        device.run("tap egame_gift_item_get_textView#2");
        assertTrue(dialogCode("TDFIRST-").startsWith("TDFIRST-"));
        // The result empties the list and loads it again: the counter is read once its row is back.
        assertTrue(device.waitFor(() -> device.find("egame_gift_item_get_times_textView") != null, 10));
        assertEquals("4", text("egame_gift_item_get_times_textView"));
        assertEquals(4, serverGift(103).getInt("pick_count"));
        assertTrue(rows(2, 1));
    }

    private void detailShowsTheGiftClaimsCopiesAndLeaves() throws Exception {
        open("function");
        assertTrue(rows(0, 3));
        // The gift taken before: its code, no claim.
        device.run("tap relativelayout#0");
        assertTrue(device.waitFor(() -> shown("ll_egame_detail") && "新手礼包".equals(text("game_gift_name")), 10));
        assertEquals("TDNEW-0001", text("tv_activate_code"));
        assertFalse(device.find("btn_get_num").isEnabled());
        device.run("tap egame_activity_titiletv");
        assertTrue(device.waitFor(() -> shown("egame_gift_get_listView"), 10));

        // A claimable one: content, periods, use, the game's icon; no code row left from the gift before.
        device.run("tap relativelayout#1");
        assertTrue(device.waitFor(() -> shown("ll_egame_detail") && "周末礼包".equals(text("game_gift_name")), 10));
        assertEquals("钻石×50，体力×20", text("egame_giftdetail_giftcontent"));
        assertEquals("2026-12-01 至 2027-03-31", text("egame_giftdetail_getPeriod"));
        assertEquals("2026-12-01 至 2027-06-30", text("egame_giftdetail_exchangetime"));
        assertTrue(text("egame_giftdetail_usemethd").contains("兑换码"));
        assertNotNull(((ImageView) device.find("iv_game_icon")).getDrawable());
        assertFalse(shown("rl_activate_code"));
        assertTrue(shown("egame_gift_item_remain_textView"));

        device.run("tap btn_get_num");
        assertEquals("TDWKD-0001", dialogCode("TDWKD-"));
        device.run("tap egame_dialog_common_left_btn");
        assertEquals("TDWKD-0001", text("tv_activate_code"));
        assertFalse(device.find("btn_get_num").isEnabled());
        device.run("tap btn_copy_activate_code");
        assertEquals("TDWKD-0001", clipboard());

        device.back();
        assertTrue(device.waitFor(() -> shown("egame_gift_get_listView"), 10));
        assertFalse(shown("ll_egame_detail"));
        assertTrue(device.waitFor(() -> ((GiftInfo) list(0).getAdapter().getItem(1)).state == 2, 10));
    }

    private void myGiftTabsListCodesAndSwitchBySwipeAndTap() throws Exception {
        open("function");
        assertTrue(rows(1, 2));
        assertTrue(rows(2, 1));
        ViewPager pager = (ViewPager) device.find("container");
        device.run("drag container -250 0");
        assertTrue(device.waitFor(() -> pager.getCurrentItem() == 1, 5));
        assertTrue(device.waitFor(() -> device.find("my_gift_activecode_textView", 1) != null, 5));
        assertEquals("TDNEW-0001", text("my_gift_activecode_textView"));
        assertEquals("TDWKD-0001", ((TextView) device.find("my_gift_activecode_textView", 1)).getText().toString());

        ViewGroup tabs = (ViewGroup) ((ViewGroup) device.find("titles")).getChildAt(0);
        tabs.getChildAt(2).performClick();
        assertTrue(device.waitFor(() -> pager.getCurrentItem() == 2, 5));
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
        TextView searched = (TextView) device.find("my_gift_activecode_textView", 2);
        assertTrue(searched.getText().toString().startsWith("TDFIRST-"));
        device.run("tap my_gift_copy_textView#2");
        assertEquals(searched.getText().toString(), clipboard());
    }

    private void guidesLoadByPagesAndOpenInTheBrowser() throws Exception {
        open("news_center");
        CustomListViewRows guide = new CustomListViewRows();
        assertTrue(device.waitFor(() -> guide.count() == 12, 10));
        // A pull up past the end loads the next page (and, still at the end, the one after).
        device.run("drag egame_guide_list 0 -3000");
        assertTrue(device.waitFor(() -> guide.count() >= 24, 10));
        // The footer loads what is left; with all loaded it only closes again.
        for (int i = 0; i < 2; i++) {
            guide.list().setSelection(guide.count());
            device.pump(100);
            device.run("tap egame_list_footer_content");
            device.realTime(2500);
        }
        assertEquals(26, guide.count());
        assertEquals("塔防攻略第26期", ((NewsItem) guide.list().getAdapter().getItem(25)).title);
        assertFalse(shown("egame_list_footer_progress"));

        guide.list().setSelection(0);
        device.pump(100);
        device.run("tap title#2");
        assertTrue(device.waitFor(() -> device.activity() instanceof EgameBrowserActivity, 10));
        assertEquals("http://portal.example/article/3.html", device.activity().getIntent().getStringExtra("url"));
    }

    private final class CustomListViewRows {
        ListView list() {
            return (ListView) device.find("egame_guide_list");
        }

        int count() {
            ListView list = list();
            return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
        }
    }
}
