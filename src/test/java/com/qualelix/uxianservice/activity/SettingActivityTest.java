/*
 * Opens SettingActivity for an employee of shop 1001 and checks each settings row. It checks what
 * the row writes to the "employeeShop" preferences, which dialogs and toasts it shows, and which
 * activity it starts. Printers are inserted through DBHelper before opening so the default one can
 * be shown. backEnd's version and rights data decide the update and permission results. Update
 * checks idle the main looper 300 ms on each poll so that posted, delayed work gets run.
 */
package com.qualelix.uxianservice.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.db.DBHelper;
import com.qualelix.uxianservice.dto.PrintInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The setting tab (MainActivity's fourth tab hosts SettingActivity). */
public class SettingActivityTest extends AppTest {

    private SharedPreferences prefs() {
        return context().getSharedPreferences("employeeShop", 0);
    }

    private SettingActivity setting(int employeeId) {
        signIn(employeeId, 1001);
        return open(SettingActivity.class);
    }

    private void printer(String name, boolean isDefault) {
        // Every printer goes to shop 1001 at a loopback address. Only isDefault decides which one
        // the settings row names.
        PrintInfo info = new PrintInfo();
        info.setShopId(1001);
        info.setPrintName(name);
        info.setPrintIp("127.0.0.1");
        info.setDefault(isDefault);
        new DBHelper(context()).insert(info);
    }

    @Test
    public void copiesChoiceIsStoredAndDefaultPrinterShows() {
        printer("前台", false);
        printer("后厨", true);
        SettingActivity setting = setting(501);
        assertEquals("后厨", text(setting, R.id.default_print_name));
        setting.findViewById(R.id.print_num_rl).performClick();
        // clickOnItem(2) picks the third choice. It is stored as the string "3" and shown as 3份.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("3", prefs().getString("printNum", null));
        assertTrue(text(setting, R.id.default_print_num).contains("3份"));
    }

    @Test
    public void wifiSwitchStoresInvertedFlag() {
        SettingActivity setting = setting(501);
        setting.findViewById(R.id.iswifi).performClick();
        // Each getBoolean default is the opposite of the expected value. The assertion therefore
        // passes only if the key was written, first false and then true.
        assertFalse(prefs().getBoolean("isWifiloadPic", true));
        setting.findViewById(R.id.iswifi).performClick();
        assertTrue(prefs().getBoolean("isWifiloadPic", false));
    }

    @Test
    public void evaluationProbeOpensEvaluations() throws Exception {
        final SettingActivity setting = setting(501);
        // With the evaluation right, clicking the row starts UserEvaluationActivity.
        setting.findViewById(R.id.evaluation_detail).performClick();
        waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
        assertEquals(UserEvaluationActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void evaluationProbeWithoutRightSaysNoPermission() throws Exception {
        // employee 502 lacks authority 5 (evaluations) in shop 1001
        final SettingActivity setting = setting(502);
        setting.findViewById(R.id.evaluation_detail).performClick();
        waitUntil(() -> "您没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void updateCheckSaysLatestOrOffersNewBuild() throws Exception {
        SettingActivity setting = setting(501);
        // With unchanged version data, the check ends in the toast saying the app is current.
        setting.findViewById(R.id.update_version).performClick();
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast());
        });

        // A later build with storage mounted gives a confirm dialog. Its message is a fixed line
        // followed by backEnd's change notes, and confirming opens the download dialog.
        backEnd.data.version.latestBuild = "1.1";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setting.findViewById(R.id.update_version).performClick();
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已经准备好为您升级了，请确认安装。\n修复已知问题\n优化订单列表", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        final AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在下载", shadowOf(download).getTitle().toString());
        // the stand-in's file is no apk signed as this app, so it is not offered for install
        waitUntil(() -> !download.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // The download still leaves exactly one non-empty file in that folder.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "uxianservice/Download").listFiles();
        assertTrue(saved.length == 1 && saved[0].length() > 0);
    }

    @Test
    public void updateCheckComparesBuildNumbersAsNumbers() throws Exception {
        // 1.9 against 1.10 still gives the offer dialog, so the build parts are compared as
        // numbers (10 > 9), not as text.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionName = "1.9";
        backEnd.data.version.latestBuild = "1.10";
        SettingActivity setting = setting(501);
        setting.findViewById(R.id.update_version).performClick();
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        assertEquals("已经准备好为您升级了，请确认安装。\n修复已知问题\n优化订单列表", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void logoutClearsCookieAndOpensLogin() {
        SettingActivity setting = setting(501);
        setting.findViewById(R.id.logout_current_device).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A null default means "" proves the cookie was overwritten with an empty string, not
        // removed. Then LoginActivity starts and the screen finishes.
        assertEquals("", prefs().getString("cookie", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void showsVersionAndDevice() {
        // The stored phone number appears as the device line.
        prefs().edit().putString("phoneNumber", "13800138001").commit();
        SettingActivity setting = setting(501);
        assertEquals("当前版本号：V1.0", text(setting, R.id.current_version));
        assertEquals("当前设备：13800138001", text(setting, R.id.current_device));
    }

    @Test
    public void backAsksToExit() {
        SettingActivity setting = setting(501);
        // Back only opens the exit dialog. The activity is not finishing until a choice is made.
        setting.onBackPressed();
        assertEquals("确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(setting.isFinishing());
    }
}
