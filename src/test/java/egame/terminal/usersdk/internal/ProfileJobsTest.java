package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import egame.terminal.usersdk.customview.FloatViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** The account tab's jobs, run through the program from the login to the floating menu's account entry. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private Device d;

    @Before
    public void setUp() throws Exception {
        d = Device.boot();
        d.addHook(dev -> {
            if (dev.activity() != null) {
                android.app.ActivityManager am = (android.app.ActivityManager) dev.app().getSystemService(android.content.Context.ACTIVITY_SERVICE);
                android.app.ActivityManager.RunningTaskInfo info = new android.app.ActivityManager.RunningTaskInfo();
                info.topActivity = new android.content.ComponentName(dev.app(), dev.activity().getClass());
                info.baseActivity = info.topActivity;
                org.robolectric.Shadows.shadowOf(am).setTasks(java.util.Collections.singletonList(info));
            }
        });
        d.call("login", 7);
        d.run("type et_input_name 13300000001");
        d.run("type et_input_password 123456");
        d.run("tap egame_login");
        assertTrue(d.waitFor(() -> d.find("egame_mesgpush_canclebt") != null && d.find("egame_mesgpush_canclebt").isShown(), 10));
        d.run("tap egame_mesgpush_canclebt");
        assertNotNull(d.waitLua(7));
    }

    private String text(String id) {
        View view = d.find(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private boolean shown(String id) {
        View view = d.find(id);
        return view != null && view.isShown();
    }

    private void openAccountTab() throws Exception {
        assertTrue(d.waitFor(() -> shown("egame_floatll"), 10));
        d.run("tap egame_floatll");
        d.run("tap lrb_pop_account");
        assertTrue(d.waitFor(() -> "player1".equals(text("egame_account_nickname")) && shown("egame_account_nickname"), 10));
    }

    @Test
    public void accountPageShowsTheUser() throws Exception {
        openAccountTab();
        assertEquals("13300000001", text("egame_tv_account"));
        assertTrue(((android.widget.CheckBox) d.find("egame_account_cb")).isChecked());

        // auto login off: the next login asks for the account again
        d.run("tap egame_account_cb");
        assertTrue(!SdkPrefs.isAutoLogin(d.app(), UserCache.readUserName(d.app())));
        d.run("tap egame_activity_finish");
        d.call("login", 7);
        assertTrue(d.waitFor(() -> shown("et_input_name"), 10));
    }

    @Test
    public void editProfileSavesEveryField() throws Exception {
        openAccountTab();
        d.run("tap egame_account_details_titile");
        assertTrue(d.waitFor(() -> shown("nickname") && "player1".equals(text("nickname")), 10));
        d.run("type nickname 新名字");
        d.run("tap girl");
        d.run("tap birthday");
        ((android.widget.DatePicker) d.find("datePicker")).updateDate(1990, 4, 6);
        d.run("tap button1");
        assertEquals("1990-5-6", text("birthday"));
        d.run("tap area");
        assertTrue(d.waitFor(() -> shown("m_province_listview"), 10));
        d.run("tap tv_city#2");
        d.run("tap tv_city#0");
        assertEquals("广东-广州", text("area"));
        d.run("tap school");
        assertTrue(d.waitFor(() -> shown("m_province_listview"), 10));
        d.run("tap tv_city#0");
        assertTrue(d.waitFor(() -> shown("m_captain_listview") && d.find("tv_city") != null && "B".equals(text("tv_city")), 10));
        d.run("tap tv_city#0");
        assertTrue(d.waitFor(() -> shown("m_school_listview") && "北京大学".equals(text("tv_city")), 10));
        d.run("tap tv_city#1");
        assertEquals("北京师范大学", text("school"));
        d.run("type company 塔防工作室");
        d.run("tap save");
        assertTrue(d.waitFor(() -> shown("egame_account_nickname") && "新名字".equals(text("egame_account_nickname")), 10));
        org.json.JSONObject account = d.server().table("accounts").getJSONObject("13300000001");
        assertEquals(2, account.getInt("sex"));
        assertEquals("1990-5-6", account.getString("birthday"));
        assertEquals("广东", account.getString("province"));
        assertEquals("广州", account.getString("city"));
        assertEquals("北京师范大学", account.getString("school"));
        assertEquals("塔防工作室", account.getString("company"));
    }

    private String string(String name) {
        return d.app().getString(ResourceUtil.getStringId(name, d.app()));
    }

    private void openProfile() throws Exception {
        d.run("tap egame_account_details_titile");
        assertTrue(d.waitFor(() -> shown("nickname") && text("nickname").length() > 0, 10));
    }

    @Test
    public void profileRefusalsAndLeavingWithChanges() throws Exception {
        openAccountTab();
        openProfile();
        d.run("tap birthday");
        ((android.widget.DatePicker) d.find("datePicker")).updateDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, 0, 1);
        d.run("tap button1");
        assertEquals(string("egame_real_name_please"), d.lastToast());
        assertEquals("", text("birthday"));

        d.run("type nickname \"\"");
        d.run("tap save");
        assertEquals(string("egame_title_userName_none"), d.lastToast());
        // another account's nickname: the server refuses it (-5) and the page stays
        d.run("type nickname player2");
        d.run("tap save");
        assertTrue(d.waitFor(() -> string("egame_save_notice").equals(d.lastToast()), 10));
        assertTrue(shown("nickname"));

        // leaving with changes asks; giving up keeps the old values
        d.run("tap nickname");
        d.run("type nickname 新名");
        d.run("tap back");
        assertEquals(string("egame_myinfo_whether_save"), text("egame_dialog_common_msg"));
        d.run("tap egame_dialog_common_left_btn");
        assertTrue(d.waitFor(() -> shown("egame_account_nickname") && "player1".equals(text("egame_account_nickname")), 10));

        // the back key asks too; saving saves and closes
        openProfile();
        d.run("tap nickname");
        d.run("type nickname 另一个");
        d.back();
        d.run("tap egame_dialog_common_right_btn");
        assertTrue(d.waitFor(() -> shown("egame_account_nickname") && "另一个".equals(text("egame_account_nickname")), 10));
        assertEquals("另一个", d.server().table("accounts").getJSONObject("13300000001").getString("nick"));
    }

    /** A real PNG file of this size, as the camera or the gallery hands it over. */
    private java.io.File png(String name, int width, int height) throws Exception {
        java.io.File file = new java.io.File(d.deviceDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private String headUrl() {
        return d.server().table("accounts").optJSONObject("13300000001").optString("head_url");
    }

    @Test
    public void avatarFromTheGalleryAndTheCamera() throws Exception {
        openAccountTab();
        openProfile();
        String before = headUrl();
        d.run("tap bottom");
        d.run("tap photo");
        assertEquals(1202, d.pendingRequestCode);
        d.picture(png("gallery.png", 1700, 400));
        assertTrue(d.waitFor(() -> !before.equals(headUrl()), 10));
        final String gallery = headUrl();
        assertTrue(d.waitFor(() -> gallery.equals(SdkPrefs.getString(d.app(), "13300000001")), 10));
        assertTrue(shown("bottom"));
        System.out.println(d.screen() + " " + ((android.widget.ImageView) d.find("bottom")).getDrawable());

        d.run("tap bottom");
        d.run("tap camera");
        assertEquals(1201, d.pendingRequestCode);
        d.picture(png("camera.png", 300, 300));
        assertTrue(d.waitFor(() -> !gallery.equals(headUrl()), 10));
        assertTrue(d.waitFor(() -> headUrl().equals(SdkPrefs.getString(d.app(), "13300000001")), 10));
        System.out.println(d.screen() + " " + ((android.widget.ImageView) d.find("bottom")).getDrawable());
        d.run("tap back");
        assertTrue(d.waitFor(() -> shown("egame_account_titltpc"), 10));
        System.out.println(d.screen() + " " + ((android.widget.ImageView) d.find("egame_account_titltpc")).getDrawable());
        org.junit.Assert.fail("reached end " + headUrl());
    }

    @Test
    public void inboxListsThePushedMessagesNewestFirst() throws Exception {
        openAccountTab();
        d.run("tap egame_account_message_rl");
        assertTrue(d.waitFor(() -> shown("message_list"), 10));
        assertEquals("停服维护通知", text("egame_messagelist_title"));
        assertEquals("欢迎来到塔防", ((TextView) d.find("egame_messagelist_title", 1)).getText().toString());
        d.back();
        assertTrue(d.waitFor(() -> shown("egame_account_nickname") && shown("egame_activity_buttom"), 10));

        // with no messages kept, the inbox shows no-data; its title leads back
        DbManager.getInstance(SdkPrefs.dbConfig).delete(DeleteBuilder.create(egame.terminal.usersdk.beans.Message.class));
        d.run("tap egame_account_message_rl");
        assertTrue(d.waitFor(() -> shown("ll_noData"), 10));
        assertTrue(!shown("message_list"));
        d.run("tap egame_activity_titiletv");
        assertTrue(d.waitFor(() -> shown("egame_account_nickname") && !shown("ll_noData"), 10));
    }
}
