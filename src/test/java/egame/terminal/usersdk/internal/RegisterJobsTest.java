/*
 * Drives one registration from start to login on a Device: it opens the register form from login,
 * checks the agreement box and the already-registered error, reaches the code page with its masked
 * phone and countdown, walks back to login and returns, then tries a wrong code, a short password
 * and a good one. urls() records each address the app connects to, so the test can check that the
 * password and code stay out of the registration's address. The shown, text and lastCode helpers
 * read views and the server's printed lines for these steps.
 */
package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** Registration without a SIM: the form, the code the server sends, the password, the success page, the login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /**
     * A view counts only if it exists and is shown, so views of a hidden page fail this check.
     */
    static boolean shown(Device d, String id) {
        View view = d.find(id);
        return view != null && view.isShown();
    }

    static String text(Device d, String id) {
        // The id must name an existing TextView; otherwise the cast or the null lookup throws.
        return ((TextView) d.find(id)).getText().toString();
    }

    /** The code the server sent last (it prints each one). */
    static String lastCode(Device d) {
        List<String> said = d.server().said();
        // Takes the last printed line; with nothing printed, get(-1) throws.
        String line = said.get(said.size() - 1);
        // Keeps the digits after the last "code " in the line, e.g. a line holding "code 482913"
        // gives 482913; a line without that pattern comes back whole.
        return line.replaceAll(".*code (\\d+).*", "$1");
    }

    /** The addresses (with their query) of the requests the app makes from now on. */
    static List<String> urls() {
        // A copy-on-write list, since the app's requests may be recorded from other threads while
        // the test reads the list.
        final List<String> urls = new CopyOnWriteArrayList<String>();
        // The current default selector is kept and each lookup is passed on to it, so connections
        // go out as before while their URIs are recorded.
        final ProxySelector server = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                urls.add(uri.toString());
                return server.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                server.connectFailed(uri, address, e);
            }
        });
        return urls;
    }

    @Test
    public void registerByCodeShowsSuccessPageAndLogsIn() throws Exception {
        // A fresh temporary directory for each run, so the device does not start from an earlier
        // run's files.
        Device d = Device.boot(Files.createTempDirectory("device").toFile(), true, false);
        // Recording starts before any request, so every address of this run ends up in the list.
        List<String> urls = urls();
        // The same number 7 is given to waitLua at the end, matching the result to this login
        // call.
        d.call("login", 7);
        d.pump(100);
        d.run("tap egame_register");
        assertTrue(shown(d, "egame_register_layout"));
        assertEquals("手机注册", text(d, "egame_tv_title"));
        // the agreement box gates the button
        d.run("type egame_et_register_phone 13300000001");
        // With the box checked the code button is enabled; the first tap clears the box and
        // disables the button, the second restores both.
        assertTrue(d.find("egame_input_varify_code").isEnabled());
        d.run("tap egame_register_cb");
        assertFalse(d.find("egame_input_varify_code").isEnabled());
        d.run("tap egame_register_cb");
        // a registered phone
        d.run("tap egame_input_varify_code");
        assertTrue(d.waitFor(() -> shown(d, "egame_tv_regiest_error"), 20));
        assertEquals("该手机号已注册", text(d, "egame_tv_regiest_error"));

        d.run("type egame_et_register_phone 13800000005");
        d.run("tap egame_input_varify_code");
        assertTrue(d.waitFor(() -> shown(d, "egame_varify_code_layout"), 20));
        // The phone is shown with its middle four digits masked.
        assertEquals("138****0005", text(d, "egame_tv_varify_phone"));
        // the resend button is locked for the 60 seconds of the countdown
        VerifyCodeView page = VerifyCodeView.getInstance(d.activity());
        // After 2.5 s the label still counts in the fifties, so the button stays locked.
        d.realTime(2500);
        assertFalse(page.resendButton.isEnabled());
        assertTrue(text(d, "eagme_btn_resent").matches("5\\ds后重新发送"));
        // Instead of waiting a minute, the timer is set to its last second and one tick is
        // handled, which ends the countdown.
        page.countdownTimer.remaining = 1;
        page.countdownTimer.handler.handleMessage(new Message());
        assertTrue(page.resendButton.isEnabled());
        assertEquals("重新发送", text(d, "eagme_btn_resent"));
        // the back key and the title lead back to the form, then to the login form
        d.run("back");
        assertTrue(shown(d, "egame_register_layout"));
        d.run("tap egame_tv_title");
        assertTrue(shown(d, "egame_login_layout"));
        // Registering again from login makes the server print a new code, which lastCode reads.
        d.run("tap egame_register");
        d.run("type egame_et_register_phone 13800000005");
        d.run("tap egame_input_varify_code");
        assertTrue(d.waitFor(() -> shown(d, "egame_varify_code_layout"), 20));
        String code = lastCode(d);

        // A wrong code is refused before the password is looked at.
        d.run("type egame_et_varify_code 000000");
        d.run("type egame_et_register_password 12345678");
        d.run("tap egame_varify_btn_complete");
        assertTrue(d.waitFor(() -> shown(d, "egame_register_valide_error"), 20));
        assertEquals("验证码错误", text(d, "egame_register_valide_error"));
        d.run("type egame_et_varify_code " + code);
        // With the right code, a three-digit password is refused; eight digits are then accepted.
        d.run("type egame_et_register_password 123");
        d.run("tap egame_varify_btn_complete");
        assertTrue(d.waitFor(() -> text(d, "egame_register_valide_error").startsWith("密码设置失败"), 20));

        d.run("type egame_et_register_password 12345678");
        d.run("tap egame_varify_btn_complete");
        assertTrue(d.waitFor(() -> shown(d, "egame_register_success_layout"), 20));
        assertEquals("13800000005", text(d, "egame_register_success_phone"));
        assertTrue(RegisterSuccessDialog.getInstance(d.activity()).isShowing());
        // the password and the code go in the body of the registration, not in its address
        for (String url : urls) {
            assertFalse(url, url.contains("register.json") && (url.contains("password") || url.contains("check_code")));
        }
        d.run("tap egame_register_success_enter_game");
        assertTrue(d.waitFor(() -> shown(d, "egame_mesgpush_canclebt"), 30));
        d.run("tap egame_mesgpush_canclebt");
        JSONObject result = new JSONObject(d.waitLua(7));
        // The UID handed back to the login call is the uid the server stored for the new phone.
        assertEquals(d.server().table("accounts").getJSONObject("13800000005").getString("uid"), result.getString("UID"));
    }
}
