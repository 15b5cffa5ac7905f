/*
 * Drives the box collection screens under Robolectric against the test server. It covers three
 * screens: the list opened from the home drawer, the add/edit form hosted by a
 * FragmentHandlerActivity and picked by the "fragment" intent extra, and the box chooser that
 * hands a result back to the form. Robolectric only records the activities a screen starts, so
 * each test takes the recorded intent, starts it itself, and passes results back with
 * receiveResult. Every test signs in first. Checks rest on toasts, dialog text, form row values
 * and the server's request log.
 */
package in.edu.obdanor.field_executive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.edu.obdanor.field_executive.AppHarness;
import in.edu.obdanor.field_executive.FragmentHandlerActivity;
import in.edu.obdanor.field_executive.HomeActivity;
import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Row;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CollectionsTest extends AppHarness {

    /**
     * Adds a collection along the whole path: list, add form, box chooser and back, confirm dialog
     * and save. It then checks that the form is refilled for the next receipt and that the list
     * reloads with the new row on top.
     */
    @Test
    public void addABoxCollectionFromTheList() throws Exception {
        signIn();
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        BoxCollectionsFragment list = drawer(home, R.id.nav_boxes);
        waitUntil("first page", () -> list.rows.size() == 10);
        click(list.add);
        // The list starts the form for a result, and the shadow only records that intent; the test
        // starts it by hand below.
        Intent addIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("boxCollectionAdd", addIntent.getStringExtra("fragment"));
        // Home goes to the background while the form is in front; the restart at the end is
        // expected to reload its list.
        homeController.pause().stop();

        FragmentHandlerActivity formActivity = start(addIntent);
        BoxCollectionAddEditFragment form = fragment(formActivity);
        // Of the eight rows, these are used here: 0 the box picker, 1 amount, 3 and 4 the two
        // select rows, 5 leaf number, 6 date.
        waitUntil("form", () -> form.rows.size() == 8);
        click(row(form.recyclerView, 0).findViewById(R.id.open_picker));
        Intent chooseIntent = shadowOf(formActivity).getNextStartedActivityForResult().intent;
        assertEquals("boxChoose", chooseIntent.getStringExtra("fragment"));

        FragmentHandlerActivity chooser = start(chooseIntent);
        ChooseBoxFragment choose = fragment(chooser);
        waitUntil("boxes", () -> choose.rows.size() > 1);
        click(row(choose.recyclerView, 0));
        // Tapping a box finishes the chooser; its result code and intent are then fed to the form
        // by hand.
        assertTrue(chooser.isFinishing());
        shadowOf(formActivity).receiveResult(chooseIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The form is expected to show the chosen box's number in row 0 once the result is
        // received.
        assertTrue(texts(row(form.recyclerView, 0)).contains("MB-1001"));

        type(form.recyclerView, 1, "300");
        pick(form.recyclerView, 3, 0);
        pick(form.recyclerView, 4, 0);
        type(form.recyclerView, 5, "50");
        // Months are zero-based, as in Calendar, so (2024, 4, 20) is 20 May 2024; the form holds
        // it as 2024-05-20, checked further down.
        date(form.recyclerView, 6, 2024, 4, 20);
        click(form.fab);
        // The confirm dialog repeats the entered values, and only its positive button sends the
        // save.
        assertTrue(texts(latestDialog().findViewById(android.R.id.message)).contains("Box Number : MB-1001\nAmount : 300"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("saved", () -> "Box collection saved".equals(latestToast()));

        // After a save, the form resets for the next receipt: the leaf number is expected to move
        // from 50 to 51, while book type "B", book "1" and the date carry over.
        waitUntil("next form", () -> "51".equals(value(form.rows, 5)));
        assertEquals("B", value(form.rows, 3));
        assertEquals("1", value(form.rows, 4));
        assertEquals("2024-05-20", value(form.rows, 6));

        homeController.restart();
        // The restart is expected to reload the list with the new record first, id 16, one past
        // the fifteen collections the list holds.
        waitUntil("reloaded", () -> ((Row) list.rows.get(0)).collection.id.equals("16"));
    }

    /**
     * Pages the list to its end by binding the last row. This loads 10 rows, then 5 more, then an
     * empty page that clears hasMore: three select requests in all.
     */
    @Test
    public void listPagesToTheEndSearchesAndOpensARow() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BoxCollectionsFragment list = drawer(home, R.id.nav_boxes);
        waitUntil("first page", () -> list.rows.size() == 10);
        assertTrue(texts(row(list.recyclerView, 0)).contains("Omana B"));
        // Binding the last row of a page is what the test relies on to load the next page.
        row(list.recyclerView, 9);
        waitUntil("second page", () -> list.rows.size() == 15);
        row(list.recyclerView, 14);
        waitUntil("empty page", () -> !list.adapter.hasMore);
        // With hasMore false, rebinding the last row must not ask again; the count of three select
        // requests below checks it.
        list.adapter.notifyDataSetChanged();
        row(list.recyclerView, 14);
        waitUntil("idle", () -> !list.swipeRefreshLayout.isRefreshing());
        assertEquals(3, server.log.stream().filter(l -> l.contains("box_collections/select")).count());

        // A search made while the server is down must not stop the searches after it from working.
        searchWhileServerIsDown(list.searchView, "Omana");
        search(list.searchView, "Meera");
        waitUntil("search", () -> list.rows.size() == 1);
        assertEquals("12", ((Row) list.rows.get(0)).collection.id);
        // An empty query brings back the full fifteen rows rather than an empty result.
        search(list.searchView, "");
        waitUntil("cleared", () -> list.rows.size() == 15);

        // Row 0 is the newest collection, id 14; tapping it opens the edit form with the row's
        // JSON in the "data" extra.
        click(row(list.recyclerView, 0));
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals("boxCollectionEdit", edit.getStringExtra("fragment"));
        assertTrue(edit.getStringExtra("data").contains("\"id\":\"14\""));
    }

    /**
     * Opens collection 14 for edit and expects its saved values: box MB-1014, amount 660, book
     * type text, book 102, leaf 105, and the date as dd-MM-yyyy. It then saves a new amount.
     */
    @Test
    public void editShowsTheSavedValuesAndSavesAChange() throws Exception {
        signIn();
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        BoxCollectionsFragment list = drawer(homeController.get(), R.id.nav_boxes);
        waitUntil("first page", () -> list.rows.size() == 10);
        click(row(list.recyclerView, 0));
        Intent edit = shadowOf(homeController.get()).getNextStartedActivity();
        homeController.pause().stop();

        BoxCollectionAddEditFragment form = fragment(start(edit));
        waitUntil("form", () -> form.rows.size() == 8);
        String shown = "";
        // The texts of the first seven rows are joined, so each value is found whatever row shows
        // it; the assertion message prints the joined text.
        for (int i = 0; i < 7; i++) shown += texts(row(form.recyclerView, i));
        for (String v : new String[]{"MB-1014", "660", "Box Collection Book", "102", "105", "11-05-2024"})
            assertTrue(shown, shown.contains(v));
        assertEquals(View.VISIBLE, form.fab.getVisibility());
        type(form.recyclerView, 1, "700");
        click(form.fab);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("updated", () -> "Box collection updated".equals(latestToast()));

        homeController.restart();
        // The reloaded list must show the updated amount 700 on its first row.
        waitUntil("reloaded", () -> "700".equals(((Row) list.rows.get(0)).collection.amount));
    }

    @Test
    public void aReturnedCashBookCannotBeSaved() throws Exception {
        signIn();
        // The row's own status hides the button, whatever the server says (it allows book 102).
        BoxCollectionAddEditFragment form = fragment(open("boxCollectionEdit", "{\"id\":\"14\",\"cashBookStatus\":\"R\"}"));
        waitUntil("form", () -> form.rows.size() == 8);
        assertEquals(View.GONE, form.fab.getVisibility());
        // A row listed before its book (103) was returned: the server's canSave hides the button.
        BoxCollectionAddEditFragment stale = fragment(open("boxCollectionEdit", "{\"id\":\"15\",\"cashBookStatus\":\"A\"}"));
        waitUntil("form", () -> stale.rows.size() == 8);
        assertEquals(View.INVISIBLE, stale.fab.getVisibility());
    }

    /**
     * Walks the form's own checks before the server's leaf check. These are empty fields, the book
     * list narrowed by type, a future date and the leaf format. At the end it counts that exactly
     * the two server attempts reached save_form_add.
     */
    @Test
    public void formRulesAndErrors() throws Exception {
        signIn();
        BoxCollectionAddEditFragment form = fragment(open("boxCollectionAdd", null));
        waitUntil("form", () -> form.rows.size() == 8);
        RecyclerView rows = form.recyclerView;

        click(form.fab);
        // With nothing filled in, the form refuses on its own; the final count shows this click
        // sent nothing.
        assertEquals("Enter required fields", latestToast());

        pick(rows, 3, 1);
        click(row(rows, 4).findViewById(R.id.item_select));
        // The second book type narrows the book list to 201 and 202; texts() ends each shown text
        // with " | ".
        assertEquals("201 | 202 | ", texts(((AlertDialog) latestDialog()).getListView()));
        ((AlertDialog) latestDialog()).dismiss();
        pick(rows, 3, 0);
        // Changing the type clears the chosen book, so a book of the old type cannot stay
        // selected.
        assertEquals("", value(form.rows, 4));
        pick(rows, 4, 1);
        assertEquals("2", value(form.rows, 4));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow is computed at run time, so this date is always in the future; a dialog refuses
        // it and row 6 stays empty.
        date(rows, 6, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("Not Allowed To Select a Future date | ", texts(latestDialog().findViewById(android.R.id.message)));
        assertEquals("", value(form.rows, 6));
        // A past date, 1 June 2024 (zero-based month), is accepted. The box is then set straight
        // in row 0's model rather than through the chooser.
        date(rows, 6, 2024, 5, 1);

        ((Row) form.rows.get(0)).form.value = "1";
        ((Row) form.rows.get(0)).form.valueText = "MB-1001";
        type(rows, 1, "120");
        type(rows, 5, "1x");
        click(form.fab);
        // A leaf with a letter is refused by the form itself. Its wording, "Leaf Number Not
        // Valid", differs in case from the server's "Leaf number not valid", which tells the two
        // refusals apart.
        assertEquals("Leaf Number Not Valid", latestToast());

        type(rows, 5, "101");
        click(form.fab);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Leaf 101 passes the form's format check, but the server refuses it.
        waitUntil("refused", () -> "Leaf number not valid".equals(latestToast()));
        type(rows, 5, "150");
        click(form.fab);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("saved", () -> "Box collection saved".equals(latestToast()));
        // Two save_form_add requests were sent: leaf 101, refused, and leaf 150, saved.
        assertEquals(2, server.log.stream().filter(l -> l.contains("save_form_add")).count());
    }
}
