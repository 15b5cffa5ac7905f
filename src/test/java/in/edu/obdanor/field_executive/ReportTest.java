/*
 * Tests the collection report path the way a user reaches it: home's drawer opens a filter, and
 * the date pickers and book number feed an Intent. That Intent carries a "fragment" name and a
 * "sub_title" for FragmentHandlerActivity. The report lists one row per day with a total, and
 * tapping a day starts a details report for that date. Failure cases check refused filters, server
 * refusals and recovery after the network is switched back on.
 */
package in.edu.obdanor.field_executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportTest extends AppHarness {

    /** Opens Home and chooses "reports" in its drawer, as the user does. */
    private HomeActivity reportFilter() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        drawer(home, R.id.nav_reports);
        return home;
    }

    /** Taps a date field and sets the picker to the day given, then OK. */
    private static void pick(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        // The picker dialog appears only once the main looper runs, so latestDialog would miss it
        // without this idle.
        resumed(activity);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        resumed(activity);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the filter refuses to start a report, which the empty-filter test relies
     * on.
     */
    private static Intent submit(Activity activity) {
        activity.findViewById(R.id.submit).performClick();
        resumed(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Waits for the adapter to reach the given row count, then lays out the list so row() can
     * reach views past the visible area.
     */
    private static RecyclerView loaded(Activity activity, int rows) {
        waitUntil("rows", () -> list(activity).getAdapter().getItemCount() == rows);
        return layOut(list(activity));
    }

    @Test
    public void rangeGivesDailyRowsWithTotalAndADayOpensItsDetails() throws Exception {
        HomeActivity home = reportFilter();
        pick(home, R.id.date_from, 2024, 3, 6);
        pick(home, R.id.date_to, 2024, 3, 13);
        Intent report = submit(home);
        assertEquals("collectionReport", report.getStringExtra("fragment"));
        // The subtitle joins both picked dates with " To ". A single-day range shows one date, as
        // the book-number test checks.
        assertEquals("06-04-2024 To 13-04-2024", report.getStringExtra("sub_title"));

        FragmentHandlerActivity activity = start(report);
        RecyclerView days = loaded(activity, 3);
        // The total is the sum of the day rows: 420 + 1550.5 + 975 = 2945.5.
        assertEquals("2945.5", text(activity, R.id.total_collection_amount));
        assertEquals("06-04-2024 To 13-04-2024", activity.toolbar.getSubtitle().toString());
        // Days come newest first, and each row's texts end with an empty third field.
        assertEquals("13-04-2024 | 420 | ", texts(row(days, 0)));
        assertEquals("10-04-2024 | 1550.5 | ", texts(row(days, 1)));
        assertEquals("06-04-2024 | 975 | ", texts(row(days, 2)));

        row(days, 1).performClick();
        resumed(activity);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("collectionReportDetails", details.getStringExtra("fragment"));
        // The details Intent takes the tapped day's date as its subtitle, and its total of 1550.5
        // equals that day's row.
        assertEquals("10-04-2024", details.getStringExtra("sub_title"));
        FragmentHandlerActivity detailsActivity = start(details);
        RecyclerView collections = loaded(detailsActivity, 3);
        assertEquals("1550.5", text(detailsActivity, R.id.total_collection_amount));
        String all = texts(row(collections, 0)) + texts(row(collections, 1)) + texts(row(collections, 2));
        assertTrue(all, all.contains("Indira S") && all.contains("Jabir T") && all.contains("Noor Textiles"));
    }

    @Test
    public void emptyFilterIsRefusedAndResetClearsTheDates() throws Exception {
        HomeActivity home = reportFilter();
        // With no dates and no book number, submit starts nothing and only a toast appears.
        assertNull(submit(home));
        assertEquals("Enter Filter Data", latestToast());

        pick(home, R.id.date_from, 2024, 3, 10);
        home.findViewById(R.id.reset).performClick();
        resumed(home);
        // Reset empties a picked date, so the second submit is refused as well. The log check
        // proves no report request was ever sent.
        assertEquals("", text(home, R.id.date_from));
        assertNull(submit(home));
        assertTrue(server.log.toString(), server.log.stream().noneMatch(l -> l.contains("report")));
    }

    @Test
    public void pickersRefuseFutureDays() throws Exception {
        HomeActivity home = reportFilter();
        for (int field : new int[]{R.id.date_from, R.id.date_to}) {
            home.findViewById(field).performClick();
            resumed(home);
            // The maximum date must be set when the picker opens, within the last minute, so no
            // day after today can be chosen.
            long max = ((DatePickerDialog) latestDialog()).getDatePicker().getMaxDate();
            long now = System.currentTimeMillis();
            assertTrue(max <= now && max > now - 60_000);
            latestDialog().dismiss();
        }
    }

    @Test
    public void serverRefusalIsShownAndLeavesTheReportEmpty() throws Exception {
        signIn();
        // The filter JSON is passed straight to the report screen, skipping the form. The month 13
        // makes the server refuse the request.
        FragmentHandlerActivity activity = open("collectionReport", "{\"dateFrom\":\"2024-13-01\"}");
        waitUntil("message", () -> "Date not valid".equals(latestToast()));
        assertEquals(0, list(activity).getAdapter().getItemCount());
        // A refusal leaves both the list and the total blank, not zero.
        assertEquals("", text(activity, R.id.total_collection_amount));
    }

    @Test
    public void noNetworkTellsTheUserAndRetryLoadsTheReport() throws Exception {
        signIn();
        Runnable networkOn = networkOff();
        FragmentHandlerActivity activity = open("collectionReport", "{\"bookNo\":\"101\"}");
        resumed(activity);
        // A failed load must stop the swipe spinner, or the user could not pull to refresh again.
        assertEquals("Loading error... retry!", latestToast());
        SwipeRefreshLayout spinner = activity.findViewById(R.id.swipe_refresh_layout);
        assertFalse(spinner.isRefreshing());

        networkOn.run();
        // The retry dialog's positive button reloads with the network back on: 7 rows totalling
        // 4776.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        loaded(activity, 7);
        assertEquals("4776", text(activity, R.id.total_collection_amount));
        waitUntil("spinner off", () -> !spinner.isRefreshing());
    }

    @Test
    public void bookNumberNarrowsTheReportAndItsDetails() throws Exception {
        HomeActivity home = reportFilter();
        pick(home, R.id.date_from, 2024, 3, 10);
        pick(home, R.id.date_to, 2024, 3, 10);
        ((TextView) home.findViewById(R.id.book_no)).setText("101");
        Intent report = submit(home);
        assertEquals("10-04-2024", report.getStringExtra("sub_title"));

        FragmentHandlerActivity activity = start(report);
        RecyclerView days = loaded(activity, 1);
        // Book 101 on one day gives a single row. Its details hold 2 collections that add to the
        // same 550.5, so the book filter carries into the details.
        assertEquals("550.5", text(activity, R.id.total_collection_amount));
        row(days, 0).performClick();
        resumed(activity);
        FragmentHandlerActivity details = start(shadowOf(activity).getNextStartedActivity());
        loaded(details, 2);
        assertEquals("550.5", text(details, R.id.total_collection_amount));
    }

    @Test
    public void bookNumberAloneCoversAllDaysOfThatBook() throws Exception {
        HomeActivity home = reportFilter();
        ((TextView) home.findViewById(R.id.book_no)).setText("102");
        Intent report = submit(home);
        FragmentHandlerActivity activity = start(report);
        loaded(activity, 5);
        // A book number with no dates is accepted and returns all 5 days of book 102.
        assertEquals("2765.25", text(activity, R.id.total_collection_amount));
    }
}
