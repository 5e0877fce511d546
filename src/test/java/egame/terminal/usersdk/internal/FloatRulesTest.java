/*
 * Checks the floating button and its companions directly, without a device.
 * FloatViewGestureListener moves, tucks and taps a FloatView from synthetic touch events, and
 * FloatViewHandler decides when a tuck message hides it. GameDataCallback turns a server
 * configuration into static AppConfig flags, urls and menu button visibility.
 * MessageResponseParser filters read messages, and FloatViewActivity handles the back key and
 * gives each activity its own forum. Each test first builds a plain activity to host the views.
 */
package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import egame.terminal.usersdk.customview.FloatViewActivity;
import egame.terminal.usersdk.customview.floatview.FloatView;
import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The rules the floating button, its configuration, the message pop-up and the tabbed activity rest on. */
@RunWith(RobolectricTestRunner.class)
public class FloatRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A button with new layout params whose tap listener records each call in taps, so tests can
     * count menu openings.
     */
    private FloatView floatView(final List<String> taps) {
        FloatView fv = new FloatView(activity);
        fv.setParams(new WindowManager.LayoutParams());
        fv.setListener(() -> taps.add("tap"));
        return fv;
    }

    /** A finger that went down at (10, 10) in the button and is now at the screen point (rawX, rawY). */
    private static MotionEvent[] finger(float rawX, float rawY) {
        // Both events share one time and have no offset, so their screen positions equal the given
        // x and y and the grab point is (10, 10).
        long t = SystemClock.uptimeMillis();
        return new MotionEvent[] {MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0),
                MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, rawX, rawY, 0)};
    }

    private int screenWidth() {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    @Test
    public void dragKeepsTheGrabPointAndStopsAtTheScreenEdges() {
        FloatView fv = floatView(new ArrayList<String>());
        FloatViewGestureListener gestures = new FloatViewGestureListener(fv);
        MotionEvent[] e = finger(100, 300);
        // The distances are 0, so the position comes from the events: the finger at (100, 300)
        // minus the grab point (10, 10) gives (90, 290).
        gestures.onScroll(e[0], e[1], 0, 0);
        assertEquals(90, fv.mPositionX, 0.01f);
        assertEquals(290, fv.mPositionY, 0.01f);
        // Past the right edge x is clamped to screen width minus button width and isRight is set;
        // negative points clamp to (0, 0) and clear it.
        e = finger(screenWidth() + 50, 300);
        gestures.onScroll(e[0], e[1], 0, 0);
        assertEquals(screenWidth() - fv.getViewWidth(), fv.mPositionX, 0.01f);
        assertTrue(fv.isRight);
        e = finger(-30, -30);
        gestures.onScroll(e[0], e[1], 0, 0);
        assertEquals(0, fv.mPositionX, 0.01f);
        assertEquals(0, fv.mPositionY, 0.01f);
        assertFalse(fv.isRight);
    }

    @Test
    public void aFastFlingTowardItsOwnEdgeTucksTheButton() {
        FloatView fv = floatView(new ArrayList<String>());
        FloatViewGestureListener gestures = new FloatViewGestureListener(fv);
        int right = screenWidth() - fv.getViewWidth();
        MotionEvent[] atRight = finger(right + 40, 200);
        // No scroll comes before these flings, so the edge is judged from the events. 300 px/s is
        // too slow, a fast fling away from the edge does nothing, and 900 toward it tucks.
        gestures.onFling(atRight[0], atRight[1], 300, 0);
        assertFalse("too slow", fv.hide.get());
        gestures.onFling(atRight[0], atRight[1], -900, 0);
        assertFalse("away from its edge", fv.hide.get());
        gestures.onFling(atRight[0], atRight[1], 900, 0);
        assertTrue(fv.hide.get());

        FloatView left = floatView(new ArrayList<String>());
        FloatViewGestureListener leftGestures = new FloatViewGestureListener(left);
        MotionEvent[] atLeft = finger(10, 200);
        // At the left edge the tucking direction is negative x.
        leftGestures.onFling(atLeft[0], atLeft[1], -900, 0);
        assertTrue(left.hide.get());

        FloatView middle = floatView(new ArrayList<String>());
        MotionEvent[] inMiddle = finger(screenWidth() / 2, 200);
        // Even at 2000 px/s, a fling from mid-screen leaves the button shown.
        new FloatViewGestureListener(middle).onFling(inMiddle[0], inMiddle[1], 2000, 0);
        assertFalse("not at an edge", middle.hide.get());
    }

    @Test
    public void aTapSlidesATuckedButtonOutElseOpensTheMenuOnlyAtAnEdge() {
        List<String> taps = new ArrayList<String>();
        FloatView fv = floatView(taps);
        FloatViewGestureListener gestures = new FloatViewGestureListener(fv);
        MotionEvent[] e = finger(screenWidth() / 2, 200);
        // Parked in the middle, a tap does nothing.
        gestures.onScroll(e[0], e[1], 0, 0);
        gestures.onSingleTapUp(e[1]);
        assertEquals("in the middle", 0, taps.size());

        e = finger(10, 200);
        gestures.onScroll(e[0], e[1], 0, 0);
        // At raw x 10 the button sits at x 0, the left edge; hideView tucks it so the next tap
        // meets a tucked button.
        fv.hideView();
        gestures.onSingleTapUp(e[1]);
        assertFalse(fv.hide.get());
        assertEquals("a tucked button only slides out", 0, taps.size());
        // Once the button is out, a tap at the edge calls the listener, and state stays set while
        // the menu is open.
        gestures.onSingleTapUp(e[1]);
        assertEquals(1, taps.size());
        assertTrue("the menu holds it", fv.state.get());
    }

    @Test
    public void theTuckMessageHidesOnlyAnIdleButtonAtAnEdge() {
        // The handler is called directly, so the message needs no target.
        Message tuck = Message.obtain(null, 28262473);
        FloatView fv = floatView(new ArrayList<String>());
        // Hiding needs state false, countDown true and the button at an edge all at once; each of
        // the first two is tried failing on its own.
        fv.setState(true);
        new FloatViewHandler(fv).handleMessage(tuck);
        assertFalse("menu open", fv.hide.get());
        fv.setState(false);
        fv.countDown.set(false);
        new FloatViewHandler(fv).handleMessage(tuck);
        assertFalse("finger down", fv.hide.get());
        fv.countDown.set(true);
        new FloatViewHandler(fv).handleMessage(tuck);
        assertTrue(fv.hide.get());

        FloatView middle = floatView(new ArrayList<String>());
        // A new button left where it starts counts as at an edge; moving it to mid-screen blocks
        // the tuck.
        middle.mPositionX = screenWidth() / 2;
        new FloatViewHandler(middle).handleMessage(tuck);
        assertFalse("not at an edge", middle.hide.get());
    }

    @Test
    public void configurationSetsTheFlagsAndUrlsOfTheEntriesItHas() throws Exception {
        FloatViewManager manager = FloatViewManager.getInstance();
        manager.attach(activity);
        GameDataCallback callback = new GameDataCallback(manager);
        // The ext entries are keyed by id: 831 carries the game id and name, and 832 to 835 the
        // gift, guide, forum and help urls.
        callback.onSuccess(new JSONObject("{\"code\":\"0\",\"ext\":["
                + "{\"id\":831,\"game_id\":5001,\"game_name\":\"塔防\"},"
                + "{\"id\":832,\"url\":\"http://h/gift\"},{\"id\":833,\"url\":\"http://h/guide\"},"
                + "{\"id\":834,\"url\":\"http://h/bbs\"},{\"id\":835,\"url\":\"http://h/help\"}]}"));
        assertTrue(AppConfig.gameInfoEnabled && AppConfig.giftEnabled && AppConfig.guideEnabled && AppConfig.bbsEnabled);
        assertEquals(5001, AppConfig.gameId);
        assertEquals("塔防", AppConfig.gameName);
        assertEquals("http://h/gift", GiftView.GIFT_LIST_URL);
        assertEquals("http://h/guide", GuideView.getInstance(activity).currentUrl);
        assertEquals("http://h/bbs", GameBBsView.getInstance(activity).homeUrl);
        assertEquals("http://h/help", FloatViewManager.helpUrl);
        // After a full configuration the left service button is visible.
        assertEquals(View.VISIBLE, manager.leftServiceButton.getVisibility());

        // Code 1 clears all four flags.
        callback.onSuccess(new JSONObject("{\"code\":\"1\"}"));
        assertFalse(AppConfig.gameInfoEnabled || AppConfig.giftEnabled || AppConfig.guideEnabled || AppConfig.bbsEnabled);

        // The manager is attached again before the next reply. A reply naming only the gift turns
        // guide and forum off, shows the function entry and hides the news entry.
        manager.attach(activity);
        callback = new GameDataCallback(manager);
        callback.onSuccess(new JSONObject("{\"code\":\"0\",\"ext\":[{\"id\":832,\"url\":\"http://h/gift2\"}]}"));
        assertTrue(AppConfig.giftEnabled);
        assertFalse(AppConfig.guideEnabled || AppConfig.bbsEnabled);
        assertEquals(View.VISIBLE, manager.rightFunctionButton.getVisibility());
        assertEquals(View.GONE, manager.rightNewsButton.getVisibility());

        // A request error clears the gift flag too.
        callback.onError(new HttpError("no network"));
        assertFalse(AppConfig.giftEnabled);
    }

    @Test
    public void readMessagesAreDroppedButAllAreStored() throws Exception {
        Activity context = activity;
        SdkPrefs.initDb(RuntimeEnvironment.getApplication());
        // The stored value 1 matches the id of message 1, titled 维护. Message 3 has the same title
        // but a different id and still comes through.
        SdkPrefs.putValue(context, "维护", "1");
        final List<String> got = new ArrayList<String>();
        MessageListener listener = new MessageListener() {
            public void onFailure() {
                got.add("failure");
            }

            public void onSuccess(List list, String time) {
                for (Object m : list) {
                    got.add(((egame.terminal.usersdk.beans.Message) m).message_id + "");
                }
                got.add("at " + time);
            }
        };
        // One message's format: id, title and an HTML body holding the id.
        String item = "{\"message_id\":%d,\"message_title\":\"%s\",\"message_content\":\"<p>%d</p>\",\"url_type\":\"0\",\"start_time\":\"0\",\"end_time\":4102444800000}";
        JSONObject answer = new JSONObject("{\"text\":\"success\",\"ext\":{\"request_time\":\"123\",\"message_list\":["
                + String.format(item, 1, "维护", 1) + "," + String.format(item, 2, "活动", 2) + "," + String.format(item, 3, "维护", 3) + "]}}");
        new MessageResponseParser(null, context, listener).onSuccess(answer);
        // The listener gets the unread messages in reply order, then the reply's request_time; all
        // three still go into the database.
        assertEquals(List.of("2", "3", "at 123"), got);
        List stored = DbManager.getInstance(SdkPrefs.dbConfig).query(egame.terminal.usersdk.beans.Message.class,
                SelectBuilder.create(egame.terminal.usersdk.beans.Message.class).selectAll());
        assertEquals(3, stored.size());

        got.clear();
        // A reply with text fail calls onFailure and nothing else.
        new MessageResponseParser(null, context, listener).onSuccess(new JSONObject("{\"text\":\"fail\"}"));
        assertEquals(List.of("failure"), got);
    }

    @Test
    public void backLeavesTheSubPageThenTheForumHistoryThenNeedsASecondPress() throws Exception {
        AppConfig.bbsEnabled = true;
        FloatViewActivity a = Robolectric.buildActivity(FloatViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FloatViewActivity.class).putExtra("mode", "bbs")).setup().get();
        // The forum's web view is told it can go back, and the account message page is opened on
        // top.
        ShadowWebView web = shadowOf(GameBBsView.getInstance(a).webView);
        web.setCanGoBack(true);
        AccountMsgView.getInstance(a).show();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(AccountMsgView.getInstance(a).isShowing());
        assertEquals("the sub-page first", 0, web.getGoBackInvocations());

        // The second back goes back in the forum's history and keeps the activity open.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());

        web.setCanGoBack(false);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The main looper is run so the pending toast appears before its custom view's toast_text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("再按一次返回游戏", ((TextView) toast.findViewById(ResourceUtil.getIdId("toast_text", a))).getText().toString());
        assertFalse(a.isFinishing());
        // A press straight after the toast finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aNewActivityGetsAForumOfItsOwnOnTheConfiguredPage() {
        AppConfig.bbsEnabled = true;
        // The home url is set before either forum activity exists, and the second activity's forum
        // must load it.
        GameBBsView.getInstance(activity).homeUrl = "http://h/bbs";
        Intent bbs = new Intent(RuntimeEnvironment.getApplication(), FloatViewActivity.class).putExtra("mode", "bbs");
        ActivityController<FloatViewActivity> first = Robolectric.buildActivity(FloatViewActivity.class, bbs).setup();
        GameBBsView firstForum = GameBBsView.getInstance(first.get());
        // The first activity is finished and driven through pause, stop and destroy, so a new
        // forum instance is expected for the next one.
        first.get().finish();
        first.pause().stop().destroy();
        FloatViewActivity second = Robolectric.buildActivity(FloatViewActivity.class, bbs).setup().get();
        GameBBsView forum = GameBBsView.getInstance(second);
        assertNotSame("not the closed activity's", firstForum, forum);
        assertEquals("http://h/bbs", shadowOf(forum.webView).getLastLoadedUrl());
    }

    @Test
    public void configurationArrivingWhileTheFloatingActivityIsOpenLeavesItsFinishButtonToIt() throws Exception {
        FloatViewManager manager = FloatViewManager.getInstance();
        manager.attach(activity);
        FloatViewActivity open = Robolectric.buildActivity(FloatViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FloatViewActivity.class)).setup().get();
        // The finish button is taken before the configuration arrives. A click on it must finish
        // the floating activity, not the host activity the manager is attached to.
        View finish = AccountView.getInstance(open).finishButton;
        new GameDataCallback(manager).onSuccess(new JSONObject("{\"code\":\"0\",\"ext\":["
                + "{\"id\":833,\"url\":\"http://h/guide\"},{\"id\":834,\"url\":\"http://h/bbs\"}]}"));
        finish.performClick();
        assertTrue(open.isFinishing());
        assertFalse(activity.isFinishing());
    }
}
