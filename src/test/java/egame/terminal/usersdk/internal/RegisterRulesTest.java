/*
 * Unit-level checks of the registration and password jobs, each outcome captured by one Recorder
 * that writes every callback as "success n" or "failure n". The tests map account-check answers to
 * error codes by code type, make each job fail at once on an empty field, follow the registration
 * SMS to the centre number matching the SIM's subscriber id, and drive CheckResultCallback through
 * a retried search and a -202 answer. setUp grants the phone-state and SMS permissions on the
 * Robolectric application before any job runs.
 */
package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** The rules the registration and password jobs rest on: code requests, the registration SMS, its result search. */
@RunWith(RobolectricTestRunner.class)
public class RegisterRulesTest {
    /** Records what a listener of the register part was told. */
    static final class Recorder implements ValidCodeListener, RegisterListener, ResetPasswordListener {
        /**
         * Calls are kept in order for the whole test, so later assertions index into the
         * accumulated list.
         */
        final List<String> calls = new ArrayList<String>();

        public void onSuccess(int code) {
            calls.add("success " + code);
        }

        public void onFailure(int code) {
            calls.add("failure " + code);
        }

        /**
         * The reason is dropped, so both failure forms record the same line.
         */
        public void onFailure(int code, String reason) {
            calls.add("failure " + code);
        }
    }

    private Application app;
    private Recorder recorder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        recorder = new Recorder();
    }

    @Test
    public void codeTypeNeedsNewAccountForRegisterAndExistingForReset() {
        // AccountExistCallback reports 1 for an existing account, 2 for a new one.
        new AccountCheckCallback(102, "8888018", "13800000001", recorder).onSuccess(1);
        // Code type 103 fails on a new account with -100004; 102 and 202 fail on an existing one
        // with -100003, and 104 on an existing one gives -100001.
        new AccountCheckCallback(103, "8888018", "13800000001", recorder).onSuccess(2);
        new AccountCheckCallback(202, "8888018", "13800000001", recorder).onSuccess(1);
        new AccountCheckCallback(104, "8888018", "13800000001", recorder).onSuccess(1);
        assertEquals(List.of("failure -100003", "failure -100004", "failure -100003", "failure -100001"), recorder.calls);
    }

    @Test
    public void emptyInputsFailWithoutRequest() {
        ValidCodeApi.checkAndSendCode("8888018", "", 102, recorder);
        ValidCodeApi.verifyCode("8888018", "13800000001", 102, "", recorder);
        new PasswordReset(app, "8888018", "13800000001", 102).requestValidateCode(recorder);
        new PasswordReset(app, "8888018", "", 103).requestValidateCodeWithPhoneCheck(recorder);
        new RegisterClient(app, "8888018", "13800000001", null, "10070101").setPasswordAndRegister("", recorder);
        // Each of the five calls records exactly one -5 failure and nothing more, so none went on
        // to a success or a later failure.
        assertEquals(List.of("failure -5", "failure -5", "failure -5", "failure -5", "failure -5"), recorder.calls);
    }

    @Test
    public void registrationSmsGoesToTheCarrierCentreWithLengthPrefixedFields() {
        // A subscriber id starting 46003 goes to the number set in the telecom field.
        assertEquals("1060002", sendFrom("460030912345678", "ab12cd"));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        // A fixed head, eur, then each field after its length in one hex digit: 7 for 8888018, 6
        // for ab12cd, f (15) for the subscriber id, 8 for 10070101.
        assertEquals("eur78888018" + "6ab12cd" + "f460030912345678" + "810070101", sent.getText());
        assertEquals("1060001", sendFrom("460001234567890", "ab12cd"));
        assertEquals("1060003", sendFrom("460061234567890", "ab12cd"));
        // An id matching none of the three fields sends nothing and reports -10005.
        assertNull(sendFrom("310260000000000", "ab12cd"));
        // Only the unmatched id left a recorder call; the three sent messages recorded none.
        assertEquals(List.of("failure -10005"), recorder.calls);
    }

    @Test
    public void searchRetriesUntilCountIsSpentAndTakesMinus202AsRegistered() throws Exception {
        // No server answers here: the retried search fails at once.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        SmsCodeSender session = new SmsCodeSender(app, "8888018", "ab12cd", "460030912345678", "10070101");
        CheckResultCallback callback = new CheckResultCallback(session, recorder);
        // With one retry left, a -201 answer starts another search instead of reporting.
        session.retries = 1;
        callback.handle(callback.parse("{\"code\":0,\"ext\":{\"code\":-201}}"));
        // The retried search's outcome arrives later, so nothing is recorded yet.
        assertTrue(recorder.calls.isEmpty());
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper and sleeps in 50 ms steps, for up to 10 s, until the failed retry
        // reports.
        while (recorder.calls.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // With the count spent, the failure comes as -10001 and retries has dropped to 0.
        assertEquals(List.of("failure -10001"), recorder.calls);
        assertEquals(0, session.retries);

        // -202 counts as registered: success is reported with that code, and the phone in the
        // answer becomes the cached user name.
        callback.handle(callback.parse("{\"code\":0,\"ext\":{\"code\":-202,\"phone\":\"18912345678\","
                + "\"token_info\":{\"access_token\":\"tk1\",\"expires_in\":3600,\"user_id\":\"100001\"}}}"));
        assertEquals("success -202", recorder.calls.get(1));
        assertEquals("18912345678", UserCache.readUserName(app));
    }

    /** Sends the registration SMS of a SIM with this subscriber id; the number it went to, or null. */
    private String sendFrom(String imsi, String code) {
        // The shadow telephony manager is given the same id that is passed to the sender.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
        SmsCodeSender sender = new SmsCodeSender(app, "8888018", code, imsi, "10070101");
        // Distinct centre numbers, one per field, so the destination shows which field the id
        // chose.
        sender.centerNumbers = new SmsCenterNumbers();
        sender.centerNumbers.mobile = "1060001";
        sender.centerNumbers.telecom = "1060002";
        sender.centerNumbers.unicom = "1060003";
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Cleared first so a message from an earlier call is not taken for this one.
        sms.clearLastSentTextMessageParams();
        sender.sendSmsToCenter(recorder);
        long end = System.currentTimeMillis() + 2000;
        // Spins for up to 2 s until a message is sent or a failure is recorded, since sending may
        // finish after sendSmsToCenter returns.
        while (sms.getLastSentTextMessageParams() == null && System.currentTimeMillis() < end && recorder.calls.isEmpty()) {
            Thread.yield();
        }
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        return sent == null ? null : sent.getDestinationAddress();
    }
}
