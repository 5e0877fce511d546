package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.device.Device;

/** The session after a restart: the first run is the start command in a process of its own, the next one is this JVM. */
@RunWith(RobolectricTestRunner.class)
public class InfraSessionTest {
	@Test
	public void sessionSurvivesARestart() throws Exception {
		File dir = Files.createTempDirectory("device").toFile();
		// the first run of the start command: log in, then quit
		Process first = new ProcessBuilder("java", "-Drobolectric.usePreinstrumentedJars=false",
				"-Dstandin.www=stubs/data/www", "-cp", System.getProperty("java.class.path"),
				"standin.device.Start", "--fresh", "--device", dir.getPath()).redirectErrorStream(true).start();
		first.getOutputStream().write(("login 7\ntype et_input_name 13300000001\ntype et_input_password 123456\n"
				+ "tap egame_login\nwait 8\ntap egame_mesgpush_canclebt\nwait 3\nquit\n").getBytes("UTF-8"));
		first.getOutputStream().close();
		String output = new String(first.getInputStream().readAllBytes(), "UTF-8");
		assertEquals(output, 0, first.waitFor());
		assertTrue(output, output.contains("lua 7 <- "));

		// the next run finds the session
		Device d = Device.boot(dir, false, true);
		String token = UserCache.getToken(d.app());
		assertFalse(token.isEmpty());
		assertEquals("13300000001", d.server().table("tokens").optString(token));
		assertEquals("13300000001", UserCache.readUserName(d.app()));
		assertEquals("13300000001", UserCache.getAccountName(d.app()));
		assertTrue(SdkPrefs.isAutoLogin(d.app(), "13300000001"));
		// and logs in with it, without the window
		d.call("login", 7);
		assertTrue(d.waitFor(() -> d.find("egame_mesgpush_canclebt") != null, 20));
		View name = d.find("et_input_name");
		assertTrue(name == null || !name.isShown());
		d.run("tap egame_mesgpush_canclebt");
		assertNotNull(d.waitLua(7));
	}
}
