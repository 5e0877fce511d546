package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.device.Device;

/** The forum job through the program: its configured url, its pages, links and buttons through the web view, a page's confirm(). */
@RunWith(RobolectricTestRunner.class)
public class FloatForumJobTest {

    @Test
    public void forumLoadsItsUrlAndGoesThroughTheWebView() throws Exception {
        Device d = FloatJobsTest.loggedIn(Device.boot());
        d.run("tap egame_mesgpush_canclebt");
        assertTrue(d.waitFor(() -> FloatJobsTest.button(d) != null, 5));
        d.run("tap egame_floatll");
        d.run("tap lrb_smart_service");
        assertTrue(FloatJobsTest.shown(d, "egame_user_activity_bbs"));
        WebView web = (WebView) d.find("am_webview1");
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://forum.gamesdk.example/forum/home", shadow.getLastLoadedUrl());
        // the loading view covers the forum until its page is in, then the page's title shows
        assertTrue(FloatJobsTest.shown(d, "egame_user_sdkloading"));
        d.pump(50);
        assertFalse(FloatJobsTest.shown(d, "egame_user_sdkloading"));
        assertEquals("塔防论坛", FloatJobsTest.text(d, "egame_activity_titiletv"));

        // a link stays in the view; back, forward and the title follow the history, refresh reloads
        d.run("link http://forum.gamesdk.example/forum/thread/1");
        assertEquals("第一帖", FloatJobsTest.text(d, "egame_activity_titiletv"));
        d.run("tap goback");
        assertEquals("塔防论坛", FloatJobsTest.text(d, "egame_activity_titiletv"));
        d.run("tap goforwrad");
        assertEquals("http://forum.gamesdk.example/forum/thread/1", web.getUrl());
        assertEquals("第一帖", FloatJobsTest.text(d, "egame_activity_titiletv"));
        d.run("tap egame_activity_titiletv");
        assertEquals("http://forum.gamesdk.example/forum/home", web.getUrl());
        d.run("tap ivStopOrRefresh");
        assertEquals(1, shadow.getReloadInvocations());
        // a download link goes to the system
        d.run("link http://forum.gamesdk.example/download/game.apk");
        assertEquals("http://forum.gamesdk.example/download/game.apk", String.valueOf(d.started.get(d.started.size() - 1).getData()));

        // chosen again after another tab, the forum shows with its page and without the loading view
        d.run("tap egame_activity_rbgift");
        d.run("tap egame_activity_rbbbs");
        assertTrue(FloatJobsTest.shown(d, "egame_user_activity_bbs"));
        assertFalse(FloatJobsTest.shown(d, "egame_user_sdkloading"));

        // a page's confirm() shows OK and Cancel, and the answer goes back to the page
        final List<String> answers = new ArrayList<String>();
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
                answers.add(r.getResult() ? "ok" : "cancel");
            }
        });
        shadow.getWebChromeClient().onJsConfirm(web, "http://forum.gamesdk.example/forum/thread/1", "删除这一帖？", result);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        d.pump(10);
        assertEquals(List.of("ok"), answers);
    }
}
