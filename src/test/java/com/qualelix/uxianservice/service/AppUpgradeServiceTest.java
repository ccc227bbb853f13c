/*
 * Follows an app update from download to the install prompt. The service starts with a download
 * URL and a description. The test waits until the saved file is as long as what the server serves,
 * then checks that the file check rejects it and the service stops itself. It then sends the
 * install broadcast by hand and opens the update dialog screen that the broadcast starts. After
 * confirming, the test expects no activity to be started and the screen to finish.
 */
package com.qualelix.uxianservice.service;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.activity.ShowUpdateDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppUpgradeServiceTest extends AppTest {

    @Test
    public void downloadsTheUpdateWhichTheInstallStepRefuses() throws Exception {
        // The file is written under external storage, so the storage state is set to mounted
        // before the service starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = backEnd.url() + "/download/uxianservice.apk";
        AppUpgradeService service = Robolectric.buildService(AppUpgradeService.class, new Intent()
                .putExtra("downloadUrl", url).putExtra("content", "修复已知问题")).create().startCommand(0, 1).get();
        // The file name is a space followed by the URL-encoded download URL, under
        // uxianservice/Download.
        File apk = new File(Environment.getExternalStorageDirectory(), "uxianservice/Download/ " + URLEncoder.encode(url, "UTF-8"));
        int served;
        // The expected size is read from the server itself, so the wait does not depend on how the
        // served bytes are produced.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes().length;
        }
        // Comparing lengths waits until the download is complete, not merely begun.
        waitUntil(() -> apk.length() == served);
        // the stand-in's file is no apk signed as this app: no install is offered, the service stops
        assertFalse(service.checkApkFile(apk.getPath()));
        waitUntil(() -> shadowOf(service).isStoppedBySelf());

        // The broadcast is sent by hand because the service offered no install for this file.
        context().sendBroadcast(new Intent("com.qualelix.uxianservice.service.InstallNewAppBroadCast").putExtra("apkFilePath", apk.getPath()));
        // Broadcast receivers run on the main looper, so it is drained before the started activity
        // is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(apk.getPath(), next.getStringExtra("apkFilePath"));
        ShowUpdateDialogActivity screen = open(ShowUpdateDialogActivity.class, next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("我们已经准备好为您升级了，请确认安装。", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming starts no activity for this file and only finishes the screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
