package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** One-key registration of a phone with a SIM: the SMS goes out, the carrier hands it to the server, the new account logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterSmsJobTest {

    @Test
    public void registerButtonRegistersTheSimsPhoneBySms() throws Exception {
        Device d = Device.boot();
        d.call("login", 7);
        d.pump(100);
        d.run("tap egame_register");
        assertTrue(d.waitFor(() -> d.find("egame_mesgpush_canclebt") != null && d.find("egame_mesgpush_canclebt").isShown(), 30));
        assertTrue(d.server().said().contains("registered 18912345678 by SMS"));
        d.run("tap egame_mesgpush_canclebt");
        JSONObject result = new JSONObject(d.waitLua(7));
        assertEquals(d.server().table("accounts").getJSONObject("18912345678").getString("uid"), result.getString("UID"));
    }
}
