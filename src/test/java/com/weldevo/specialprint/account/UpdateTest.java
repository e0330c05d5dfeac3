/*
 * Sets the server's release through /_debug/release and checks how the app reacts. A main screen
 * checks after a delay and shows AppUpdateDialog. A forced update downloads the file and starts an
 * install intent, while an optional offer records today's date so that later main screens skip the
 * check that day. The settings screen checks on demand and shows either the dialog or an
 * up-to-date toast.
 */
package com.weldevo.specialprint.account;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.SettingActivity;
import com.weldevo.specialprint.ui.dialog.AppDownloadDialog;
import com.weldevo.specialprint.ui.dialog.AppUpdateDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.weldevo.specialprint.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The main screen's delayed once-a-day check and the settings screen's manual check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static final int MESSAGE = com.torbeno.android.agm.lib.ui.R.id.base_id_dialog_message;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() throws Exception {
        closeAll();
        // Returns the server's release to versionCode 100, not forced, so whichever test runs next
        // starts from the same release.
        debug("/_debug/release?versionCode=100&forceUpdate=false");
    }

    /**
     * The dialog appears only after an asynchronous check, so waitFor polls until the latest
     * dialog is of the class, then it is returned cast.
     */
    static <T extends Dialog> T waitForDialog(Class<T> cls) throws Exception {
        StandInServer.waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()));
        return cls.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainChecksOnceADayAndAForcedUpdateDownloadsTheServersFile() throws Exception {
        debug("/_debug/release?versionCode=101&forceUpdate=true&msg=Must+update");
        MainActivity main = open(MainActivity.class);
        AppUpdateDialog forced = waitForDialog(AppUpdateDialog.class);
        assertEquals("Must update", ((TextView) forced.findViewById(MESSAGE)).getText().toString());
        // The forced dialog's single button starts the download, after which the download dialog
        // appears.
        tap(forced.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_dialog_single));
        waitForDialog(AppDownloadDialog.class);
        Intent[] install = new Intent[1];
        // Main may start other screens meanwhile (e.g. its relaunch on a login broadcast): skip them.
        StandInServer.waitFor(() -> (install[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null
                && install[0].getType() != null);
        // The install intent carries the APK MIME type, and its data path points at the downloaded
        // file, whose bytes must equal what the server served.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("stand-in apk", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8"));
        // A forced update leaves the check day unset, so the next main screen checks again.
        assertNull(OuerApplication.mPreferences.getCheckUpgradeDay());

        debug("/_debug/release?versionCode=101&forceUpdate=false&msg=Try+it");
        open(MainActivity.class);
        AppUpdateDialog offered = waitForDialog(AppUpdateDialog.class);
        assertEquals("Try it", ((TextView) offered.findViewById(MESSAGE)).getText().toString());
        // An optional offer stores today's date as yyyy-MM-dd, which makes later main screens skip
        // the check that day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), OuerApplication.mPreferences.getCheckUpgradeDay());
        offered.cancel();
        DataCacheImpl.FontCache fonts = OuerApplication.mCacheFactory.getCache(DataCacheImpl.FontCache.class);
        // Emptied so that its refill marks when the third main screen's delayed task has run.
        fonts.clear();
        open(MainActivity.class);
        StandInServer.waitFor(() -> fonts.getData() != null); // its delayed task has run: the check comes first, then the font fetch
        ShadowLooper.idleMainLooper();
        // The check runs before the font fetch, so an unchanged latest dialog (the cancelled
        // offer) proves that day's check was skipped.
        assertSame(offered, ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsCheckOffersTheUpdateOrSaysUpToDate() throws Exception {
        SettingActivity a = open(SettingActivity.class);
        tap(a.findViewById(R.id.update));
        AppUpdateDialog dialog = waitForDialog(AppUpdateDialog.class);
        assertEquals("A newer version is available.", ((TextView) dialog.findViewById(MESSAGE)).getText().toString());
        dialog.cancel();
        // Setting the release to the app's own version code leaves nothing newer, so the manual
        // check answers with the up-to-date toast.
        debug("/_debug/release?versionCode=" + OuerApplication.mAppInfo.getVersionCode());
        tap(a.findViewById(R.id.update));
        waitForToast(str(R.string.upgrade_update_newest));
    }
}
