/*
 * Walks the find-password flow on a booted device, starting from the login window. An unregistered
 * phone is refused and a registered one reaches the reset page. A wrong code is refused, and the
 * right code sets the new password, logs in and returns the UID to Lua callback 7.
 */
package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** Find password: the phone, the code the server sends, the reset page, the login with the new password. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordJobTest {

    /**
     * False both when the view does not exist and when it exists but is not on screen.
     */
    static boolean shown(Device d, String id) {
        View view = d.find(id);
        return view != null && view.isShown();
    }

    static String text(Device d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    @Test
    public void resetByCodeSetsTheNewPasswordAndLogsIn() throws Exception {
        Device d = Device.boot();
        // Taken before the flow starts; the loop at the end checks every address in it.
        List<String> urls = RegisterJobsTest.urls();
        d.call("login", 7);
        d.pump(100);
        d.run("tap egame_find_password");
        assertEquals("输入手机号", text(d, "egame_tv_title"));
        d.run("type egame_findpwd_et_phone 13800000009");
        d.run("tap egame_get_varify_code");
        assertTrue(d.waitFor(() -> shown(d, "egame_findpwd_error"), 20));
        assertEquals("该手机号未注册", text(d, "egame_findpwd_error"));

        d.run("type egame_findpwd_et_phone 13300000001");
        d.run("tap egame_get_varify_code");
        assertTrue(d.waitFor(() -> shown(d, "egame_resert_password_layout"), 20));
        assertEquals("重置密码", text(d, "egame_tv_title"));
        // The reset page masks the phone, keeping the first three and last four digits.
        assertEquals("133****0001", text(d, "egame_resertpwd_phone"));
        List<String> said = d.server().said();
        // The code is cut out of the newest server log line that names it with type 103.
        String code = said.get(said.size() - 1).replaceAll(".*code (\\d+) \\(type 103\\).*", "$1");
        // the title leads back to the phone page, which opens the same reset page again
        d.run("tap egame_tv_title");
        assertTrue(shown(d, "egame_find_password_layout"));
        d.run("type egame_findpwd_et_phone 13300000001");
        d.run("tap egame_get_varify_code");
        assertTrue(d.waitFor(() -> shown(d, "egame_resert_password_layout"), 20));
        said = d.server().said();
        // A second request was made, so the code is read again from the newest log line.
        code = said.get(said.size() - 1).replaceAll(".*code (\\d+) \\(type 103\\).*", "$1");

        // 000000 goes first as a wrong code, and the page must show the code error before the real
        // one is tried.
        d.run("type egame_et_resert_phone 000000");
        d.run("type egame_resertpwd_newpwd newpass99");
        d.run("tap egame_resertpwd_resert");
        assertTrue(d.waitFor(() -> shown(d, "egame_resertpwd_error"), 20));
        assertEquals("验证码错误", text(d, "egame_resertpwd_error"));
        d.run("type egame_et_resert_phone " + code);
        d.run("tap egame_resertpwd_resert");
        assertTrue(d.waitFor(() -> shown(d, "egame_mesgpush_canclebt"), 30));
        assertTrue(d.server().said().contains("login 13300000001"));
        // The server's account row must hold the new password after the reset.
        assertEquals("newpass99", d.server().table("accounts").getJSONObject("13300000001").getString("password"));
        // the new password and the code go in the body of the reset, not in its address
        for (String url : urls) {
            assertFalse(url, url.contains("find_password_by_phone.json") && (url.contains("password=") || url.contains("check_code")));
        }
        d.run("tap egame_mesgpush_canclebt");
        assertEquals("100001", new JSONObject(d.waitLua(7)).getString("UID"));
    }
}
