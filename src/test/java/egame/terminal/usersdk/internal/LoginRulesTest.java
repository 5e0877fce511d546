/*
 * Drives the login classes directly on a Robolectric activity rather than through a device. Before
 * each test the account form is opened on a freshly built Towerdefence activity. Tests then check
 * that the page singletons bind to that activity's window manager, and how each token step maps
 * error codes into LoginWindowManager.resultCode. They also check what the password listener
 * shows, and how ElraVikUser's action statuses reach Lua through Cocos2dxLuaJavaBridge.
 * resultCode, changingAccount, firstlogin and the channel id are static, so tests set them before
 * use, and loginStatusCodes puts the channel back at its end.
 */
package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elravik.framework.java.ElraVik;
import com.elravik.framework.java.ElraVikUser;
import com.galvafen.td.Login;
import com.galvafen.td.Towerdefence;

import egame.terminal.usersdk.CallBackListener;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The rules the login jobs rest on: result codes of the token steps, the form's failure lines, Login's status codes. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    Towerdefence game;

    /**
     * Runs before each test and again inside one test. The callback listener does nothing, so
     * outcomes are read from resultCode and the views. changingAccount is static and another test
     * sets it, so it is cleared here.
     */
    @Before
    public void openTheForm() {
        game = Robolectric.buildActivity(Towerdefence.class).setup().get();
        LoginWindowManager.init(game, new CallBackListener() {
            public void onSuccess(String code) {
            }

            public void onFailed(int code) {
            }

            public void onCancel() {
            }
        });
        LoginWindowManager.changingAccount = false;
        LoginWindowManager.getInstance().showAccountDialog(game);
    }

    @Test
    public void anActivityMadeAgainGetsPagesOfItsOwn() {
        // These pages are created while the first activity is current.
        RegisterDialog.getInstance(game);
        FindPasswordView.getInstance(game);
        ResetPasswordView.getInstance(game);
        // the activity is made again (as on a rotation) and opens the form
        openTheForm();
        // Each page, including the two not created earlier, must now hold the new activity's
        // window manager.
        assertSame(game.getWindowManager(), RegisterDialog.getInstance(game).windowManager);
        assertSame(game.getWindowManager(), FindPasswordView.getInstance(game).windowManager);
        assertSame(game.getWindowManager(), ResetPasswordView.getInstance(game).windowManager);
        assertSame(game.getWindowManager(), VerifyCodeView.getInstance(game).windowManager);
        assertSame(game.getWindowManager(), RegisterSuccessDialog.getInstance(game).windowManager);
    }

    /**
     * Seeds resultCode with 12345, so a step that leaves the code unchanged shows up as 12345
     * rather than as a coincidental match.
     */
    static void assertMaps(OAuthLoginListener step, int code, int expected) {
        LoginWindowManager.setResultCode(12345);
        step.onError(code, "");
        assertEquals("code " + code, expected, LoginWindowManager.resultCode);
    }

    @Test
    public void tokenStepFailuresMapToPublicCodes() {
        // Each pair maps an internal code to the public code. All three token steps map these four
        // in the same way.
        int[][] common = {{-10012, -10001}, {-10013, -10002}, {-10001, -10003}, {-10014, -10004}};
        for (int[] pair : common) {
            assertMaps(new PostLoginHandler(null), pair[0], pair[1]);
            assertMaps(new LoginStepHandler("8888018", false), pair[0], pair[1]);
            assertMaps(new AuthCallback(null), pair[0], pair[1]);
        }
        // -10003 is where the steps differ: post-login and auth give -10000, while the login step
        // keeps -10003.
        assertMaps(new PostLoginHandler(null), -10003, -10000);
        assertMaps(new AuthCallback(null), -10003, -10000);
        assertMaps(new LoginStepHandler("8888018", false), -10003, -10003);
        // an unknown code is passed on, except after registration where it is left as it was
        assertMaps(new PostLoginHandler(null), -7, -7);
        assertMaps(new LoginStepHandler("8888018", false), -7, -7);
        // The -7 case leaves AuthCallback's result at the seeded 12345.
        assertMaps(new AuthCallback(null), -7, 12345);
    }

    @Test
    public void aFailedTokenStepReopensTheForm() {
        // No account change is under way, so the failure reopens the form.
        new LoginStepHandler("8888018", false).onError(-10012, "");
        assertTrue(LoginView.getInstance(game).isShowing());
        // after change account the form is already open: the aborted step is dropped and the flag cleared
        LoginWindowManager.changingAccount = true;
        LoginWindowManager.setResultCode(0);
        new LoginStepHandler("8888018", false).onError(-10013, "");
        // The flag is cleared by the step, and the form stays shown.
        assertFalse(LoginWindowManager.changingAccount);
        assertTrue(LoginView.getInstance(game).isShowing());
    }

    @Test
    public void passwordFailuresShowTheirLine() {
        LoginView view = LoginView.getInstance(game);
        LoginListener listener = new LoginListener(view);
        // A message about a network error becomes -10011 and shows the network-error string in the
        // visible error line.
        listener.onFailure(new AuthException("network error: refused"), -10003);
        assertEquals(-10011, LoginWindowManager.resultCode);
        assertEquals(game.getString(ResourceUtil.getStringId("egame_name_network_error", game)), view.errorView.getText().toString());
        assertEquals(View.VISIBLE, view.errorView.getVisibility());
        // Code -202 becomes -10012. -201 is kept as it is, yet both show the same
        // account-or-password line.
        listener.onFailure(new AuthException("密码错误"), -202);
        assertEquals(-10012, LoginWindowManager.resultCode);
        assertEquals("账号或密码错误", view.errorView.getText().toString());
        listener.onFailure(new AuthException("账号不存在"), -201);
        assertEquals(-201, LoginWindowManager.resultCode);
        assertEquals("账号或密码错误", view.errorView.getText().toString());
    }

    /**
     * Polls up to 100 times at 20 ms, about 2 s, until values for the id appear. It then waits 50
     * ms more, so a value arriving just after the first is counted too.
     */
    static List<String> lua(int id) throws InterruptedException {
        for (int i = 0; i < 100 && Cocos2dxLuaJavaBridge.valuesOf(id).isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        return Cocos2dxLuaJavaBridge.valuesOf(id);
    }

    /**
     * Sets the private channelId on the ElraVik singleton by reflection.
     */
    static void channel(String id) throws Exception {
        java.lang.reflect.Field field = ElraVik.class.getDeclaredField("channelId");
        field.setAccessible(true);
        field.set(ElraVik.getInstance(), id);
    }

    @Test
    public void loginStatusCodes() throws Exception {
        // Clears values left from earlier tests. Function id 3 is where relogin requests are
        // counted below.
        Cocos2dxLuaJavaBridge.reset();
        Towerdefence.relogin_func_id = 3;
        int id = 100;
        // Statuses 1, 3 and 6 each give a fresh id a result with UID 0.
        for (int status : new int[] {1, 3, 6}) {
            Login.initLogin(++id);
            ElraVikUser.getInstance().onActionResult(status, "x");
            assertEquals("status " + status, 0, new JSONObject(lua(id).get(0)).getInt("UID"));
        }
        Login.initLogin(++id);
        // Status 2 succeeds, carrying the ext string and the channel current at this point.
        ElraVikUser.getInstance().onActionResult(2, "ext");
        JSONObject success = new JSONObject(lua(id).get(0));
        assertEquals("ext", success.getString("EXT"));
        assertEquals("000016", success.getString("CHANNEL"));
        // 4 and 5: the first after start is skipped, later ones fail
        Towerdefence.firstlogin = false;
        Login.initLogin(++id);
        ElraVikUser.getInstance().onActionResult(5, "x");
        // The skipped status sends nothing and sets firstlogin back to true, which makes the next
        // 4 fail.
        assertTrue(lua(id).isEmpty());
        assertTrue(Towerdefence.firstlogin);
        ElraVikUser.getInstance().onActionResult(4, "x");
        assertEquals(1, lua(id).size());
        // 7 asks Lua to relogin only on some channels, 15 on all
        ElraVikUser.getInstance().onActionResult(7, "x");
        // With the starting channel, status 7 sends no relogin, while 15 sends one. After
        // switching to 000020, 7 sends a second one.
        assertTrue(Cocos2dxLuaJavaBridge.valuesOf(3).isEmpty());
        ElraVikUser.getInstance().onActionResult(15, "x");
        assertEquals(1, Cocos2dxLuaJavaBridge.valuesOf(3).size());
        channel("000020");
        ElraVikUser.getInstance().onActionResult(7, "x");
        assertEquals(2, Cocos2dxLuaJavaBridge.valuesOf(3).size());
        // channel 110000: a failure relogins and restarts the game instead of failing
        channel("110000");
        Login.initLogin(++id);
        ElraVikUser.getInstance().onActionResult(5, "x");
        // A third relogin value, no result for this id, and a new Towerdefence activity started.
        assertEquals(3, Cocos2dxLuaJavaBridge.valuesOf(3).size());
        assertTrue(lua(id).isEmpty());
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(Towerdefence.class.getName(), started.getComponent().getClassName());
        // channel 000116 keeps running on 12
        channel("000116");
        ElraVikUser.getInstance().onActionResult(12, "x");
        assertFalse(game.isFinishing());
        // Puts back the channel seen in the success result above.
        channel("000016");
    }
}
