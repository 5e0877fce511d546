package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/**
 * The login jobs, from Lua through the login window to the stand-in server and back. The program
 * keeps its state in statics, so one device runs in this JVM; the restart runs the start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    static String text(Device d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    static void typeLogin(Device d, String name, String password) throws Exception {
        d.run("type et_input_name " + name);
        d.run("type et_input_password " + password);
        d.run("tap egame_login");
    }

    @Test
    public void loginFromLuaThroughTheWindow() throws Exception {
        Device d = Device.boot();
        d.call("setLoginFunc", 3);
        d.call("login", 7);
        d.pump(100);
        // the form
        for (String id : new String[] {"et_input_name", "et_input_password", "btn_egame_delete_input", "btn_egame_delete_input_pwd",
                "cb_egame_password", "egame_register", "egame_find_password", "egame_login"}) {
            assertNotNull(id, d.find(id));
        }
        assertEquals("版本号：2.3.0", text(d, "egame_version_name"));

        // its own checks: nothing reaches Lua
        typeLogin(d, "13300000001", "12345");
        assertEquals("密码长度不正确", text(d, "egame_tv_error"));
        typeLogin(d, "13300000001", "1234567");
        assertTrue(d.waitFor(() -> LoginWindowManager.resultCode == -10012, 20));
        assertEquals("账号或密码错误", text(d, "egame_tv_error"));
        typeLogin(d, "nobody", "1234567");
        assertTrue(d.waitFor(() -> LoginWindowManager.resultCode == -201, 20));
        assertEquals("账号或密码错误", text(d, "egame_tv_error"));
        d.network(false);
        typeLogin(d, "13300000001", "123456");
        d.pump(3000);
        assertEquals("无网络信号", d.lastToast());
        d.network(true);
        assertFalse(d.server().said().contains("login 13300000001"));
        assertTrue(d.lua(7).isEmpty());

        // back closes the window; the first cancel after start is skipped, the next one reaches Lua
        d.run("back");
        d.pump(2500);
        assertNull(d.find("et_input_name"));
        assertTrue(d.lua(7).isEmpty());
        d.call("login", 8);
        d.realTime(1300); // back presses closer than 1.2 s are ignored
        d.run("back");
        assertEquals(0, new JSONObject(d.waitLua(8)).getInt("UID"));
        d.pump(2500);

        // a known account: progress box, message pop-up, then the uid to Lua and the floating button
        d.call("login", 9);
        typeLogin(d, "13300000001", "123456");
        assertEquals("登录中...", text(d, "egame_tv_text"));
        assertTrue(d.waitFor(() -> d.find("egame_mesgpush_canclebt") != null && d.find("egame_mesgpush_canclebt").isShown(), 20));
        assertTrue(d.lua(9).isEmpty());
        d.run("tap egame_mesgpush_canclebt");
        JSONObject result = new JSONObject(d.waitLua(9));
        assertEquals("100001", result.getString("UID"));
        assertEquals("", result.getString("EXT"));
        d.pump(2500);
        assertNotNull(d.find("egame_floatll"));
        // the game's pause and resume hide and show the button
        d.pause();
        d.pump(100);
        assertNull(d.find("egame_floatll"));
        d.resume();
        d.pump(100);
        assertTrue(d.find("egame_floatll").isShown());
    }

    static String startCommand(File dir, boolean fresh, String lines) throws IOException, InterruptedException {
        java.util.List<String> command = new java.util.ArrayList<String>(java.util.Arrays.asList("java",
                "-Drobolectric.usePreinstrumentedJars=false", "-Dstandin.www=stubs/data/www",
                "-cp", System.getProperty("java.class.path"), "standin.device.Start", "--device", dir.getPath()));
        if (fresh) {
            command.add("--fresh");
        }
        Process run = new ProcessBuilder(command).redirectErrorStream(true).start();
        run.getOutputStream().write(lines.getBytes("UTF-8"));
        run.getOutputStream().close();
        String output = new String(run.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(output, 0, run.waitFor());
        return output;
    }

    @Test
    public void afterARestartTheSavedTokenLogsInAndChangeAccountOpensTheForm() throws Exception {
        File dir = Files.createTempDirectory("device").toFile();
        startCommand(dir, true, "login 7\ntype et_input_name 13300000001\ntype et_input_password 123456\n"
                + "tap egame_login\nwait 6\ntap egame_mesgpush_canclebt\nwait 3\nquit\n");
        String output = startCommand(dir, false, "login 7\nwait 1\nscreen\ntap egame_btn_change_account\nwait 3\nscreen\n"
                + "type et_input_name player2\ntype et_input_password abcdef12\ntap egame_login\nwait 6\n"
                + "tap egame_mesgpush_canclebt\nwait 3\nquit\n");
        // the progress box with the saved account and the change-account button, no form
        String box = output.substring(output.indexOf("> screen"), output.indexOf("> tap egame_btn_change_account"));
        assertTrue(output, box.contains("egame_tv_account TextView \"13300000001\" shown"));
        assertTrue(output, box.contains("egame_btn_change_account Button"));
        assertFalse(output, box.contains("et_input_name EditText"));
        // change account: the form instead, and the other account's uid
        String form = output.substring(output.indexOf("> tap egame_btn_change_account"));
        assertTrue(output, form.contains("et_input_name EditText"));
        assertTrue(output, output.contains("\"UID\":\"100002\""));
    }
}
