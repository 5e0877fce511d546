package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.device.Device;

/**
 * A restart: the first run is the start command in a process of its own, the next one is this JVM.
 * The session (token, user, account, auto-login) and the images in the disk cache (avatar, game icon) survive it.
 */
@RunWith(RobolectricTestRunner.class)
public class InfraSessionTest {
	@Test
	public void sessionAndImageCacheSurviveARestart() throws Exception {
		File dir = Files.createTempDirectory("device").toFile();
		// the server's files, to take the avatar away before the next run
		File data = new File(Files.createTempDirectory("server").toFile(), "data");
		copy(new File("stubs/data"), data);
		File www = new File(data, "www");
		// the first run of the start command: log in, then quit
		Process first = new ProcessBuilder("java", "-Drobolectric.usePreinstrumentedJars=false",
				"-Dstandin.www=" + www.getPath(), "-cp", System.getProperty("java.class.path"),
				"standin.device.Start", "--fresh", "--device", dir.getPath()).redirectErrorStream(true).start();
		first.getOutputStream().write(("login 7\ntype et_input_name 13300000001\ntype et_input_password 123456\n"
				+ "tap egame_login\nwait 8\ntap egame_mesgpush_canclebt\nwait 4\ntap egame_floatll\ntap lrb_function\nwait 4\nquit\n").getBytes("UTF-8"));
		first.getOutputStream().close();
		String output = new String(first.getInputStream().readAllBytes(), "UTF-8");
		assertEquals(output, 0, first.waitFor());
		assertTrue(output, output.contains("lua 7 <- "));
		// the avatar and the game icon of the gift list went into the disk cache: journal and files
		File cache = new File(dir, "data/cache/images");
		String journal = new String(Files.readAllBytes(new File(cache, "journal").toPath()), "US-ASCII");
		for (String image : new String[] {"avatar/default.png", "icon/5001.png"}) {
			String key = new FileNameGenerator().generate("http://api.gamesdk.example/images/" + image);
			assertTrue(journal, journal.contains("CLEAN " + key + " "));
			assertTrue(new File(cache, key + ".0").isFile());
			assertTrue(new File(www, "images/" + image).delete());
		}

		// the next run finds the session
		System.setProperty("standin.www", www.getPath());
		Device d = Device.boot(dir, false, true);
		String token = UserCache.getToken(d.app());
		assertFalse(token.isEmpty());
		assertEquals("13300000001", d.server().table("tokens").optString(token));
		assertEquals("13300000001", UserCache.readUserName(d.app()));
		assertEquals("13300000001", UserCache.getAccountName(d.app()));
		assertTrue(SdkPrefs.isAutoLogin(d.app(), "13300000001"));
		// and logs in with it, without the window; the avatar (masked: ARGB) comes from the cache
		d.call("login", 7);
		ImageView picture = (ImageView) d.find("egame_progress_userpic");
		assertTrue(d.waitFor(() -> loaded(d, picture.getDrawable(), "avatar_user_default"), 10));
		assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) picture.getDrawable()).getBitmap().getConfig());
		assertTrue(d.waitFor(() -> FloatJobsTest.shown(d, "egame_mesgpush_canclebt"), 20));
		View name = d.find("et_input_name");
		assertTrue(name == null || !name.isShown());
		d.run("tap egame_mesgpush_canclebt");
		assertNotNull(d.waitLua(7));
		// the gift list's game icons come from the cache too
		assertTrue(d.waitFor(() -> d.find("egame_floatll") != null, 10));
		d.run("tap egame_floatll");
		d.run("tap lrb_function");
		assertTrue(d.waitFor(() -> d.find("egame_gift_item_img") != null
				&& loaded(d, ((ImageView) d.find("egame_gift_item_img")).getDrawable(), "ico_game_icon_default"), 10));
	}

	/** An image is shown and it is not the placeholder art of that name. */
	static boolean loaded(Device d, Drawable shown, String placeholder) {
		return shown instanceof BitmapDrawable && !((BitmapDrawable) shown).getBitmap().sameAs(
				BitmapFactory.decodeResource(d.app().getResources(), ResourceUtil.getDrawableId(placeholder, d.app())));
	}

	private static void copy(File from, File to) throws Exception {
		if (from.isDirectory()) {
			to.mkdirs();
			for (String name : from.list()) {
				copy(new File(from, name), new File(to, name));
			}
		} else {
			Files.copy(from.toPath(), to.toPath());
		}
	}
}
