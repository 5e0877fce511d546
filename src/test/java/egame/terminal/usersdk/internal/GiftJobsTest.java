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

import egame.terminal.usersdk.customview.FloatViewActivity;
import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** The gift tab (claim, search, my gifts, detail, copy) and the guide tab, from the floating menu. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {
    private Device device;

    /** Logged in, the menu entry (function = gifts, news_center = guides) tapped, its page loaded. */
    private void open(String entry, int gameId) throws Exception {
        device = FloatJobsTest.boot();
        device.server().table("float_config").getJSONObject("8888018").put("game_id", gameId);
        device.call("login", 7);
        device.run("type et_input_name 13300000001");
        device.run("type et_input_password 123456");
        device.run("tap egame_login");
        assertTrue(device.waitFor(() -> FloatJobsTest.shown(device, "egame_mesgpush_canclebt"), 20));
        device.run("tap egame_mesgpush_canclebt");
        device.pump(2500);
        device.run("tap egame_floatll");
        device.run("tap " + (FloatJobsTest.shown(device, "lrb_" + entry) ? "lrb_" : "rrb_") + entry);
        assertTrue(device.waitFor(() -> device.activity() instanceof FloatViewActivity, 10));
    }

    private void open(String entry) throws Exception {
        open(entry, 5001);
    }

    @After
    public void forgetGuides() {
        // The guide page keeps its articles for the app's life; each test is a new start.
        if (device != null && device.activity() != null) {
            GuideView.getInstance(device.activity()).resetData();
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

    private String dialogCode() {
        assertTrue(device.waitFor(() -> FloatJobsTest.shown(device, "gift_get_dialog_active_code_textView"), 10));
        return text("gift_get_dialog_active_code_textView");
    }

    private JSONObject serverGift(int id) throws Exception {
        return device.server().table("gifts").getJSONObject(String.valueOf(id));
    }

    @Test
    public void claimCopyClaimAgainAndSearch() throws Exception {
        open("function");
        assertTrue(rows(0, 3));
        assertEquals(String.format(string("gift_remain"), "100"), text("egame_gift_item_remain_textView"));
        assertNotNull(((ImageView) device.find("egame_gift_item_img")).getDrawable());

        device.run("tap egame_gift_item_get_textView");
        assertEquals("TDNEW-0001", dialogCode());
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
        assertTrue(dialogCode().startsWith("TDFIRST-"));
        assertEquals("4", text("egame_gift_item_get_times_textView"));
        assertEquals(4, serverGift(103).getInt("pick_count"));
        assertTrue(rows(2, 1));
    }

    @Test
    public void myGiftTabsListCodesAndSwitchBySwipeAndTap() throws Exception {
        open("function");
        assertTrue(rows(0, 3));
        device.run("tap egame_gift_item_get_textView#1");
        String claimed = dialogCode();
        device.run("tap egame_dialog_common_left_btn");
        device.run("tap egame_gift_item_get_textView#2");
        String searched = dialogCode();
        device.run("tap egame_dialog_common_left_btn");
        assertTrue(rows(1, 1));
        assertTrue(rows(2, 1));

        ViewPager pager = (ViewPager) device.find("container");
        device.run("drag container -250 0");
        assertTrue(device.waitFor(() -> pager.getCurrentItem() == 1, 5));
        assertTrue(device.waitFor(() -> device.find("my_gift_activecode_textView") != null, 5));
        assertEquals(claimed, text("my_gift_activecode_textView"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) device.find("titles")).getChildAt(0);
        tabs.getChildAt(2).performClick();
        assertTrue(device.waitFor(() -> pager.getCurrentItem() == 2, 5));
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
        assertEquals(searched, ((TextView) device.find("my_gift_activecode_textView", 1)).getText().toString());
        device.run("tap my_gift_copy_textView#1");
        assertEquals(searched, clipboard());
    }

    @Test
    public void detailShowsTheGiftClaimsCopiesAndLeaves() throws Exception {
        open("function");
        assertTrue(rows(0, 3));
        device.run("tap relativelayout#1");
        assertTrue(device.waitFor(() -> FloatJobsTest.shown(device, "ll_egame_detail"), 10));
        assertEquals("周末礼包", text("game_gift_name"));
        assertEquals("钻石×50，体力×20", text("egame_giftdetail_giftcontent"));
        assertEquals("2026-12-01 至 2027-03-31", text("egame_giftdetail_getPeriod"));
        assertTrue(text("egame_giftdetail_usemethd").contains("兑换码"));
        assertFalse(FloatJobsTest.shown(device, "rl_activate_code"));

        device.run("tap btn_get_num");
        assertEquals("TDWKD-0001", dialogCode());
        device.run("tap egame_dialog_common_left_btn");
        assertEquals("TDWKD-0001", text("tv_activate_code"));
        assertFalse(device.find("btn_get_num").isEnabled());
        device.run("tap btn_copy_activate_code");
        assertEquals("TDWKD-0001", clipboard());

        // The title leaves for the list, where the gift is now taken; a claimable one's detail shows no code row.
        device.run("tap egame_activity_titiletv");
        assertTrue(device.waitFor(() -> FloatJobsTest.shown(device, "egame_gift_get_listView"), 10));
        assertEquals(2, ((GiftInfo) list(0).getAdapter().getItem(1)).state);
        device.run("tap relativelayout#0");
        assertTrue(device.waitFor(() -> "新手礼包".equals(text("game_gift_name")), 10));
        assertFalse(FloatJobsTest.shown(device, "rl_activate_code"));
        assertTrue(FloatJobsTest.shown(device, "egame_gift_item_remain_textView"));
        device.back();
        assertTrue(device.waitFor(() -> FloatJobsTest.shown(device, "egame_gift_get_listView"), 10));
        assertFalse(FloatJobsTest.shown(device, "ll_egame_detail"));
    }

    @Test
    public void guidesLoadByPagesAndOpenInTheBrowser() throws Exception {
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
        assertFalse(FloatJobsTest.shown(device, "egame_list_footer_progress"));

        guide.list().setSelection(0);
        device.pump(100);
        device.run("tap title#2");
        assertTrue(device.waitFor(() -> device.activity() instanceof EgameBrowserActivity, 10));
        assertEquals("http://portal.example/article/3.html", device.activity().getIntent().getStringExtra("url"));
    }

    @Test
    public void guideWithoutArticlesShowsNoData() throws Exception {
        // This client's game has no articles.
        open("news_center", 5002);
        assertTrue(device.waitFor(() -> FloatJobsTest.shown(device, "ll_noData"), 10));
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
