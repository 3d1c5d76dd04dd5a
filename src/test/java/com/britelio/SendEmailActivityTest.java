/*
 * Tests the path from a supplier profile to a sent e-mail. setUp gives the device the package that
 * profileScreen checks for, so partIntent opens ContactsActivity. The profile's Email option then
 * starts SendEmailActivity with the part's details, and the tests fill in the form and press send.
 * One test compares the JSON body that PartsServer received with the partIntent values and closes
 * the confirmation dialog; the other checks that an empty message sends nothing.
 */
package com.britelio;

import static com.britelio.ProfileTestSupport.partIntent;
import static com.britelio.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.britelio.library.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import partsserver.PartsServer;

/** E-mail to a supplier: the profile's Email entry opens SendEmailActivity, which sends it. */
@RunWith(RobolectricTestRunner.class)
public class SendEmailActivityTest {

    private PartsServer server;

    /**
     * googleDevice must run before any partIntent call, because partIntent picks its target class
     * when it is built.
     */
    @Before
    public void setUp() throws Exception {
        server = PartsServer.start(8765);
        ProfileTestSupport.googleDevice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the Intent that the Email entry started and builds SendEmailActivity from it, so the
     * activity gets exactly the extras the profile passes on.
     */
    private SendEmailActivity openFromProfile() {
        ContactsActivity profile = ContactsActivityTest.open(partIntent());
        ContactsActivityTest.contact(profile, "Email");
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(SendEmailActivity.class.getName(), next.getComponent().getClassName());
        // Tests check "no dialog" with getLatestAlertDialog, and without this reset they would see
        // the profile's dialog.
        ShadowAlertDialog.reset(); // forget the profile's contact dialog
        return Robolectric.buildActivity(SendEmailActivity.class, next).setup().get();
    }

    /**
     * setText enters each whole string at once; unlike SearchActivityTest.type, no per-key
     * listeners are exercised.
     */
    private static void type(SendEmailActivity mail, String name, String email, String message) {
        ((EditText) mail.findViewById(R.id.yourName)).setText(name);
        ((EditText) mail.findViewById(R.id.yourEmailId)).setText(email);
        ((EditText) mail.findViewById(R.id.yourMessage)).setText(message);
    }

    /**
     * The confirmation dialog is the sign that the request has completed. The body mixes types:
     * supplierId "501" and partId "101" are strings in the Intent but arrive as JSON numbers.
     * PartOption carries partApplication, not the longer description.
     */
    @Test
    public void sendsTheMessageToTheSupplier() throws Exception {
        SendEmailActivity mail = openFromProfile();
        type(mail, "Pat Buyer", "pat@buyer.example", "Is the alternator still there?");
        mail.findViewById(R.id.sendEmailButton).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        JSONObject sent = new JSONObject(server.received("emailThisSupplier").get(0));
        assertEquals("sales@capitalcity.example", sent.getString("EmailTo"));
        assertEquals("pat@buyer.example", sent.getString("EmailFrom"));
        assertEquals("Pat Buyer", sent.getString("Name"));
        assertEquals("Is the alternator still there?", sent.getString("EmailMessage"));
        assertEquals("Alternator", sent.getString("PartName"));
        assertEquals("(3.5L), 6 cyl, 150 amp", sent.getString("PartOption"));
        assertEquals("CC-1001", sent.getString("StockNumber"));
        assertEquals("2015 Ford F-150", sent.getString("Vehicle"));
        assertEquals(1001, sent.getInt("ModelDetailId"));
        assertEquals(101, sent.getInt("PartId"));
        assertEquals(501, sent.getInt("SupplierId"));

        AlertDialog sentDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message Sent!", shadowOf(sentDialog).getTitle().toString());
        sentDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's handler finishes the activity; running the main looper processes
        // what the click posted before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mail.isFinishing());
    }

    /**
     * A blank message is enough to stop the send, even with name and e-mail filled in.
     */
    @Test
    public void anEmptyFieldSendsNothing() throws Exception {
        SendEmailActivity mail = openFromProfile();
        type(mail, "Pat Buyer", "pat@buyer.example", "");
        mail.findViewById(R.id.sendEmailButton).performClick();
        // The sleep gives a background request, if any were sent, time to reach the server before
        // the count is read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.received("emailThisSupplier").size());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
