package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import egame.terminal.usersdk.customview.FloatViewActivity;
import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity;
import egame.terminal.usersdk.customview.floatview.FloatView;

import com.galvafen.td.Towerdefence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/**
 * The jobs after a login, through the program, in the order a player meets them: the message pop-up,
 * the floating button and its menu, the tabbed activity and its back key, the guide browser, help.
 * One device for all (the SDK keeps its session in static state, so a JVM has one login).
 */
@RunWith(RobolectricTestRunner.class)
public class FloatJobsTest {

    /** Boots and logs in through the login window, up to the message pop-up that follows the login. */
    static Device loggedIn(Device d) throws Exception {
        d.call("login", 7);
        d.run("type et_input_name 13300000001");
        d.run("type et_input_password 123456");
        d.run("tap egame_login");
        assertTrue(d.waitFor(() -> shown(d, "egame_mesgpush_canclebt"), 20));
        return d;
    }

    static boolean shown(Device d, String id) {
        View v = d.find(id);
        return v != null && v.isShown();
    }

    static FloatView button(Device d) {
        View v = d.find("egame_floatll");
        return v == null ? null : (FloatView) v.getParent();
    }

    static String text(Device d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    static float saved(Device d, boolean x) {
        String key = "" + Integer.valueOf(8888018).hashCode();
        return x ? SdkPrefs.getLastX(d.app(), key) : SdkPrefs.getLastY(d.app(), key);
    }

    @Test
    public void afterLogin() throws Exception {
        Device d = Device.boot();
        // the server turns the forum off for this game
        d.server().table("float_config").getJSONObject("8888018").remove("bbs_url");
        loggedIn(d);

        // message pop-up: one message at a time, the arrows page; ticked and closed, the login completes
        assertEquals("欢迎来到塔防", text(d, "egame_mesgpush_titletv"));
        assertFalse(shown(d, "egame_user_mesgpush_leftarr"));
        d.run("tap egame_user_mesgpush_rightarr");
        assertEquals("停服维护通知", text(d, "egame_mesgpush_titletv"));
        assertFalse(shown(d, "egame_user_mesgpush_rightarr"));
        d.run("tap egame_user_mesgpush_leftarr");
        assertEquals("欢迎来到塔防", text(d, "egame_mesgpush_titletv"));
        d.run("tap egame_mesgpush_cb");
        d.run("tap egame_mesgpush_canclebt");
        assertTrue(d.waitLua(7).contains("\"UID\":\"100001\""));
        // the next login: the ticked messages stay away
        d.call("login", 8);
        final boolean[] popped = {false};
        d.addHook(dev -> popped[0] |= shown(dev, "egame_mesgpush_titletv"));
        assertNotNull(d.waitLua(8));
        assertFalse(popped[0]);

        // the button: its menu has the entries the server configured
        assertTrue(d.waitFor(() -> button(d) != null, 5));
        d.run("tap egame_floatll");
        for (String entry : new String[] {"lrb_function", "lrb_news_center", "lrb_pop_account", "lrb_pop_help"}) {
            assertTrue(entry, shown(d, entry));
        }
        assertFalse(shown(d, "lrb_smart_service"));
        d.run("back");
        assertFalse(shown(d, "lrb_pop_account"));
        // a drag moves it, it snaps to the nearer edge and the position is kept
        FloatView fv = button(d);
        d.run("drag egame_floatll 150 200");
        d.pump(1500);
        int right = d.activity().getWindowManager().getDefaultDisplay().getWidth() - fv.getViewWidth();
        assertEquals(right, fv.mPositionX, 0.5f);
        assertEquals(right, saved(d, true), 0.5f);
        float y = fv.mPositionY;
        assertTrue(y > 100);
        assertEquals(y, saved(d, false), 0.5f);
        // left alone for 10 s it tucks half off the edge
        assertTrue(d.waitFor(() -> fv.hide.get(), 14));
        d.pump(1000);
        assertEquals(right + fv.getViewWidth() / 2, fv.mPositionX, 0.5f);
        // pause hides it, resume shows it again where it was
        d.run("pause");
        d.pump(100);
        assertNull(button(d));
        d.run("resume");
        d.pump(100);
        assertNotNull(button(d));
        assertEquals(right, button(d).mPositionX, 0.5f);
        assertEquals(y, button(d).mPositionY, 0.5f);

        // a menu entry opens the activity on its page; the tab bar switches pages, without the forum
        d.run("tap egame_floatll");
        d.run("tap lrb_function");
        assertTrue(d.activity() instanceof FloatViewActivity);
        assertTrue(shown(d, "egame_user_activity_gift"));
        assertEquals(View.GONE, d.find("egame_activity_rbbbs").getVisibility());
        d.run("tap egame_activity_rbguide");
        assertTrue(d.waitFor(() -> shown(d, "egame_user_activity_guide"), 10));
        assertFalse(shown(d, "egame_user_activity_gift"));
        d.run("tap egame_activity_rbaccount");
        assertTrue(shown(d, "egame_user_activity_account"));
        assertFalse(shown(d, "egame_user_activity_guide"));
        // back leaves a sub-page, then a second back within 1.5 s closes the activity
        d.run("tap egame_account_message_rl");
        assertTrue(d.waitFor(() -> shown(d, "egame_user_activity_account_msg"), 10));
        assertFalse(shown(d, "egame_activity_buttom"));
        d.run("back");
        assertTrue(shown(d, "egame_user_activity_account"));
        assertTrue(shown(d, "egame_activity_buttom"));
        d.run("back");
        assertEquals("再按一次返回游戏", d.lastToast());
        assertTrue(d.activity() instanceof FloatViewActivity);
        d.run("back");
        d.pump(100);
        assertTrue(d.activity() instanceof Towerdefence);

        // the guide: an article opens in the browser with its title, whose finish button closes both activities
        assertTrue(d.waitFor(() -> button(d) != null, 5));
        d.run("tap egame_floatll");
        d.run("tap lrb_news_center");
        assertTrue(d.waitFor(() -> shown(d, "title"), 10));
        String article = text(d, "title");
        d.run("tap title");
        assertTrue(d.activity() instanceof EgameBrowserActivity);
        String url = d.started.get(d.started.size() - 1).getStringExtra("url");
        assertNotNull(url);
        assertEquals(url, shadowOf((WebView) d.find("am_webview1")).getLastLoadedUrl());
        d.pump(50);
        assertEquals(article, text(d, "egame_activity_titiletv"));
        d.run("tap egame_activity_finish");
        d.pump(200);
        assertTrue(String.valueOf(d.activity()), d.activity() instanceof Towerdefence);

        // help opens its url
        assertTrue(d.waitFor(() -> button(d) != null, 5));
        d.run("tap egame_floatll");
        d.run("tap lrb_pop_help");
        Intent help = d.started.get(d.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://www.gamehub.example/support/help", String.valueOf(help.getData()));
    }
}
