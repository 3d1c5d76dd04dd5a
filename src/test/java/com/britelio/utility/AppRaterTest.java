/*
 * Walks AppRater.app_launched through both of its conditions for the rating prompt, enough
 * launches and enough days since the first launch, by editing its preferences between calls. It
 * then checks that answering No keeps the prompt from coming back.
 */
package com.britelio.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Test
    public void thePromptWaitsForLaunchesAndDaysAndRemembersNo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two more launches than needed, all on the first day, so only the day condition holds the
        // prompt back.
        for (int i = 0; i < AppRater.LAUNCHES_UNTIL_PROMPT + 2; i++) {
            AppRater.app_launched(activity);
        }
        // Enough launches, but all of them today.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Backdates date_firstlaunch by DAYS_UNTIL_PROMPT + 1 days of 86,400,000 ms each and
        // resets launch_count to 1.
        activity.getSharedPreferences(AppRater.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - (AppRater.DAYS_UNTIL_PROMPT + 1) * 86400000L)
                .putLong("launch_count", 1).apply();
        // Runs LAUNCHES_UNTIL_PROMPT - 2 times, so starting from 1 the stored count ends one below
        // the threshold.
        for (int i = 2; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) {
            AppRater.app_launched(activity);
        }
        // Enough days, one launch short.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppRater.app_launched(activity);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The negative button is the No answer.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());

        AppRater.app_launched(activity);
        AppRater.app_launched(activity);
        // The latest dialog is still the same dismissed instance, so neither later launch built a
        // new prompt.
        assertTrue(prompt == ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(prompt.isShowing());
    }
}
