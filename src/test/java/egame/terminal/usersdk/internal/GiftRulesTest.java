/*
 * Each test runs on a fresh FragmentActivity made in setUp and feeds answers straight into the
 * SDK's handlers and callbacks (GiftHelper, GiftGetCallback, GiftCountCallback, GuideDataCallback,
 * UnderlinePageIndicator), then reads back the rows, listener calls, toasts and finish flags. The
 * main looper is advanced by hand through idle, so toasts, finishes and the underline fade that
 * are posted rather than run at once take effect before the checks. Recorder keeps listener calls
 * in arrival order, so assertions pick them by index.
 */
package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import egame.terminal.usersdk.customview.tabpage.UnderlinePageIndicator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the gift and guide jobs rest on: claim results, claim rows, guide paging, the tab underline. */
@RunWith(RobolectricTestRunner.class)
public class GiftRulesTest {
    /**
     * Turns each listener call into one string in arrival order; a success records the answer's
     * type, a failure its code.
     */
    static final class Recorder implements GiftResultListener {
        final List<String> calls = new ArrayList<String>();

        public void onSuccess(ActivationInfo result) {
            calls.add("success " + result.type);
        }

        public void onFailure(int code) {
            calls.add("failure " + code);
        }
    }

    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        // Sets up the ToastUtil singleton on the application context at the start of every test,
        // before any handler below runs.
        ToastUtil.getInstance(activity.getApplicationContext());
    }

    private String string(String name) {
        return activity.getString(ResourceUtil.getStringId(name, activity));
    }

    /**
     * Reads the text of the toast_text view inside the latest toast's own view, so it only works
     * once some toast with that layout has been shown.
     */
    private String toast() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(ResourceUtil.getIdId("toast_text", activity))).getText().toString();
    }

    /**
     * Moves the main looper's clock forward by ms and runs whatever was posted for that span.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * An answer with only its code and type set; every other field keeps its default.
     */
    private ActivationInfo result(int code, int type) {
        ActivationInfo info = new ActivationInfo();
        info.code = code;
        info.type = type;
        return info;
    }

    @Test
    public void failedClaimsToastAndInvalidTokensEndTheActivity() {
        Recorder recorder = new Recorder();
        String[] toasts = {"egame_random_get_frequently", "egame_get_outdate", "egame_get_none_num", "egame_gift_got", "egame_random_get_outdate"};
        for (int i = 0; i < toasts.length; i++) {
            // Codes -12 to -16 pair in order with the five toasts: i = 0 gives -12 and the
            // "frequently" message, i = 4 gives -16 and the random outdate message; each reaches
            // the listener with the same code.
            int code = -12 - i;
            GiftHelper.handleGiftResult(activity, 0, result(code, 0), recorder, 101);
            idle(10);
            assertEquals("failure " + code, recorder.calls.get(i));
            assertEquals(string(toasts[i]), toast());
        }
        // A positive code not in the table reaches the listener as failure -1, which is the sixth
        // recorded call.
        GiftHelper.handleGiftResult(activity, 0, result(3, 0), recorder, 101);
        assertEquals("failure -1", recorder.calls.get(5));
        // No answer at all (no network) is a failure too, as a non-zero answer is.
        new GiftRequestCallback(new Dialog(activity), activity, 0, recorder, 101).onError(new HttpError("offline"));
        // The error path reports -10, read as the last call, since the index of the onError entry
        // is not fixed by the loop above.
        assertEquals("failure -10", recorder.calls.get(recorder.calls.size() - 1));
        // None of these failures ends the activity; only the token codes below do.
        assertFalse(activity.isFinishing());

        // Codes -11 and -17 are token failures: each runs on a new page with a saved user file so
        // the clearing can be seen; the page finishes with result -10001, the stored file name is
        // emptied and the random-get-fail toast shows.
        for (int code : new int[] {-11, -17}) {
            FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
            assertTrue(UserCache.saveUserFile(page, new TokenInfo("tk" + code, 3600, "7"), "pw", "alice"));
            GiftHelper.handleGiftResult(page, 1, result(code, 0), recorder, 101);
            idle(10);
            assertTrue(page.isFinishing());
            assertEquals(-10001, shadowOf(page).getResultCode());
            assertTrue(TextUtils.isEmpty(UserCache.getUserFileName(page)));
            assertEquals(string("egame_gift_random_get_fail"), toast());
        }
        // An answer without result_info is a token failure too.
        assertEquals(-11, ActivationParser.parseActivation(null).code);
    }

    /**
     * The title only tells rows apart; state 0 is claimable, 1 search, 2 taken in the checks
     * below.
     */
    private GiftInfo gift(int state, float progress, int searchCount) {
        GiftInfo gift = new GiftInfo();
        gift.state = state;
        gift.progress = progress;
        gift.searchCount = searchCount;
        gift.title = "g" + state;
        return gift;
    }

    @Test
    public void claimRowsShowClaimSearchAndTakenStates() {
        GetGiftAdapter adapter = new GetGiftAdapter(activity, null);
        GiftInfo claimable = gift(0, 0.456f, 0);
        GiftInfo search = gift(1, 0, 4);
        GiftInfo taken = gift(2, 0, 0);
        adapter.getGifts().add(claimable);
        adapter.getGifts().add(search);
        adapter.getGifts().add(taken);
        FrameLayout parent = new FrameLayout(activity);
        // With no convertView each getView inflates a new row, and its holder is read back from
        // the row's tag.
        GetGiftViewHolder row0 = (GetGiftViewHolder) adapter.getView(0, null, parent).getTag();
        GetGiftViewHolder row1 = (GetGiftViewHolder) adapter.getView(1, null, parent).getTag();
        GetGiftViewHolder row2 = (GetGiftViewHolder) adapter.getView(2, null, parent).getTag();

        assertEquals(View.VISIBLE, row0.remainLayout.getVisibility());
        assertEquals(View.GONE, row0.getNumLayout.getVisibility());
        // Progress 0.456 gives 45 on the bar but "46" in the remain text: the bar drops the
        // fraction of 45.6 while the text rounds it up.
        assertEquals(45, row0.progressBar.getProgress());
        assertEquals(String.format(string("gift_remain"), "46"), row0.remainView.getText().toString());
        assertEquals(string("egame_get_num"), row0.getButton.getText().toString());

        assertEquals(View.GONE, row1.remainLayout.getVisibility());
        assertEquals(View.VISIBLE, row1.getNumLayout.getVisibility());
        assertEquals("4", row1.getTimesView.getText().toString());
        assertEquals(string("egame_search_num"), row1.getButton.getText().toString());
        assertTrue(row1.getButton.isEnabled());

        assertEquals(View.VISIBLE, row2.detailView.getVisibility());
        assertEquals(string("egame_got_already"), row2.getButton.getText().toString());
        assertFalse(row2.getButton.isEnabled());

        // No codes left: the claimable row turns into a search row with its counter at 0;
        // each search that succeeds raises it.
        new GiftGetCallback(adapter, claimable, row0).onFailure(-14);
        // Failure -14 (no codes left) moves the gift to state 1 and shows the counter row starting
        // at "0"; a search success of type 1 then makes it "1".
        assertEquals(1, claimable.state);
        assertEquals(View.VISIBLE, row0.getNumLayout.getVisibility());
        assertEquals("0", row0.getTimesView.getText().toString());
        new GiftCountCallback(adapter, claimable, row0).onSuccess(result(0, 1));
        assertEquals("1", row0.getTimesView.getText().toString());
        new GiftGetCallback(adapter, claimable, row0).onFailure(-15);
        // Failure -15 leaves the search state as it was.
        assertEquals(1, claimable.state);

        // A claim answer of type 1 means search mode, any other type marks the gift taken.
        GiftInfo next = gift(0, 1, 0);
        // A success of type 0 marks the gift taken and disables the button; a later success of
        // type 1 sets it back to search mode.
        new GiftGetCallback(adapter, next, row0).onSuccess(result(0, 0));
        assertEquals(2, next.state);
        assertFalse(row0.getButton.isEnabled());
        new GiftGetCallback(adapter, next, row0).onSuccess(result(0, 1));
        assertEquals(1, next.state);
    }

    /**
     * An answer holding articles from to to - 1, with string ids, article urls and the total as a
     * string.
     */
    private JSONObject page(String total, int from, int to) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            list.put(new JSONObject().put("id", "" + i).put("title", "t" + i).put("date", "d").put("description", "x")
                    .put("url", "http://portal.example/article/" + i + ".html").put("typeImg", ""));
        }
        return new JSONObject().put("dataList", list).put("totalCount", total);
    }

    @Test
    public void guidePagesAddNewArticlesUntilTheTotal() throws Exception {
        // AppConfig is static, so these settings stay for any later test in the same JVM.
        AppConfig.guideEnabled = true;
        AppConfig.currentView = "GameGuideView";
        LayoutInflater inflater = LayoutInflater.from(activity);
        LoadingView.getInstance(activity).bindView(inflater.inflate(ResourceUtil.getLayoutId("egame_user_sdk_activity_loading", activity), null));
        GuideView guide = GuideView.getInstance(activity);
        guide.bindView(inflater.inflate(ResourceUtil.getLayoutId("egame_user_sdk_guide", activity), null));
        GuideDataCallback callback = new GuideDataCallback(guide);

        // Page 0 brings 12 articles against a total of 14, so the list is not yet complete.
        callback.onSuccess(page("14", 0, 12));
        assertEquals(12, guide.adapter.getCount());
        assertFalse(guide.allLoaded);
        // The total is read from page 0 only; an article seen before is not added again.
        guide.pageNum = 1;
        // Articles 11 to 13 arrive but 11 is already shown, so only 12 and 13 are added: 12 + 2 =
        // 14 reaches the total of 14 from page 0 despite the 99 sent here.
        callback.onSuccess(page("99", 11, 14));
        assertEquals(14, guide.items.size());
        assertEquals("13", guide.adapter.getGuide(13).id);
        assertTrue(guide.allLoaded);
    }

    @Test
    public void guideAndLoadingPagesAskedForByANewActivityFinishIt() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        GuideView.getInstance(activity).bindView(inflater.inflate(ResourceUtil.getLayoutId("egame_user_sdk_guide", activity), null));
        LoadingView.getInstance(activity).bindView(inflater.inflate(ResourceUtil.getLayoutId("egame_user_sdk_activity_loading", activity), null));
        // The activity is recreated: each page asked for with the new one finishes it, not the old one.
        for (String layout : new String[] {"egame_user_sdk_guide", "egame_user_sdk_activity_loading"}) {
            FragmentActivity next = Robolectric.setupActivity(FragmentActivity.class);
            View page = LayoutInflater.from(next).inflate(ResourceUtil.getLayoutId(layout, next), null);
            (layout.endsWith("guide") ? GuideView.getInstance(next) : LoadingView.getInstance(next)).bindView(page);
            // The page's "完成" button, bound with the newer activity, is the one tapped.
            page.findViewById(ResourceUtil.getIdId("egame_activity_finish", next)).performClick();
            assertTrue(next.isFinishing());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void underlineFadesOutOnceThePagerRests() {
        // Built with no attributes, so fading is on by default.
        UnderlinePageIndicator line = new UnderlinePageIndicator(activity, null);
        activity.setContentView(line);
        assertTrue(line.mFades);
        // Mid-drag the line is fully opaque.
        line.onPageScrolled(0, 0.5f, 120);
        assertEquals(255, line.mPaint.getAlpha());
        // Offset 0 means the pager is at rest: the line holds full alpha for at least 250 ms, is
        // partly faded by 350 ms and gone by 950 ms.
        line.onPageScrolled(1, 0, 0);
        idle(250);
        assertEquals(255, line.mPaint.getAlpha());
        idle(100);
        int fading = line.mPaint.getAlpha();
        assertTrue("fading: " + fading, fading < 255 && fading > 0);
        idle(600);
        assertEquals(0, line.mPaint.getAlpha());
        // Dragging again shows it at once.
        line.onPageScrolled(1, 0.1f, 20);
        assertEquals(255, line.mPaint.getAlpha());
    }
}
