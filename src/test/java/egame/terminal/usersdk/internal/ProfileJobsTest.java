package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import egame.terminal.usersdk.beans.Message;
import egame.terminal.usersdk.customview.FloatViewActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/**
 * The account tab's jobs, through the program: logged in from Lua, the floating menu's account entry.
 * They run as one session: Robolectric resets its world after a test but not the SDK's statics, so a
 * second start in the same JVM would not be a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * The booted device, set in accountTabJobs and used by every helper.
     */
    private Device d;

    /**
     * Types only the password, so the account name must already be in the form. It then waits for
     * the message pop-up that follows a successful login and dismisses it.
     */
    private void login() throws Exception {
        d.run("type et_input_password 123456");
        d.run("tap egame_login");
        assertTrue(d.waitFor(() -> shown("egame_mesgpush_canclebt"), 10));
        d.run("tap egame_mesgpush_canclebt");
    }

    /**
     * Null when no view has that id. Otherwise the view is cast to TextView.
     */
    private String text(String id) {
        View view = d.find(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private boolean shown(String id) {
        View view = d.find(id);
        return view != null && view.isShown();
    }

    /**
     * Resolves a string resource by name, so assertions compare against the app's own text.
     */
    private String string(String name) {
        return d.app().getString(ResourceUtil.getStringId(name, d.app()));
    }

    /**
     * The server-side record for the account; optJSONObject gives null when there is none.
     */
    private JSONObject account() {
        return d.server().table("accounts").optJSONObject("13300000001");
    }

    private boolean accountPageShows(String nickname) {
        return d.waitFor(() -> shown("egame_account_nickname") && nickname.equals(text("egame_account_nickname")), 10);
    }

    /**
     * The page counts as open only once its nickname matches the server's nick.
     */
    private void openAccountTab() throws Exception {
        assertTrue(d.waitFor(() -> shown("egame_floatll"), 10));
        d.run("tap egame_floatll");
        d.run("tap lrb_pop_account");
        assertTrue(accountPageShows(account().optString("nick")));
    }

    private void openProfile() throws Exception {
        d.run("tap egame_account_details_titile");
        assertTrue(d.waitFor(() -> shown("nickname") && account().optString("nick").equals(text("nickname")), 10));
    }

    /**
     * The month is zero-based as DatePicker takes it, so (1990, 4, 6) is shown as "1990-5-6".
     * button1 is the dialog's confirm button.
     */
    private void pickDate(int year, int month, int day) throws Exception {
        d.run("tap birthday");
        ((DatePicker) d.find("datePicker")).updateDate(year, month, day);
        d.run("tap button1");
    }

    private void accountPageAndItsAutoLoginSwitch() throws Exception {
        openAccountTab();
        assertEquals("13300000001", text("egame_tv_account"));
        // Auto login is on after the first password login.
        assertTrue(((CheckBox) d.find("egame_account_cb")).isChecked());

        // auto login off: the next login asks for the password again
        d.run("tap egame_account_cb");
        d.run("tap egame_activity_finish");
        d.call("login", 7);
        assertTrue(d.waitFor(() -> shown("et_input_password"), 10));
        login();
        openAccountTab();
        assertFalse(((CheckBox) d.find("egame_account_cb")).isChecked());
        d.run("tap egame_account_cb");
        // Tapping again turns auto login back on for the saved user name.
        assertTrue(SdkPrefs.isAutoLogin(d.app(), UserCache.readUserName(d.app())));
        // on again: the next login goes by itself, its box showing the new avatar
        closeAccountTab();
        d.call("login", 7);
        // The progress box with the avatar appears, and no password field.
        assertTrue(d.waitFor(() -> shown("egame_progress_userpic"), 10));
        assertFalse(shown("et_input_password"));
        assertTrue(d.waitFor(() -> shown("egame_floatll") || shown("egame_mesgpush_canclebt"), 10));
    }

    private void editProfileSavesEveryField() throws Exception {
        openAccountTab();
        openProfile();
        d.run("tap nickname");
        d.run("type nickname 新名字");
        d.run("tap girl");
        pickDate(1990, 4, 6);
        assertEquals("1990-5-6", text("birthday"));
        d.run("tap area");
        assertTrue(d.waitFor(() -> shown("m_province_listview"), 10));
        // Index 2 of the province list. Going back and choosing it again, then city 0, gives 广东-广州
        // in this data.
        d.run("tap tv_city#2");
        // back from the cities to the provinces
        d.run("tap second");
        assertTrue(shown("m_province_listview") && !shown("m_city_listview"));
        // Back on the provinces, the button reads cancel again.
        assertEquals(string("egame_cancel"), text("cancel"));
        d.run("tap tv_city#2");
        d.run("tap tv_city#0");
        assertEquals("广东-广州", text("area"));
        d.run("tap school");
        // The school picker goes province, then letter group (first "B"), then school list (first
        // 北京大学). Index 1 there is 北京师范大学.
        assertTrue(d.waitFor(() -> shown("m_province_listview"), 10));
        d.run("tap tv_city#0");
        assertTrue(d.waitFor(() -> shown("m_captain_listview") && "B".equals(text("tv_city")), 10));
        d.run("tap tv_city#0");
        assertTrue(d.waitFor(() -> shown("m_school_listview") && "北京大学".equals(text("tv_city")), 10));
        d.run("tap tv_city#1");
        assertEquals("北京师范大学", text("school"));
        d.run("type company 塔防工作室");
        d.run("tap save");
        assertTrue(accountPageShows("新名字"));
        JSONObject account = account();
        // Sex 2 is what the girl choice saves.
        assertEquals(2, account.optInt("sex"));
        assertEquals("1990-5-6", account.optString("birthday"));
        assertEquals("广东", account.optString("province"));
        assertEquals("广州", account.optString("city"));
        assertEquals("北京师范大学", account.optString("school"));
        assertEquals("塔防工作室", account.optString("company"));
    }

    private void profileRefusalsAndLeavingWithChanges() throws Exception {
        openAccountTab();
        String nickname = account().optString("nick");
        openProfile();
        String birthday = text("birthday");
        // A birthday next year is refused with a toast, and the field keeps its old value.
        pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        assertEquals(string("egame_real_name_please"), d.lastToast());
        assertEquals(birthday, text("birthday"));

        // An empty nickname is refused with a toast.
        d.run("type nickname \"\"");
        d.run("tap save");
        assertEquals(string("egame_title_userName_none"), d.lastToast());
        // another account's nickname: the server refuses it (-5) and the page stays
        d.run("type nickname player2");
        d.run("tap save");
        assertTrue(d.waitFor(() -> string("egame_save_notice").equals(d.lastToast()), 10));
        assertTrue(shown("nickname"));

        // leaving with changes asks; giving up keeps the old values
        d.run("tap back");
        assertEquals(string("egame_myinfo_whether_save"), text("egame_dialog_common_msg"));
        // The left button gives up, and the account page shows the old nickname.
        d.run("tap egame_dialog_common_left_btn");
        assertTrue(accountPageShows(nickname));

        // the back key asks too; saving saves and closes
        openProfile();
        d.run("tap nickname");
        d.run("type nickname 另一个");
        d.back();
        // The right button saves; the new nickname reaches both the page and the server.
        d.run("tap egame_dialog_common_right_btn");
        assertTrue(accountPageShows("另一个"));
        assertEquals("另一个", account().optString("nick"));
    }

    /** A real PNG file of this size, as the camera or the gallery hands it over. */
    private File png(String name, int width, int height) throws Exception {
        // Written into the device folder. The image is a plain RGB one, black, of the given size.
        File file = new File(d.deviceDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The bitmap an avatar view shows, or null while it shows a placeholder. */
    private Bitmap avatar(String id) {
        // Reuses the placeholder comparison from InfraSessionTest.
        Drawable shown = ((ImageView) d.find(id)).getDrawable();
        return InfraSessionTest.loaded(d, shown, "avatar_user_default") ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    /** The player backs out of the camera or the gallery: the pending request comes back cancelled. */
    private void cancelPicture() {
        // Delivers RESULT_CANCELED with no data to the activity that made the pending request,
        // marks it answered, and pumps 50 ms so that the result is handled.
        shadowOf(d.pendingCaller).receiveResult(d.pendingRequest, Activity.RESULT_CANCELED, null);
        d.pendingRequest = null;
        d.pump(50);
    }

    private void avatarFromTheGalleryAndTheCamera() throws Exception {
        openAccountTab();
        openProfile();
        assertTrue(d.waitFor(() -> avatar("bottom") != null, 10));
        Bitmap old = avatar("bottom");
        String before = account().optString("head_url");
        d.run("tap bottom");
        d.run("tap photo");
        // The gallery request goes out with request code 1202, and the camera one below with 1201.
        assertEquals(1202, d.pendingRequestCode);
        // A wide 1700 by 400 image. The camera step uses a square 300 by 300 one.
        d.picture(png("gallery.png", 1700, 400));
        assertTrue(d.waitFor(() -> !before.equals(account().optString("head_url")), 10));
        String gallery = account().optString("head_url");
        // The new head_url is also stored in the prefs under the account name.
        assertTrue(d.waitFor(() -> gallery.equals(SdkPrefs.getString(d.app(), "13300000001")), 10));
        // Compared by identity: a different Bitmap object must be shown.
        assertTrue(d.waitFor(() -> avatar("bottom") != null && avatar("bottom") != old, 10));
        Bitmap fromGallery = avatar("bottom");

        d.run("tap bottom");
        d.run("tap camera");
        assertEquals(1201, d.pendingRequestCode);
        d.picture(png("camera.png", 300, 300));
        assertTrue(d.waitFor(() -> !gallery.equals(account().optString("head_url")), 10));
        // the profile page shows the uploaded image, and so does the account page (the same image, loaded once)
        assertTrue(d.waitFor(() -> account().optString("head_url").equals(SdkPrefs.getString(d.app(), "13300000001")), 10));
        assertTrue(d.waitFor(() -> avatar("bottom") != null && avatar("bottom") != fromGallery, 10));
        Bitmap camera = avatar("bottom");

        // backing out of the camera or the gallery sends nothing (not the last photo again) and shows no error
        int uploads = d.server().table("avatar_uploads").length();
        d.run("tap bottom");
        d.run("tap camera");
        cancelPicture();
        assertFalse(FloatViewActivity.getLoadingDialog((FloatViewActivity) d.activity()).isShowing());
        d.run("tap bottom");
        d.run("tap photo");
        cancelPicture();
        assertNotEquals(string("egame_get_pic_error"), d.lastToast());
        assertFalse(d.waitFor(() -> d.server().table("avatar_uploads").length() > uploads, 3));
        // The very same camera Bitmap is still shown on the profile page.
        assertTrue(shown("nickname") && avatar("bottom") == camera);
        d.run("tap back");
        // The account page must show that same Bitmap object.
        assertTrue(d.waitFor(() -> shown("egame_account_titltpc") && avatar("egame_account_titltpc") == camera, 10));
    }

    private void inboxListsThePushedMessagesNewestFirst() throws Exception {
        openAccountTab();
        d.run("tap egame_account_message_rl");
        assertTrue(d.waitFor(() -> shown("message_list"), 10));
        // The newest message comes first, and the older one is at index 1.
        assertEquals("停服维护通知", text("egame_messagelist_title"));
        assertEquals("欢迎来到塔防", ((TextView) d.find("egame_messagelist_title", 1)).getText().toString());
        d.back();
        assertTrue(d.waitFor(() -> shown("egame_account_nickname") && shown("egame_activity_buttom"), 10));

        // with no messages kept, the inbox shows no-data; its title leads back
        DbManager.getInstance(SdkPrefs.dbConfig).delete(DeleteBuilder.create(Message.class));
        d.run("tap egame_account_message_rl");
        assertTrue(d.waitFor(() -> shown("ll_noData"), 10));
        assertFalse(shown("message_list"));
        d.run("tap egame_activity_titiletv");
        // Back on the account page, with the no-data view gone.
        assertTrue(d.waitFor(() -> shown("egame_account_nickname") && !shown("ll_noData"), 10));
    }

    private void profileOfflineShowsNoData() throws Exception {
        openAccountTab();
        // The network goes off before the profile opens, so the no-data image shows instead of the
        // form.
        d.run("network off");
        d.run("tap egame_account_details_titile");
        assertTrue(d.waitFor(() -> shown("iv_noData"), 10));
        assertFalse(shown("nickname"));
        d.run("network on");
        // With the network back, tapping the no-data image loads the profile.
        d.run("tap iv_noData");
        assertTrue(d.waitFor(() -> shown("nickname"), 10));
    }

    private void closeAccountTab() throws Exception {
        d.run("tap egame_activity_finish");
        // Closed once the foreground activity is no longer the FloatViewActivity.
        assertTrue(d.waitFor(() -> !(d.activity() instanceof FloatViewActivity), 10));
    }

    @Test
    public void accountTabJobs() throws Exception {
        d = Device.boot();
        d.call("login", 7);
        d.run("type et_input_name 13300000001");
        login();
        assertNotNull(d.waitLua(7));

        // The order matters: each scenario starts from the account state the previous one left.
        inboxListsThePushedMessagesNewestFirst();
        closeAccountTab();
        profileOfflineShowsNoData();
        closeAccountTab();
        editProfileSavesEveryField();
        closeAccountTab();
        profileRefusalsAndLeavingWithChanges();
        closeAccountTab();
        avatarFromTheGalleryAndTheCamera();
        closeAccountTab();
        accountPageAndItsAutoLoginSwitch();
    }
}
