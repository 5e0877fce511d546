package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.galvafen.td.Towerdefence;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.device.Device;

/** The game's Lua bridge, run from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class FunctionTest {
    private static final String UPDATE = "http://update.galvafen.example/update/";
    private Device device;

    @Before
    public void start() throws Exception {
        device = Device.boot();
    }

    @Test
    public void networkAndDeviceInfoReachLua() throws Exception {
        device.call("getNetwork", 1);
        device.call("getDeviceId", 2);
        device.call("getSDK", 3);
        device.call("getDefChannelID", 4);
        assertEquals("0", device.waitLua(1));
        assertEquals("867530900000001", device.waitLua(2));
        assertEquals("elravik", device.waitLua(3));
        assertEquals("000016", device.waitLua(4));
        assertEquals(0, device.call("getNetworkType"));
        assertEquals("wifi", device.call("getNetwrokType"));
        assertEquals("China Telecom", device.call("getServiceProvider"));
        assertEquals("com.galvafen.td", device.call("getPackageName"));
        assertEquals(1, device.call("getApkVersion"));
        assertEquals("000016", device.call("getChannel"));
        assertTrue((Integer) device.call("getPhoneWidth") > 0);
        device.network(false);
        device.call("getNetwork", 5);
        assertEquals("-1", device.waitLua(5));
        assertEquals("", device.call("getNetwrokType"));
    }

    @Test
    public void mobileNetworkWithoutExtraInfoAndNoDeviceIdStillReachLua() throws Exception {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) device.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        device.call("getNetwork", 1);
        assertEquals("2", device.waitLua(1));
        assertEquals(2, device.call("getNetworkType"));
        shadowOf((TelephonyManager) device.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        device.call("getDeviceId", 2);
        assertEquals("", device.waitLua(2));
    }

    @Test
    public void pauseStateFollowsTheGame() throws Exception {
        device.call("pauseGame");
        assertEquals(true, device.call("getPauseStatus"));
        device.call("resumeGame");
        assertEquals(false, device.call("getPauseStatus"));
    }

    @Test
    public void updateDownloadSavesFilesAndReportsCompleted() throws Exception {
        String list = "main##" + UPDATE + "main.lua##notDownload\nres##notDownload##" + UPDATE + "res.dat";
        device.call("getDownloadFileLength", list, "", "", 1);
        assertEquals("3032", device.waitLua(1));
        device.call("startDownload", list, "", "", 2);
        assertEquals("completed", device.waitLua(2));
        String dir = Cocos2dxHelper.getCocos2dxWritablePath();
        assertEquals("print(\"main script, version 2\")\n", new String(Files.readAllBytes(new File(dir, "main.lua").toPath())));
        assertEquals(3000, new File(dir, "res.dat").length());
        String info = new String(Files.readAllBytes(new File(dir, "updateinfo").toPath()));
        assertTrue(info, info.contains("main:true") && info.contains("res:true"));
        assertFalse(new File(dir, "downloadInfo.txt").exists());
        // a resource address beside the list is downloaded too
        Function.callDownloadNum = 0;
        new File(dir, "res.dat").delete();
        device.call("startDownload", "main##notDownload##notDownload", UPDATE + "res.dat", "", 3);
        assertEquals("completed", device.waitLua(3));
        assertEquals(3000, new File(dir, "res.dat").length());
    }

    @Test
    public void downloadLengthSkipsNotDownloadEntries() throws Exception {
        String list = "a##notDownload##notDownload\nb##" + UPDATE + "res.dat##" + UPDATE + "res.dat";
        assertEquals(3000 + 3000 + 32, Function.getDownloadFileLength(list, "", UPDATE + "main.lua"));
    }

    @Test
    public void changeUpdateInfoReplacesAKey() throws Exception {
        Function.changeUpdateInfo("pkg", "false");
        Function.changeUpdateInfo("pkg", "true");
        String info = new String(Files.readAllBytes(new File(Cocos2dxHelper.getCocos2dxWritablePath(), "updateinfo").toPath()));
        assertEquals(info, info.indexOf("pkg:"), info.lastIndexOf("pkg:"));
        assertTrue(info, info.contains("pkg:true"));
    }

    @Test
    public void newVersionPromptOpensTheUrl() throws Exception {
        device.call("newApk", "http://www.galvafen.example/td.apk");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.pump(10);
        Intent intent = device.started.get(device.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.galvafen.example/td.apk", intent.getDataString());
    }

    @Test
    public void vibratorAndMd5() throws Exception {
        device.call("vibrator");
        Vibrator vibrator = (Vibrator) device.app().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        assertEquals("900150983CD24FB0D6963F7D28E17F72", device.call("MD5", "abc"));
    }

    @Test
    public void restartServiceRelaunchesTheGame() throws Exception {
        Robolectric.buildService(RestartService.class, new Intent(RestartService.ACTION)).create().startCommand(0, 1);
        device.pump(10);
        assertTrue(device.activity() instanceof Towerdefence);
        assertEquals(1, device.activity().getIntent().getIntExtra("restart", 0));
    }
}
