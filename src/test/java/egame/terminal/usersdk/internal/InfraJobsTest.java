package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import egame.terminal.usersdk.beans.Message;
import standin.device.Device;

/** The infrastructure jobs, through the program: host list, phone check, message table. */
@RunWith(RobolectricTestRunner.class)
public class InfraJobsTest {

	private static boolean said(Device d, String part) {
		for (String line : d.server().said()) {
			if (line.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** One start of the program (statics stay for the JVM): host list, phone check on the register page, then a login. */
	@Test
	public void hostListPhoneCheckAndMessageTable() throws Exception {
		// without a SIM the register page asks for the phone number
		Device d = Device.boot(java.nio.file.Files.createTempDirectory("device").toFile(), true, false);
		// a pushed message that ends on 2100-01-01 at 13:04:05 UTC
		long end = 4102491845000L;
		d.server().table("messages").put("201", new JSONObject().put("client_id", 0).put("message_title", "活动")
				.put("message_content", "<p>限时活动</p>").put("start_time", 1500000000000L).put("end_time", end));
		d.call("login", 7);
		assertTrue(d.waitFor(() -> HttpClient.getInstance().getHosts("8888018").contains("api.gamesdk.example"), 10));

		d.run("tap egame_register");
		d.run("type egame_et_register_phone 23456789012");
		d.run("tap egame_input_varify_code");
		TextView error = (TextView) d.find("egame_tv_regiest_error");
		assertTrue(d.waitFor(() -> error.isShown() && error.getText().length() > 0, 10));
		assertFalse(said(d, "SMS to"));
		d.run("type egame_et_register_phone 13312345678");
		d.run("tap egame_input_varify_code");
		assertTrue(d.waitFor(() -> said(d, "SMS to 13312345678"), 10));
		d.back();
		d.back();

		d.run("type et_input_name 13300000001");
		d.run("type et_input_password 123456");
		d.run("tap egame_login");
		assertTrue(d.waitFor(() -> FloatJobsTest.shown(d, "egame_mesgpush_canclebt"), 20));
		DbManager db = DbManager.getInstance(SdkPrefs.dbConfig);
		List stored = db.query(Message.class, SelectBuilder.create(Message.class).selectAll()
				.addCondition("message_id", "=", Integer.valueOf(201)));
		assertEquals(1, stored.size());
		Message message = (Message) stored.get(0);
		assertEquals("<p>限时活动</p>", message.message_content);
		// the user file on the shared storage keeps no password
		assertNull(UserCache.readPassword(d.app()));
		assertEquals(end, message.end_time.getTime());
	}
}
