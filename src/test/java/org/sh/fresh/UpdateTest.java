/*
 * Checks the update flow that MainActivity starts. With the server's versionCode raised to 2, a
 * 软件更新 dialog appears, and accepting it downloads the apk from the server into external storage
 * behind a progress dialog, then offers to install it. The install path also covers the storage
 * permission request and the install Intent. The failure paths cover a folder blocking the file
 * name and an apk name that climbs out of storage. A same version or an unreadable version file
 * shows no dialog; every dialog is found by polling for up to 20 seconds.
 */
package org.sh.fresh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.sh.fresh.server.ShopServer;

/** Job 2: the update check NewVersion makes at MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private ShopServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Polls until the latest alert dialog is showing with exactly this message and returns it; if
     * none appears, it fails with the message.
     */
    private static AlertDialog shownAlert(String message) throws InterruptedException {
        assertTrue("no dialog: " + message, Backend.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        }, 20000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Fetches a dialog button and checks its label, so a swapped positive and negative button
     * fails.
     */
    private static Button button(AlertDialog d, int which, String text) {
        Button b = d.getButton(which);
        assertEquals(text, b.getText().toString());
        return b;
    }

    /** Starts MainActivity against a raised versionCode and taps 现在更新 on the 软件更新 dialog. */
    private MainActivity update() throws Exception {
        server.setVersionCode(2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The message states the current and new versions, the size and the notes the server sends
        // for versionCode 2.
        AlertDialog d = shownAlert("当前版本：1.0\n发现新版本：1.1\n大小：0.06M\n更新信息:\n修复了一些问题，提升了稳定性。\n");
        assertEquals("软件更新", shadowOf(d).getTitle().toString());
        button(d, AlertDialog.BUTTON_POSITIVE, "现在更新").performClick();
        // Idles the main looper so the click's work, including dismissing the dialog, runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        return activity;
    }

    @Test
    public void newerVersionDownloadsApkAndOffersInstall() throws Exception {
        byte[] apk;
        // The apk bytes are fetched straight from the server so the downloaded file can be
        // compared against them.
        try (InputStream in = new URL(server.baseUrl() + "download/android/fresh.apk").openStream()) {
            apk = in.readAllBytes();
        }
        File file = new File(Environment.getExternalStorageDirectory(), "fresh.apk");
        // The order of the passes matters: the permission granted in the first pass is what the
        // second pass expects to be already held.
        for (boolean install : new boolean[] {true, false}) {
            // The file is deleted before each pass, so the comparison reads only that pass's
            // download.
            file.delete();
            MainActivity activity = update();
            ProgressDialog progress = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) progress = (ProgressDialog) d;
            assertTrue(progress.isShowing());
            assertEquals("正在下载...", shadowOf(progress).getTitle().toString());
            AlertDialog done = shownAlert("下载完成是否安装？");
            // The maximum is the apk size in whole KB by integer division; for example, 60000
            // bytes gives 58.
            assertEquals(apk.length / 1024, progress.getMax());
            assertEquals(progress.getMax(), progress.getProgress());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (install) { // not granted yet: the storage permission is asked for
                assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else { // granted: not asked again
                assertNull(asked);
            }
            button(done, install ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE, install ? "确定" : "取消").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(done.isShowing() || progress.isShowing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (install) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals(Uri.fromFile(file), next.getData());
                assertEquals("application/vnd.android.package-archive", next.getType());
                // started before it: the framework's permission screen for the request above
                assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
            } else {
                assertNull(next);
            }
        }
    }

    /** The progress closes and the failure is told: no completion dialog. */
    private void downloadFails() throws Exception {
        update();
        AlertDialog failed = shownAlert("下载失败，请稍后重试");
        // Any progress dialog that was shown must now be closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) assertFalse(d.isShowing());
        button(failed, AlertDialog.BUTTON_POSITIVE, "确定").performClick();
    }

    @Test
    public void apkThatCannotBeWrittenOrLeavesStorageEndsTheDownloadWithAMessage() throws Exception {
        // the apk cannot be written: a folder stands under its name
        File file = new File(Environment.getExternalStorageDirectory(), "fresh.apk");
        file.delete();
        // A directory standing under the apk's name makes writing the file fail.
        assertTrue(file.mkdirs());
        downloadFails();
        // The directory survives the failed download and is removed so that the next case starts
        // clean.
        assertTrue(file.isDirectory() && file.delete());
        // the apk came, but apkFile refuses the name
        server.setApkName("../x.apk");
        File outside = new File(Environment.getExternalStorageDirectory().getParentFile(), "x.apk");
        downloadFails();
        // Nothing is written into the parent of the storage folder.
        assertFalse(outside.exists());
    }

    @Test
    public void noDialogForSameVersionOrBrokenFile() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the same versionCode, the check is made once and no dialog follows, as checked
        // below.
        assertTrue(Backend.waitFor(() -> server.versionChecks() == 1, 20000));
        server.setVersionFile("<html>not json</html>");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for a log entry under the Config tag before looking for dialogs.
        assertTrue(Backend.waitFor(() -> !ShadowLog.getLogsForTag("Config").isEmpty(), 20000));
        // Allows an extra second for any late dialog to show.
        Backend.waitFor(() -> false, 1000);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
