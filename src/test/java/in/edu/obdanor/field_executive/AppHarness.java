/*
 * Base for the app's Robolectric tests. Before each test it resets EventBus's default bus and
 * starts a stub server on the base_url port; after each test it runs the queued main-looper work
 * and stops the server. Its helpers sign in through ApiClient, open screens and wait by advancing
 * the looper and the clock together. They also act on lists, dialogs and the network as a user
 * would.
 */
package in.edu.obdanor.field_executive;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import in.edu.obdanor.field_executive.model.Row;
import in.edu.obdanor.field_executive.model.User;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import network.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;
import util.SessionManager;

/**
 * Runs each test against a fresh stub server on the port of the app's base_url setting, with helpers to wait for the
 * app's answers and to drive its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Replaced when a test restarts the server; stopServer stops whichever one is current.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // screens of earlier tests stay registered on EventBus's default bus: each test gets a new one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field null, EventBus.getDefault builds a new bus at its next call.
        bus.set(null, null);
        server = StubServer.start(port());
    }

    /** The port of the app's base_url setting. */
    public static int port() {
        // Uri.getPort gives -1 when the URL names no port, so base_url must carry one explicitly.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
    }

    @After
    public void stopServer() {
        // runs what the test left queued, such as ButterKnife's re-enabling of clicks after one
        shadowOf(getMainLooper()).idle();
        // Null when start failed in startServer.
        if (server != null) server.stop();
    }

    /** Lets the main looper and the clock run until the condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            // idleFor moves Robolectric's clock 20 ms and runs what comes due, such as delayed
            // posts. The real sleep below gives the network threads and the stub server time to
            // answer.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last check after the deadline, so the failure message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Signs in through the app's own client and keeps the session, as the sign-in screen does. */
    public static User signIn() throws Exception {
        // execute runs the request on this thread. Saving the user makes ApiClient's interceptor
        // send its token on every later request.
        User user = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getService()
                .signIn("fe001", "secret").execute().body().user;
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        return user;
    }

    /** Opens FragmentHandlerActivity on one fragment, as the app's screens do. */
    public static FragmentHandlerActivity open(String fragment, String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHandlerActivity.class)
                .putExtra("fragment", fragment).putExtra("title", fragment);
        if (data != null) intent.putExtra("data", data);
        return Robolectric.buildActivity(FragmentHandlerActivity.class, intent).setup().get();
    }

    /**
     * Types a query into a screen's search box. Its stream drops the first query that passes the
     * 250 ms debounce (the box's empty start), so that one is let through first.
     */
    public static void search(SearchView box, String query) throws InterruptedException {
        // Real time, not the looper clock, passes here. setQuery with submit false fires
        // onQueryTextChange, which RxSearchView passes on.
        Thread.sleep(300);
        box.setQuery(query, false);
    }

    /**
     * Types a query while the server is down, waits until its search has failed, and starts the server again, signed
     * in anew.
     */
    public void searchWhileServerIsDown(SearchView box, String query) throws Exception {
        // Taking the count before stopping the server means only a failure of this search ends the
        // wait.
        int failures = ShadowLog.getLogsForTag("Ac ER").size();
        server.stop();
        search(box, query);
        waitUntil("failed search", () -> ShadowLog.getLogsForTag("Ac ER").size() > failures);
        server = StubServer.start(port());
        signIn();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest AlertDialog, e.g. DialogInterface.BUTTON_POSITIVE. */
    public static void clickDialogButton(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        // Runs what the click posted, such as the start of the retry listener's new request.
        shadowOf(getMainLooper()).idle();
    }

    /** Lays the list out so its rows are bound, as the screen shows them. */
    public static RecyclerView layOut(RecyclerView list) {
        // Exact 480 by 1600 px specs lay the list out without a window and bind the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** The view of a list row, laid out, found by its adapter position. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layOut(list);
        // Scrolling first brings a far position into the laid-out range, so it has a holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** How many requests the stub server has had for the path. */
    public long requests(String path) {
        // The space before the path keeps a line ending in /x/contacts/select from counting as
        // /contacts/select.
        return server.log.stream().filter(line -> line.endsWith(" " + path)).count();
    }

    /** The first view of the type in the tree, depth first. */
    public static <T> T find(View view, Class<T> type) {
        // Pre-order: the view itself is checked before its children, and null means no match in
        // the tree.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The texts of a view and its children, joined by " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // EditText and Button are TextViews too. Every text is followed by the separator, so two
        // views A and B give "A | B | ".
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    public static <T extends Activity> T resumed(T activity) {
        // Runs every posted main-looper task, such as fragment transactions, before the activity
        // is used.
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Turns the device's network off and gives what turns it back on. */
    public static Runnable networkOff() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current info is saved before clearing, so the returned Runnable restores the same
        // network. While it is null, ApiClient.isConnected reports offline.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        return () -> shadowOf(manager).setActiveNetworkInfo(connected);
    }

    /** Chooses a drawer item as the user does and gives the fragment it shows. */
    public static <T> T drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction runs the item's handler as a tap would. The cast below is
        // unchecked, and the caller's type decides it.
        resumed(home);
        return (T) home.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Starts the screen of an intent that the app sent. */
    public static FragmentHandlerActivity start(Intent intent) {
        return Robolectric.buildActivity(FragmentHandlerActivity.class, intent).setup().get();
    }

    public static <T> T fragment(Activity a) {
        // Looks in R.id.container of the given activity, not in fragment_container as drawer does;
        // the cast is unchecked.
        return (T) a.getFragmentManager().findFragmentById(R.id.container);
    }

    public static void click(View view) {
        // Idling first lifts any click blocking left by an earlier click; idling after runs what
        // this click posted.
        idle();
        view.performClick();
        idle();
    }

    /** Chooses an item of a form's select row. */
    public static void pick(RecyclerView list, int position, int item) {
        // Opens the row's select control, whose list dialog chooseItem then answers.
        click(row(list, position).findViewById(R.id.item_select));
        chooseItem(item);
    }

    /** Chooses an item of the open list dialog. */
    public static void chooseItem(int index) {
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, index, index);
        // performItemClick gets no view and uses the index as the id.
        idle();
    }

    public static void type(RecyclerView list, int position, String text) {
        ((EditText) row(list, position).findViewById(R.id.value)).setText(text);
    }

    /** Sets a form's date row through its picker. */
    public static void date(RecyclerView list, int position, int y, int m, int d) {
        click(row(list, position).findViewById(R.id.open));
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        // The month is zero-based, as DatePicker takes it: date(list, 2, 2024, 2, 5) picks 5 March
        // 2024.
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static String value(List rows, int position) {
        return ((Row) rows.get(position)).form.value;
    }
}
