/*
 * Builds every dialog with AlertDialog.Builder on the given activity and shows none while that
 * activity is finishing. Only the update dialog is tracked, in a static field, so that just one
 * shows at a time and hideAppUpdateDialog can dismiss it from elsewhere. Its button opens the
 * store listing and then closeApp ends the app's screens.
 */
package com.britelio.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.britelio.FinishActivity;
import com.britelio.library.R;

/**
 * The app's message dialogs. Where a method takes {@code finishOnClose}, closing the dialog also
 * closes the screen that showed it.
 */
public class ErrorDialog {

    /**
     * Set while an update dialog built here is up and not yet hidden; being static, it keeps that
     * dialog, and through it its activity, reachable until cleared.
     */
    private static AlertDialog appUpdateDialog;

    public static void showErrorMessageDialog(Activity activity, boolean finishOnClose) {
        show(activity, activity.getString(R.string.error_dialog_message), finishOnClose);
    }

    public static void showNoNetworkDialog(Activity activity, boolean finishOnClose) {
        show(activity, activity.getString(R.string.no_network_dialog_message), finishOnClose);
    }

    public static void showNoLocationDialog(Activity activity) {
        show(activity, activity.getString(R.string.no_location_dialog_message), false);
    }

    /** The eBay listing of the part at (groupPosition, childPosition) in the results has ended. */
    public static void showEbayNoPartDialog(Activity activity, int groupPosition, int childPosition) {
        show(activity, activity.getString(R.string.ebay_no_part_dialog_message), false);
    }

    public static void showEbayNoPartDialogForProfile(Activity activity) {
        show(activity, activity.getString(R.string.ebay_no_part_dialog_message), false);
    }

    /** A failure message sent by the service. */
    static void showMessageDialog(Activity activity, String message) {
        show(activity, message, false);
    }

    /** A newer version is required: the only way on is the store, and the app closes. */
    static void showAppUpdateDialog(final Activity activity) {
        // A second call while the first dialog is still up, such as the defaults check on each
        // resume, returns here instead of stacking dialogs.
        if (activity.isFinishing() || (appUpdateDialog != null && appUpdateDialog.isShowing())) {
            return;
        }
        // Not cancelable, so Back and taps outside cannot close it; the button is the only way
        // out.
        appUpdateDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.app_update_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.app_update_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared first, so that a later showAppUpdateDialog is not blocked by
                        // this dialog.
                        appUpdateDialog = null;
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (Exception e) {
                            // No app handles the market link; the app still closes below.
                            e.printStackTrace();
                        }
                        closeApp(activity);
                    }
                })
                .create();
        appUpdateDialog.show();
    }

    public static void hideAppUpdateDialog() {
        if (appUpdateDialog != null && appUpdateDialog.isShowing()) {
            appUpdateDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so a stale reference cannot block
        // the next update dialog.
        appUpdateDialog = null;
    }

    /** FinishActivity on a cleared task ends every screen of the app. */
    static void closeApp(Activity activity) {
        Intent intent = new Intent(activity, FinishActivity.class);
        // CLEAR_TASK removes the task's other activities, so FinishActivity starts as the only
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private static void show(final Activity activity, String message, final boolean finishOnClose) {
        // A finishing activity is about to lose its window, so no dialog is attached to it.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // finish runs after dismiss, so the dialog is closed before the activity
                        // that showed it goes away.
                        if (finishOnClose) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
