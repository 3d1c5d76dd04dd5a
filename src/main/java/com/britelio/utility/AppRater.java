/*
 * Counts launches in the "apprater" preferences and shows the rating dialog from app_launched,
 * which builds an AlertDialog and so needs an activity context. The count and first-launch time
 * are saved before the check, so each call counts even when no prompt follows. Once the prompt is
 * due, it shows again on every launch until one of its buttons is pressed.
 */
package com.britelio.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.britelio.library.R;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days. "Rate"
 * and "No, thanks" end the prompts for good; "Later" starts the count again.
 */
public class AppRater {

    static final int LAUNCHES_UNTIL_PROMPT = 5;
    static final int DAYS_UNTIL_PROMPT = 3;
    static final String PREFS_NAME = "apprater";

    public static void app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no launch was recorded yet; this call then stores the current time as
        // the start of the waiting period.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply();
        // Both limits must be passed: the 5th launch on the first day waits, and so does a 4th
        // launch a week later. 24L makes the millisecond product a long; as an int, 3 days
        // (259,200,000 ms) fits, but more than 24 days would overflow.
        if (launchCount < LAUNCHES_UNTIL_PROMPT
                || System.currentTimeMillis() < firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before opening the store, so the prompt stays off even if no app can
                        // open the market link.
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (Exception e) {
                            // An ActivityNotFoundException ends up here when no installed app
                            // handles market: links.
                            e.printStackTrace();
                        }
                    }
                })
                .setNeutralButton(R.string.rate_dialog_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts both counters: the next prompt needs 5 more launches and 3 more
                        // days counted from now.
                        prefs.edit().putLong("launch_count", 0)
                                .putLong("date_firstlaunch", System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton(R.string.rate_dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                    }
                })
                .show();
    }
}
