/*
 * Drives the donation list and add/edit form the same way as the box collection tests. It adds two
 * cases: a search that overlaps a page load, and the defaults shared between a box collection form
 * and a donation form. The donation form has seven rows; the tests use 0 amount, 1 donor, 2 book
 * type, 3 book, 4 leaf number and 5 date. Forms are reached either by starting the intent the list
 * records, or by opening the form activity directly with a fragment name and a data JSON.
 */
package in.edu.obdanor.field_executive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import in.edu.obdanor.field_executive.AppHarness;
import in.edu.obdanor.field_executive.HomeActivity;
import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Row;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DonationsTest extends AppHarness {

    /**
     * Twelve donations load as a page of 10 and one of 2. An empty page then ends paging, for
     * three select requests in all; rebinding after that must not ask again.
     */
    @Test
    public void listPagesToTheEndSearchesAndOpensARow() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DonationsFragment list = drawer(home, R.id.nav_donations);
        waitUntil("first page", () -> list.rows.size() == 10);
        assertTrue(texts(row(list.recyclerView, 0)).contains("Green Bakery"));
        row(list.recyclerView, 9);
        waitUntil("second page", () -> list.rows.size() == 12);
        row(list.recyclerView, 11);
        waitUntil("empty page", () -> !list.adapter.hasMore);
        list.adapter.notifyDataSetChanged();
        row(list.recyclerView, 11);
        waitUntil("idle", () -> !list.swipeRefreshLayout.isRefreshing());
        assertEquals(3, server.log.stream().filter(l -> l.contains("donations/select")).count());

        search(list.searchView, "anonymous");
        waitUntil("search", () -> list.rows.size() == 2);
        // "anonymous" is expected to match two donations, with id 510 first.
        assertEquals("510", list.rows.get(0).collection.id);
        search(list.searchView, "");
        waitUntil("cleared", () -> list.rows.size() == 12);

        // Row 0 is donation 511, the newest, and tapping it starts the edit form with that row's
        // JSON.
        click(row(list.recyclerView, 0));
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals("donationEdit", edit.getStringExtra("fragment"));
        assertTrue(edit.getStringExtra("data").contains("\"id\":\"511\""));
    }

    /**
     * Checks two list rules. A failed search must not stop the next one. A page that arrives while
     * search results are shown goes into allRows, the full list, without replacing those results
     * in rows.
     */
    @Test
    public void searchGoesOnAfterAFailedOneAndAPageAnsweredDuringASearchStaysOutOfIt() throws Exception {
        signIn();
        DonationsFragment list = drawer(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.nav_donations);
        waitUntil("first page", () -> list.rows.size() == 10);
        searchWhileServerIsDown(list.searchView, "bakery");
        search(list.searchView, "");
        // Only one search request is expected to reach the server, the one made after it came back
        // up; the empty query still uses the /donations/search/ path.
        waitUntil("searched again", () -> requests("/donations/search/") == 1);

        row(list.recyclerView, 9);
        // Binding row 9 starts the second page load, and the search follows at once, so both
        // requests are out together.
        search(list.searchView, "anonymous");
        // the search's answer waits in the main queue behind the page request, and so comes first
        for (int i = 0; i < 500 && requests("/donations/search/anonymous") == 0; i++) Thread.sleep(20);
        Thread.sleep(500);
        waitUntil("page", () -> list.allRows.size() == 12);
        // allRows has all 12 rows from the page, yet rows still holds only the two search hits.
        assertEquals(2, list.rows.size());
        assertEquals("510", list.rows.get(0).collection.id);
    }

    /**
     * Adds a donation, then checks the next-entry defaults and the list reload, as for box
     * collections.
     */
    @Test
    public void addADonationFromTheList() throws Exception {
        signIn();
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        DonationsFragment list = drawer(homeController.get(), R.id.nav_donations);
        waitUntil("first page", () -> list.rows.size() == 10);
        click(list.add);
        Intent addIntent = shadowOf(homeController.get()).getNextStartedActivityForResult().intent;
        assertEquals("donationAdd", addIntent.getStringExtra("fragment"));
        homeController.pause().stop();

        DonationAddEditFragment form = fragment(start(addIntent));
        waitUntil("form", () -> form.rows.size() == 7);
        RecyclerView rows = form.recyclerView;
        type(rows, 0, "250");
        type(rows, 1, "Well Wisher");
        pick(rows, 2, 1);
        pick(rows, 3, 0);
        type(rows, 4, "20");
        // Zero-based month: (2024, 5, 1) is 1 June 2024, which the refilled form holds as
        // 2024-06-01.
        date(rows, 5, 2024, 5, 1);
        click(form.fab);
        assertTrue(texts(latestDialog().findViewById(android.R.id.message)).contains("Amount : 250"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("saved", () -> "Donation saved".equals(latestToast()));

        // After saving leaf 20, the next form expects leaf 21, and keeps type "D", book "4" and
        // the date.
        waitUntil("next form", () -> "21".equals(value(form.rows, 4)));
        assertEquals("D", value(form.rows, 2));
        assertEquals("4", value(form.rows, 3));
        assertEquals("2024-06-01", value(form.rows, 5));

        homeController.restart();
        waitUntil("reloaded", () -> "Well Wisher".equals(list.rows.get(0).collection.donor));
    }

    @Test
    public void editShowsTheSavedValuesAndSavesAChange() throws Exception {
        signIn();
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        DonationsFragment list = drawer(homeController.get(), R.id.nav_donations);
        waitUntil("first page", () -> list.rows.size() == 10);
        click(row(list.recyclerView, 0));
        Intent edit = shadowOf(homeController.get()).getNextStartedActivity();
        homeController.pause().stop();

        DonationAddEditFragment form = fragment(start(edit));
        waitUntil("form", () -> form.rows.size() == 7);
        String shown = "";
        // The first six rows together must show amount 2200, donor Green Bakery, the book type
        // text, book 202, leaf 55 and the date as dd-MM-yyyy.
        for (int i = 0; i < 6; i++) shown += texts(row(form.recyclerView, i));
        for (String v : new String[]{"2200", "Green Bakery", "Donation Book", "202", "55", "15-05-2024"})
            assertTrue(shown, shown.contains(v));
        assertEquals(View.VISIBLE, form.fab.getVisibility());
        type(form.recyclerView, 1, "Green Bakery Ltd");
        click(form.fab);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("updated", () -> "Donation updated".equals(latestToast()));

        homeController.restart();
        waitUntil("reloaded", () -> "Green Bakery Ltd".equals(list.rows.get(0).collection.donor));
    }

    /**
     * As for box collections: the row's own status "R" gives GONE, while the form answer for
     * donation 512 gives INVISIBLE.
     */
    @Test
    public void aReturnedCashBookCannotBeSaved() throws Exception {
        signIn();
        DonationAddEditFragment form = fragment(open("donationEdit", "{\"id\":\"511\",\"cashBookStatus\":\"R\"}"));
        waitUntil("form", () -> form.rows.size() == 7);
        assertEquals(View.GONE, form.fab.getVisibility());
        DonationAddEditFragment stale = fragment(open("donationEdit", "{\"id\":\"512\",\"cashBookStatus\":\"A\"}"));
        waitUntil("form", () -> stale.rows.size() == 7);
        assertEquals(View.INVISIBLE, stale.fab.getVisibility());
    }

    /**
     * Saves a box collection with type B, book 1, leaf 50 and 2 May 2024. A blank donation form
     * opened next is then expected to preset B, 1, leaf 51 and 2024-05-02, so the last entry
     * carries across the two kinds of form.
     */
    @Test
    public void formRulesAndTheEntrySharedWithBoxCollections() throws Exception {
        signIn();
        BoxCollectionAddEditFragment box = fragment(open("boxCollectionAdd", null));
        waitUntil("box form", () -> box.rows.size() == 8);
        ((Row) box.rows.get(0)).form.value = "1";
        type(box.recyclerView, 1, "90");
        pick(box.recyclerView, 3, 0);
        pick(box.recyclerView, 4, 0);
        type(box.recyclerView, 5, "50");
        date(box.recyclerView, 6, 2024, 4, 2);
        click(box.fab);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("box saved", () -> "Box collection saved".equals(latestToast()));

        DonationAddEditFragment form = fragment(open("donationAdd", null));
        waitUntil("form", () -> form.rows.size() == 7);
        RecyclerView rows = form.recyclerView;
        assertEquals("B", value(form.rows, 2));
        assertEquals("1", value(form.rows, 3));
        assertEquals("51", value(form.rows, 4));
        assertEquals("2024-05-02", value(form.rows, 5));

        click(form.fab);
        // The presets do not fill amount or donor, so the form refuses on its own.
        assertEquals("Enter required fields", latestToast());
        type(rows, 0, "75");
        type(rows, 1, "Anonymous");
        type(rows, 4, "0");
        click(form.fab);
        // Leaf 0 is refused by the form's own check, with its capitalised wording.
        assertEquals("Leaf Number Not Valid", latestToast());
        pick(rows, 2, 1);
        // Switching the type clears the preset book.
        assertEquals("", value(form.rows, 3));
        pick(rows, 3, 1);
        type(rows, 4, "60");
        click(form.fab);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("saved", () -> "Donation saved".equals(latestToast()));
        // Only the final save reached the server; both local refusals sent nothing.
        assertEquals(1, server.log.stream().filter(l -> l.contains("donations/save_form_add")).count());
    }
}
