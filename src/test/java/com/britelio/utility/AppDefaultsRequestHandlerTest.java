/*
 * Drives AppDefaultsRequestHandler.GetAppDefaults against a PartsServer on port 8765 and checks
 * the app's reaction for three versions. With "1.0" the addresses are stored in preferences and
 * nothing else happens, "0.8" starts SunsetActivity, and "0.9" shows an update dialog whose button
 * starts the store and FinishActivity. getAppDefaults is the shared step: it builds a bare resumed
 * Activity, fires the request, waits until the server has counted one more GetAppDefaults call,
 * then lets the answer arrive and drains the main looper.
 */
package com.britelio.utility;

import static com.britelio.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.britelio.FinishActivity;
import com.britelio.SunsetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import partsserver.PartsServer;

@RunWith(RobolectricTestRunner.class)
public class AppDefaultsRequestHandlerTest {

    private PartsServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = PartsServer.start(8765);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Overwrites versionName in the package manager's stored info for this package; the tests set
     * "0.8" and "0.9" before calling getAppDefaults.
     */
    private void setAppVersion(String version) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    /** Runs GetAppDefaults on a resumed screen and waits for the service's answer to be handled. */
    private Activity getAppDefaults() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Counting first makes the wait about this call's request, which matters because one test
        // calls getAppDefaults twice.
        final int before = server.received("GetAppDefaults").size();
        new AppDefaultsRequestHandler().GetAppDefaults(activity);
        waitFor(() -> server.received("GetAppDefaults").size() > before);
        // The server having received the request does not mean the answer was handled, so the
        // sleep gives the response time to come back on its thread before idle runs the
        // main-thread work.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theCurrentVersionStoresTheAddressesAndStays() throws Exception {
        // Mode 0 is MODE_PRIVATE.
        final SharedPreferences prefs = app.getSharedPreferences("SHARED_PREFS_FILE", 0);
        Activity activity = getAppDefaults();
        waitFor(() -> prefs.contains("PrivacyPolicyUrl"));
        assertEquals("http://127.0.0.1:8765/privacy", prefs.getString("PrivacyPolicyUrl", ""));
        assertEquals("http://127.0.0.1:8765/suppliers", prefs.getString("MobileSiteSuppliersListUrl", ""));
        // Confirms that the unchanged package reports "1.0", which makes this the current-version
        // case.
        assertEquals("Android-1.0", "Android-" + CommonMethods.getAppVersionString(app));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRetiredVersionOpensTheSunsetScreenOnce() throws Exception {
        setAppVersion("0.8");
        final Activity activity = getAppDefaults();
        // A one-element array lets the lambda keep the intent, since getNextStartedActivity
        // removes it from the queue and can return it only once.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        assertEquals(SunsetActivity.class.getName(), started[0].getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The sunset screen asks again on its resume, and does not open itself again.
        final int before = server.received("GetAppDefaults").size();
        // setup() resumes the sunset screen, which sends the request that the next wait counts.
        final SunsetActivity sunset = Robolectric.buildActivity(SunsetActivity.class, started[0]).setup().get();
        waitFor(() -> server.received("GetAppDefaults").size() > before);
        // Gives the second answer time to be handled, so the null check covers any start it would
        // cause.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(sunset).getNextStartedActivity());
    }

    @Test
    public void anOldVersionMustUpdateAndTheDialogClosesTheApp() throws Exception {
        setAppVersion("0.9");
        final Activity activity = getAppDefaults();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Closing the dialog this way, then calling again, shows that a later answer brings the
        // dialog back.
        ErrorDialog.hideAppUpdateDialog();
        assertFalse(dialog.isShowing());

        getAppDefaults();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button makes two starts on the application, which are read back from its
        // queue.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The store first, then FinishActivity (the latest start comes out first).
        assertEquals(FinishActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The store intent points at this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
