/*
 * Calls JsonObject's static service helpers directly, against a PartsServer on port 8765 and from
 * a bare resumed Activity. getJsonObjectFromService sends a body to a URL built by getURL and
 * parses the answer, and getLocationInfo geocodes an address. checkAndHandleFailureResponse
 * decides which answers it handles itself, with an error dialog and the failure callback. The
 * message helper reads and dismisses the latest dialog, so each check sees only the dialog its own
 * call opened.
 */
package com.britelio.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.britelio.library.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.Arrays;

import partsserver.PartsServer;

@RunWith(RobolectricTestRunner.class)
public class JsonObjectTest {

    private PartsServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PartsServer.start(8765);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aServiceCallReturnsTheAnswerToItsRequest() throws Exception {
        String body = "{\"InterchangeNumber\":\"\",\"ModelDetailId\":1005,\"OnlyForTeamPrp\":false,\"PartId\":106}";
        JSONObject colors = JsonObject.getJsonObjectFromService(JsonObject.getURL("GetColorFilterOptions"), body,
                CommonMethods.getAppVersionString(activity), activity);
        assertEquals("[\"Black\",\"Red\",\"Silver\"]", colors.getJSONArray("Colors").toString());
        // The server logged exactly the body string given, so the request carries it unchanged.
        assertEquals(Arrays.asList(body), server.received("GetColorFilterOptions"));

        // getURL with a second argument appends the supplier id "505" to the service path; the
        // body is empty.
        JSONObject hours = JsonObject.getJsonObjectFromService(JsonObject.getURL("getSupplierHoursOfOperation/", "505"), "",
                "1.0", activity);
        assertEquals("Close all day", hours.getString("WednesdayOpenHours"));
        assertEquals("5:00 PM", hours.getString("ThrsdayCloseHours"));

        // An unknown service name gives null rather than an exception.
        assertNull(JsonObject.getJsonObjectFromService(JsonObject.getURL("noSuchService"), "", "1.0", activity));
    }

    @Test
    public void geocodingFindsASupplierAddressAndNothingElse() throws Exception {
        // The address is URL-encoded before the call.
        JSONObject found = JsonObject.getLocationInfo("address", URLEncoder.encode("800 S Flores St San Antonio, TX 78204", "utf-8"));
        JSONObject location = found.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
        assertEquals(29.4149, location.getDouble("lat"), 1e-6);
        assertEquals(-98.5001, location.getDouble("lng"), 1e-6);

        JSONObject missing = JsonObject.getLocationInfo("address", URLEncoder.encode("1 Nowhere Rd", "utf-8"));
        // For an address it does not know, the answer's results array has JSON null at index 0,
        // not an object.
        assertTrue(missing.getJSONArray("results").isNull(0));
    }

    @Test
    public void failedAnswersAreHandledAndOthersLeftToTheCaller() throws Exception {
        final int[] failures = {0};
        JsonObject.OnFailureResponse onFailure = new JsonObject.OnFailureResponse() {
            @Override
            public void onFailure() {
                failures[0]++;
            }
        };

        // A null answer counts as a failure: it returns true, fires the callback once and shows
        // the generic error message.
        assertTrue(JsonObject.checkAndHandleFailureResponse(activity, null, onFailure));
        assertEquals(1, failures[0]);
        assertEquals(activity.getString(R.string.error_dialog_message), message());

        JSONObject unknownSupplier = JsonObject.getJsonObjectFromService(JsonObject.getURL("contactSupplier"),
                "{\"SupplierId\":999,\"SearchRequestSalesforceId\":\"\"}", "1.0", activity);
        // Here the dialog shows the server's own message, "Unknown supplier 999", in place of the
        // generic one.
        assertTrue(JsonObject.checkAndHandleFailureResponse(activity, unknownSupplier, onFailure));
        assertEquals(2, failures[0]);
        assertEquals("Unknown supplier 999", message());

        // A plain Success:false (e-mail not sent) and a success are the caller's to read.
        JSONObject notSent = JsonObject.getJsonObjectFromService(JsonObject.getURL("emailThisSupplier"),
                "{\"EmailFrom\":\"not an address\",\"EmailMessage\":\"Is it in stock?\",\"SupplierId\":501}", "1.0", activity);
        assertEquals("false", notSent.getString("Success"));
        assertFalse(JsonObject.checkAndHandleFailureResponse(activity, notSent, onFailure));
        JSONObject contacted = JsonObject.getJsonObjectFromService(JsonObject.getURL("contactSupplier"),
                "{\"SupplierId\":501,\"SearchRequestSalesforceId\":\"SR000001\"}", "1.0", activity);
        // A null callback is accepted when the answer is not a failure.
        assertFalse(JsonObject.checkAndHandleFailureResponse(activity, contacted, null));
        // The counter stays at 2, so neither answer reached the callback.
        assertEquals(2, failures[0]);
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        // Dismissing matters: if a later check opened no dialog, the latest would be this one, no
        // longer showing, and the isShowing assertion would fail.
        dialog.dismiss();
        return message;
    }
}
