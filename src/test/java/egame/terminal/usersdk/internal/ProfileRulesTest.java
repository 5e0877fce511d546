/*
 * Checks, on Robolectric, the rules behind profile editing: the byte limits InputLimitWatcher
 * keeps on typed text, how BirthdayPickerListener writes or refuses a date, the sampling in
 * FloatViewActivity.decodeSampledBitmap, the back steps of SchoolDialogClickListener, and how
 * SaveInfoCallback treats each save answer. setUp builds a plain activity, creates the ToastUtil
 * instance on its application context and takes the ProfileEditPage instance that the birthday and
 * school tests hand to their listeners. Toast text is always read through toast(), which runs the
 * main looper first so that a queued toast has been shown.
 */
package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import egame.terminal.usersdk.customview.FloatViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the profile jobs rest on: input byte limits, the birthday, the picture's sample size, the school dialog's back steps, the save answer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    private Activity activity;
    private ProfileEditPage page;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a window and
        // resources for the views built in the tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtil.getInstance(activity.getApplicationContext());
        page = ProfileEditPage.getInstance(activity);
    }

    private String string(String name) {
        // Looks a string resource up by its name through ResourceUtil, so expected texts follow
        // the app's resources rather than copies kept in the test.
        return activity.getString(ResourceUtil.getStringId(name, activity));
    }

    /** The latest toast's text: ToastUtil's own view (toast_text) or a plain toast's. */
    private String toast() {
        // Toasts may be posted to the main looper; idling it first makes the latest one visible to
        // ShadowToast.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // A toast with its own view keeps its text in the toast_text view; when that view is
        // absent, the shadow's recorded text is used instead, and null means no toast was shown.
        if (toast != null && toast.getView() != null) {
            TextView text = (TextView) toast.getView().findViewById(ResourceUtil.getIdId("toast_text", activity));
            if (text != null) {
                return text.getText().toString();
            }
        }
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    @Test
    public void inputIsCutAtItsByteLimitWithItsToast() {
        EditText nickname = new EditText(activity);
        nickname.addTextChangedListener(new InputLimitWatcher(activity, 16, nickname,
                ResourceUtil.getStringId("egame_myinfo_nameTooLong", activity)));
        // Nine Chinese characters come out as eight: the cut points here agree with two bytes per
        // Chinese character and one per ASCII letter, so eight characters fill the 16-byte limit
        // exactly.
        nickname.setText("塔防游戏玩家一二三");
        assertEquals("塔防游戏玩家一二", nickname.getText().toString());
        assertEquals(string("egame_myinfo_nameTooLong"), toast());

        EditText company = new EditText(activity);
        company.addTextChangedListener(new InputLimitWatcher(activity, 20, company,
                ResourceUtil.getStringId("egame_myinfo_companyTooLong", activity)));
        // a and b (2 bytes) plus two Chinese characters (4) plus cdefghijklmnop (14) make 20
        // bytes, so qrs is dropped; no toast is checked for this field.
        company.setText("ab公司cdefghijklmnopqrs");
        assertEquals("ab公司cdefghijklmnop", company.getText().toString());
    }

    @Test
    public void birthdayIsWrittenUnpaddedAndAFutureDateIsRefused() {
        page.birthdayView = new TextView(activity);
        BirthdayPickerListener listener = new BirthdayPickerListener(page);
        // Months arrive zero-based, so month 0 is shown as 1, and neither the month nor the day
        // gets a leading zero.
        listener.onDateSet(null, 1990, 0, 5);
        assertEquals("1990-1-5", page.birthdayView.getText().toString());

        // Any date next year is later than today, so it is refused: the field keeps the earlier
        // value and a toast is raised instead.
        listener.onDateSet(null, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        assertEquals("1990-1-5", page.birthdayView.getText().toString());
        assertEquals(string("egame_real_name_please"), toast());

        // With the page's cancel flag set, a date that would otherwise be accepted leaves the
        // field alone.
        page.datePickerCancelled = true;
        listener.onDateSet(null, 2000, 11, 31);
        assertEquals("1990-1-5", page.birthdayView.getText().toString());
    }

    private static int sampledWidth(File dir, int width, int height) throws Exception {
        // Each test picture is a blank PNG of the given size in the cache directory, named by its
        // size so the four cases don't share a file.
        File file = new File(dir, width + "x" + height + ".png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Only the decoded width is returned; the sample factor shows as the original width
        // divided by it.
        return FloatViewActivity.decodeSampledBitmap(file.getPath()).getWidth();
    }

    @Test
    public void pictureIsSampledDownByAPowerOfTwoPast800Pixels() throws Exception {
        File dir = activity.getCacheDir();
        // At exactly 800 pixels nothing is sampled; 1600 is twice the limit and is halved.
        assertEquals(800, sampledWidth(dir, 800, 600));
        assertEquals(800, sampledWidth(dir, 1600, 1200));
        // 1700 / 800 rounds up to 3, then to the next power of two.
        assertEquals(425, sampledWidth(dir, 1700, 400));
        // The height counts too: 2400 / 800 gives 3, raised to 4, so the 1200-pixel width becomes
        // 300.
        assertEquals(300, sampledWidth(dir, 1200, 2400));
    }

    @Test
    public void schoolDialogBackStepsFromSchoolsToInitialsToProvincesThenCloses() {
        GridView provinces = new GridView(activity);
        GridView initials = new GridView(activity);
        ListView schools = new ListView(activity);
        TextView cancel = new TextView(activity);
        TextView title = new TextView(activity);
        // A one-element array lets the anonymous dialog record the dismiss call, since a captured
        // local must stay final.
        final boolean[] dismissed = {false};
        DialogInterface dialog = new DialogInterface() {
            public void cancel() {
            }

            public void dismiss() {
                dismissed[0] = true;
            }
        };
        SchoolDialogClickListener back = new SchoolDialogClickListener(page, provinces, initials, cancel, title,
                "province title", schools, "initial title");
        // The sequence starts as if the school list is open, with the dialog state set to the
        // school string.
        provinces.setVisibility(View.GONE);
        schools.setVisibility(View.VISIBLE);
        page.dialogState = string("egame_myinfo_school");

        back.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, schools.getVisibility());
        assertEquals(View.VISIBLE, initials.getVisibility());
        assertEquals("initial title", title.getText().toString());
        assertEquals(string("egame_menu_back"), cancel.getText().toString());
        assertFalse(dismissed[0]);

        // Second press: from the initials the provinces come back, with the province title and the
        // cancel label in place of back.
        back.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, provinces.getVisibility());
        assertEquals(View.GONE, initials.getVisibility());
        assertEquals("province title", title.getText().toString());
        assertEquals(string("egame_cancel"), cancel.getText().toString());
        assertFalse(dismissed[0]);

        // Only the third press, from the provinces, dismisses the dialog.
        back.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dismissed[0]);
    }

    @Test
    public void saveAnswerClosesThePageOrKeepsItWithItsToast() throws Exception {
        // Built with the mode extra set to account; a successful save then shows AccountView on
        // this activity.
        FloatViewActivity floatActivity = Robolectric.buildActivity(FloatViewActivity.class,
                new android.content.Intent().putExtra("mode", "account")).setup().get();
        ProfileEditPage edit = ProfileEditPage.getInstance(floatActivity);
        SaveInfoCallback callback = new SaveInfoCallback(edit);

        // refreshView shows the page, so each answer can be seen to close it or keep it.
        edit.refreshView();
        // A -5 code keeps the page open with the notice toast, as does the failed request below.
        callback.onSuccess(new org.json.JSONObject().put("code", -5));
        assertEquals(string("egame_save_notice"), toast());
        assertTrue(edit.isShowing());

        callback.onError(new HttpError("no connection"));
        assertEquals(string("egame_name_network_error"), toast());
        assertTrue(edit.isShowing());

        // Code 0 closes the page and opens AccountView in its place.
        callback.onSuccess(new org.json.JSONObject().put("code", 0));
        assertFalse(edit.isShowing());
        assertTrue(AccountView.getInstance(floatActivity).isShowing());

        edit.refreshView();
        // A -1 code closes the page too, but raises the failure toast.
        callback.onSuccess(new org.json.JSONObject().put("code", -1));
        assertEquals(string("egame_myinfo_save_failed"), toast());
        assertFalse(edit.isShowing());
    }
}
