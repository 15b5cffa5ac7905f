/*
 * Tests the box placement screens as a user meets them: home's paged box list, its filter and sort
 * menus, search, the row menu, and the place, end and transfer forms reached from the list or the
 * drawer. Screens start each other through Intents. next opens the activity a screen just started,
 * and returnResult hands a finished screen's result back, so each flow is driven in the order
 * Android would. Request counts from the harness prove when the list reloads from the server and
 * when it only rearranges rows it already holds.
 */
package in.edu.obdanor.field_executive.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.list.FormRowAdapter;
import in.edu.obdanor.field_executive.AppHarness;
import in.edu.obdanor.field_executive.FragmentHandlerActivity;
import in.edu.obdanor.field_executive.HomeActivity;
import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.Row;

public class BoxesTest extends AppHarness {

    // ---- helpers: the app's screens as a user reaches them ----

    final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    HomeActivity home() throws Exception {
        signIn();
        homes.add(Robolectric.buildActivity(HomeActivity.class).setup());
        // Returns the newest home, so homes.get(0) is the first one built in a test.
        return homes.get(homes.size() - 1).get();
    }

    static BoxListFragment boxList(Activity home) {
        // Reads the list fragment from the container through the framework fragment manager, where
        // home keeps it.
        return (BoxListFragment) home.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Waits for the exact row count before laying out. A count that is never reached makes
     * waitUntil fail with the label.
     */
    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView list = a.findViewById(id);
        waitUntil(rows + " rows", () -> count(list) == rows);
        return layOut(list);
    }




    /** Opens the screen the activity just started, as Android would. */
    static FragmentHandlerActivity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity from, Activity finished) {
        // Only a finished screen has a result to hand back, so the assert catches a form that did
        // not close.
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Runs the looper so the receiver's result handler has acted before the caller checks
        // anything.
        idle();
    }




    /** The items of the open list dialog. */
    static List<String> options() {
        ListView items = ((AlertDialog) latestDialog()).getListView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) out.add(items.getAdapter().getItem(i).toString());
        return out;
    }

    static String dialogText() {
        return texts(latestDialog().getWindow().getDecorView());
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String value(RecyclerView form, int position) {
        return text(row(form, position).findViewById(R.id.value));
    }

    /** Fills the place form: box number, donor, the first location of each level, place name. */
    static void fillPlacement(RecyclerView form, String box, String donor) {
        if (box != null) type(form, 0, box);
        type(form, 1, donor);
        for (int level = 2; level <= 6; level++) pick(form, level, 0);
        type(form, 7, "New Place");
    }

    /** Opens a list row's more-menu and picks one of its items (0 view, 1 edit). */
    static void rowMenu(RecyclerView list, int position, int item) {
        click(row(list, position).findViewById(R.id.more));
        // The more-menu shows as a popup window, so its ListView is found in the latest popup's
        // content view rather than in the activity.
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        menu.performItemClick(null, item, item);
        idle();
    }

    /** Opens the filter screen from the list's menu, its locations loaded. */
    static FragmentHandlerActivity openFilter(Activity home) {
        shadowOf(home).clickMenuItem(R.id.filter);
        FragmentHandlerActivity filter = next(home);
        // Waits for the latest dialog to close, so the location lists are loaded before any level
        // is clicked.
        waitUntil("locations", () -> !latestDialog().isShowing());
        return filter;
    }

    /** Opens the form's box picker, picks a row of the chooser and hands the box back. */
    static void pickBox(Activity home, RecyclerView form, int rows, int position) {
        click(row(form, 0).findViewById(R.id.open_picker));
        FragmentHandlerActivity chooser = next(home);
        // rows is the number of boxes the chooser is expected to list. Clicking a row finishes the
        // chooser with the box as its result.
        click(row(list(chooser, R.id.recycler_view, rows), position));
        returnResult(home, chooser);
    }

    @Test
    public void myBoxesOpenOnHomeAndPageToTheEnd() throws Exception {
        HomeActivity home = home();
        RecyclerView list = list(home, R.id.recyclerView, 10);
        assertTrue(texts(row(list, 0)).contains("MB-1001 | "));
        assertTrue(texts(row(list, 0)).contains("Ali Hassan"));
        // Reaching row 9, the last of a 10-row page, loads the next page. Pages hold 10 rows, so
        // 25 boxes arrive as 10, 10 and 5.
        row(list, 9);
        waitUntil("page 2", () -> count(list) == 20);
        assertTrue(texts(row(list, 10)).contains("MB-1011"));
        row(list, 19);
        waitUntil("page 3", () -> count(list) == 25);
        row(list, 24);
        // Only a fourth, empty page sets hasMore to false.
        waitUntil("empty page", () -> !boxList(home).adapter.hasMore);
        row(list, 24);
        idle();
        // Four requests: three pages plus the empty one. Touching row 24 again after hasMore is
        // false sends nothing, so the count stays at 4.
        assertEquals(4, requests("/box_placements/select"));
        assertEquals(25, count(list));
    }

    @Test
    public void locationFilterNarrowsTheListAndClearRemovesIt() throws Exception {
        HomeActivity home = home();
        list(home, R.id.recyclerView, 10);
        FragmentHandlerActivity filter = openFilter(home);
        click(filter.findViewById(R.id.tv_state));
        chooseItem(1);
        click(filter.findViewById(R.id.apply));
        returnResult(home, filter);
        // State choice 1 narrows the list to 6 boxes, starting at MB-1007.
        assertTrue(texts(row(list(home, R.id.recyclerView, 6), 0)).contains("MB-1007"));

        filter = openFilter(home);
        // A reopened filter shows the state applied before, so Clear has something to remove.
        assertEquals("Belon", text(filter.findViewById(R.id.tv_state)));
        click(filter.findViewById(R.id.clear));
        returnResult(home, filter);
        list(home, R.id.recyclerView, 10);
    }

    @Test
    public void placeABoxFromTheListAndSeeItListed() throws Exception {
        HomeActivity home = home();
        list(home, R.id.recyclerView, 10);
        click(home.findViewById(R.id.add));
        // Home is paused and stopped as if the place screen covered it. Home then reloads only
        // when restarted.
        homes.get(0).pause().stop();
        FragmentHandlerActivity place = next(home);
        RecyclerView form = list(place, R.id.recycler_view, 10);
        fillPlacement(form, "MB-1029", "Zara New");
        click(place.findViewById(R.id.fab));
        waitUntil("saved", () -> "Box placed successfully".equals(latestToast()));
        SwipeRefreshLayout formSpinner = place.findViewById(R.id.swipe_refresh_layout);
        // After a save the form requests its blank form a second time. Waiting for two form_add
        // requests and the spinner off ensures the reset form is in place before its values are
        // read.
        waitUntil("blank form", () -> requests("/box_placements/form_add") == 2 && !formSpinner.isRefreshing());
        assertEquals("", value(form, 0));
        assertEquals("Choose State", value(form, 2));
        homes.get(0).restart().resume();
        // The return to home counts as the second select request, so the new box is fetched.
        waitUntil("reloaded", () -> requests("/box_placements/select") == 2
                && !boxList(home).swipeRefreshLayout.isRefreshing());
        shadowOf(home).clickMenuItem(R.id.sort);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The newest-first sort shows the new box, MB-1029, at the top.
        waitUntil("newest first", () -> texts(row(list, 0)).contains("MB-1029"));
        assertTrue(texts(row(list, 0)).contains("Zara New"));
    }

    @Test
    public void viewAndEditAPlacementFromItsRowMenuThenTheListReloads() throws Exception {
        HomeActivity home = home();
        RecyclerView list = list(home, R.id.recyclerView, 10);
        // Item 1 of the row menu is edit, and item 0 is view.
        rowMenu(list, 0, 1);
        homes.get(0).pause().stop();
        FragmentHandlerActivity edit = next(home);
        RecyclerView form = list(edit, R.id.recycler_view, 10);
        assertEquals("MB-1001", value(form, 0));
        // Row 6 is the deepest location level, filled from the saved placement.
        assertEquals("Corin M111", value(form, 6));
        type(form, 1, "Ali Hassan Jr");
        click(edit.findViewById(R.id.fab));
        waitUntil("updated", () -> "Box placement updated".equals(latestToast()));
        // Still 1 select request: the list does not reload while home is stopped, only when it is
        // resumed.
        assertEquals(1, requests("/box_placements/select"));
        homes.get(0).restart().resume();
        waitUntil("reloaded", () -> texts(row(list, 0)).contains("Ali Hassan Jr"));

        rowMenu(list, 0, 0);
        FragmentHandlerActivity view = next(home);
        RecyclerView shown = list(view, R.id.recycler_view, 10);
        assertEquals("Ali Hassan Jr", value(shown, 1));
        assertEquals("Corin M111", value(shown, 6));
        // The view screen shows the same form read-only, with the save button gone.
        assertEquals(View.GONE, view.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void endAServiceFromTheDrawer() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_end_transfer);
        RecyclerView form = list(home, R.id.recycler_view, 1);
        // The end-service chooser lists 10 boxes. Its first row becomes the form's value as
        // "number - donor".
        pickBox(home, form, 10, 0);
        assertEquals("MB-1001 - Ali Hassan", value(form, 0));
        click(home.findViewById(R.id.fab));
        // The save button asks to confirm first. Only the positive button sends the end request.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("ended", () -> "Service ended".equals(latestToast()));
        assertTrue(dialogText().contains("MB-1001 - Ali Hassan Service Ended Successfully"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success dialog resets the form to "Choose Box" so another box can be
        // ended.
        assertEquals("Choose Box", value(form, 0));
        drawer(home, R.id.nav_end_box);
        click(row(list(home, R.id.recycler_view, 1), 0).findViewById(R.id.open_picker));
        // The ended box then appears among the 4 boxes offered for transfer.
        assertTrue(texts(list(next(home), R.id.recycler_view, 4)).contains("MB-1001 | "));
    }

    @Test
    public void transferAnEndedBoxFromTheDrawer() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_end_box);
        RecyclerView form = list(home, R.id.recycler_view, 1);
        // The transfer chooser lists 3 ended boxes. Confirming opens a place form with the box
        // number already filled, so fillPlacement skips row 0.
        pickBox(home, form, 3, 0);
        assertEquals("MB-1028 - Cyril Q", value(form, 0));
        click(home.findViewById(R.id.fab));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        FragmentHandlerActivity place = next(home);
        RecyclerView placeForm = list(place, R.id.recycler_view, 10);
        assertEquals("MB-1028", value(placeForm, 0));
        fillPlacement(placeForm, null, "Cyril Q");
        click(place.findViewById(R.id.fab));
        waitUntil("transferred", place::isFinishing);
        assertEquals("Box transferred successfully", latestToast());
        // Handing the finished place screen back shows a second toast on home and clears the
        // chosen box.
        returnResult(home, place);
        assertEquals("Transfer Success", latestToast());
        assertEquals("Choose Box", value(form, 0));
        click(row(form, 0).findViewById(R.id.open_picker));
        // The transferred box is no longer offered, leaving 2.
        assertFalse(texts(list(next(home), R.id.recycler_view, 2)).contains("MB-1028"));
    }

    @Test
    public void sortReloadsWhileMorePagesRemainElseReversesKeepingSpaceRowsLast() throws Exception {
        HomeActivity home = home();
        RecyclerView list = list(home, R.id.recyclerView, 10);
        // While hasMore is true, sort reloads from the server newest first: MB-1025 comes first,
        // and paging then runs again from the top.
        shadowOf(home).clickMenuItem(R.id.sort);
        waitUntil("newest first", () -> texts(row(list, 0)).contains("MB-1025"));
        row(list, 9);
        waitUntil("page 2", () -> count(list) == 20);
        row(list, 19);
        waitUntil("page 3", () -> count(list) == 25);
        row(list, 24);
        waitUntil("empty page", () -> !boxList(home).adapter.hasMore);
        assertTrue(texts(row(list, 24)).contains("MB-1001 | "));

        // A "space" row is appended by hand to check that a local reverse keeps such rows at the
        // end.
        boxList(home).rows.add(new Row("space"));
        // With every page loaded, sort reverses the held rows without a request. MB-1001 moves to
        // 0, MB-1025 to 24, and the space row stays at 25.
        shadowOf(home).clickMenuItem(R.id.sort);
        idle();
        assertTrue(texts(row(list, 0)).contains("MB-1001 | "));
        assertTrue(texts(row(list, 24)).contains("MB-1025"));
        assertEquals("space", ((Row) boxList(home).rows.get(25)).rowType);
        // Five requests: the first load, the sort reload, and pages 2, 3 and the empty page. The
        // second sort adds none.
        assertEquals(5, requests("/box_placements/select"));
    }

    @Test
    public void searchShowsTheServerMatchesAndClearingBringsBackTheLoadedRows() throws Exception {
        HomeActivity home = home();
        RecyclerView list = list(home, R.id.recyclerView, 10);
        row(list, 9);
        waitUntil("page 2", () -> count(list) == 20);
        search(boxList(home).searchView, "town mosque");
        // Search replaces the shown rows with the server's 3 matches.
        waitUntil("matches", () -> count(list) == 3);
        assertTrue(texts(row(list, 2)).contains("MB-1021"));
        search(boxList(home).searchView, "");
        // An empty query restores the 20 rows already loaded without a new select request, so the
        // counts stay at 2 selects and 1 search.
        waitUntil("loaded rows", () -> count(list) == 20);
        assertTrue(texts(row(list, 19)).contains("MB-1020"));
        assertEquals(2, requests("/box_placements/select"));
        assertEquals(1, requests("/box_placements/search/town mosque"));
    }

    @Test
    public void searchGoesOnAfterAFailedOneAndSortDuringASearchKeepsEveryLoadedRow() throws Exception {
        HomeActivity home = home();
        // The same flow runs on home's list and on the box chooser, which share FormRowAdapter
        // behaviour.
        FragmentHandlerActivity chooser = open("boxChoose", null);
        ChooseBoxFragment choose = fragment(chooser);
        searchFailSortAndClear(home, list(home, R.id.recyclerView, 10), boxList(home).adapter, boxList(home).searchView);
        searchFailSortAndClear(chooser, list(chooser, R.id.recycler_view, 10), choose.adapter, choose.searchView);
    }

    void searchFailSortAndClear(Activity screen, RecyclerView list, FormRowAdapter adapter, SearchView box) throws Exception {
        row(list, 9);
        waitUntil("page 2", () -> count(list) == 20);
        row(list, 19);
        waitUntil("page 3", () -> count(list) == 25);
        row(list, 24);
        waitUntil("empty page", () -> !adapter.hasMore);
        // A search that fails while the server is down must not stop the next search from running.
        searchWhileServerIsDown(box, "mosque");
        search(box, "town mosque");
        waitUntil("matches", () -> count(list) == 3);
        // Sorting during a search reverses only the 3 matches, putting MB-1021, the last match,
        // first.
        shadowOf(screen).clickMenuItem(R.id.sort);
        assertTrue(texts(row(list, 0)).contains("MB-1021"));
        search(box, "");
        // Clearing brings back all 25 loaded rows in the sorted order, from MB-1025 down to
        // MB-1001. No row is lost to the search.
        waitUntil("every loaded row", () -> count(list) == 25);
        assertTrue(texts(row(list, 0)).contains("MB-1025"));
        assertTrue(texts(row(list, 24)).contains("MB-1001 | "));
    }

    @Test
    public void filterLevelsOfferOnlyChildrenOfTheLevelAboveAndAChoiceClearsThoseBelow() throws Exception {
        HomeActivity home = home();
        list(home, R.id.recyclerView, 10);
        FragmentHandlerActivity filter = openFilter(home);
        click(filter.findViewById(R.id.tv_district));
        // A lower level refuses to open until the level above has a choice.
        assertEquals("Choose Parent First", latestToast());
        click(filter.findViewById(R.id.tv_state));
        chooseItem(0);
        click(filter.findViewById(R.id.tv_district));
        // Districts offered are only the children of the chosen state.
        assertEquals(Arrays.asList("Corin", "Dalvi"), options());
        chooseItem(1);
        click(filter.findViewById(R.id.tv_taluk));
        chooseItem(0);
        assertEquals("Dalvi T1", text(filter.findViewById(R.id.tv_taluk)));

        click(filter.findViewById(R.id.tv_state));
        chooseItem(1);
        // Changing the state blanks every level below it, so an old district or taluk cannot stay
        // under the new state.
        assertEquals("", text(filter.findViewById(R.id.tv_district)));
        assertEquals("", text(filter.findViewById(R.id.tv_taluk)));
        click(filter.findViewById(R.id.tv_taluk));
        assertEquals("Choose Parent First", latestToast());
        click(filter.findViewById(R.id.tv_district));
        assertEquals(Arrays.asList("Elmar", "Fenno"), options());
        chooseItem(0);
        click(filter.findViewById(R.id.tv_taluk));
        chooseItem(1);
        click(filter.findViewById(R.id.apply));
        returnResult(home, filter);
        // This combination matches no boxes, so the blank message shows.
        waitUntil("no boxes there", () -> home.findViewById(R.id.blank_message).getVisibility() == View.VISIBLE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a further second of looper time, the list must still have no child views.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void placeFormRequiresValuesAndAStateRefillsTheDistrictsAndClearsBelow() throws Exception {
        signIn();
        FragmentHandlerActivity place = open("boxAdd", null);
        RecyclerView form = list(place, R.id.recycler_view, 10);
        click(place.findViewById(R.id.fab));
        // An untouched form is refused locally.
        assertEquals("Enter required fields", latestToast());
        fillPlacement(form, "MB-1030", "");
        click(place.findViewById(R.id.fab));
        // A blank donor alone is enough for the same refusal, and no save request is sent.
        assertEquals("Enter required fields", latestToast());
        assertEquals(0, requests("/box_placements/save_form_add"));

        pick(form, 2, 1);
        assertEquals("Belon", value(form, 2));
        // Choosing state 1 resets the four levels below it to their "Choose" prompts.
        for (int level = 3; level <= 6; level++) assertTrue(value(form, level).startsWith("Choose "));
        click(row(form, 3).findViewById(R.id.item_select));
        assertEquals(Arrays.asList("Elmar", "Fenno"), options());
        chooseItem(0);
        click(row(form, 5).findViewById(R.id.item_select));
        // Level 5 stays empty because level 4 has no choice yet. Its selector shows a toast
        // instead of a list.
        assertEquals("No data to select", latestToast());
    }

    @Test
    public void endNeedsAChosenBoxAndTheNextBoxCanBeEndedAfterwards() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_end_transfer);
        RecyclerView form = list(home, R.id.recycler_view, 1);
        click(home.findViewById(R.id.fab));
        // Saving with no box chosen is refused before any confirm dialog.
        assertEquals("Enter required fields", latestToast());
        for (String box : new String[] {"MB-1001", "MB-1002"}) {
            pickBox(home, form, 10, 0);
            click(home.findViewById(R.id.fab));
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            // The success dialog names the box ended. The loop proves the reset form can end a
            // second box: the chooser's first row is a different box each time.
            waitUntil(box + " ended", () -> dialogText().contains("Box Number : " + box + " - ")
                    && dialogText().contains("Service Ended Successfully"));
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        // Exactly one end request is sent per confirmed box.
        assertEquals(2, requests("/box_placements/end_placement"));
    }
}
