/*
 * Drives HomeActivity against the stub server after a real sign-in. It covers the drawer header
 * and items, back handling with the drawer and the change-password dialog. It also covers the
 * details and contacts lists with paging and dialing, logout, and failed requests followed by a
 * retry.
 */
package in.edu.obdanor.field_executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.edu.obdanor.field_executive.fragment.BoxCollectionsFragment;
import in.edu.obdanor.field_executive.fragment.BoxListFragment;
import in.edu.obdanor.field_executive.fragment.ContactsFragment;
import in.edu.obdanor.field_executive.fragment.DonationsFragment;
import in.edu.obdanor.field_executive.fragment.EndOrTransferBoxFragment;
import in.edu.obdanor.field_executive.fragment.ProfileFragment;
import in.edu.obdanor.field_executive.fragment.ReportFilterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.StubServer;
import util.SessionManager;

public class HomeActivityTest extends AppHarness {

    private HomeActivity home() throws Exception {
        // Signing in before the activity is built gives it a stored user and token for its header
        // and requests.
        signIn();
        return resumed(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    private RecyclerView list(HomeActivity home) {
        // The first RecyclerView inside the fragment container, laid out so its rows are bound.
        return layOut(find(home.findViewById(R.id.fragment_container), RecyclerView.class));
    }

    @Test
    public void homeShowsTheUserAndOpensEachDrawerItem() throws Exception {
        HomeActivity home = home();
        android.view.View header = home.navigationView.getHeaderView(0);
        assertEquals("Asha Rahman", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("fe001", ((TextView) header.findViewById(R.id.user_id)).getText().toString());
        assertEquals(R.drawable.avatar, shadowOf(((ImageView) header.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId());
        assertEquals("My Boxes", home.toolbar.getTitle().toString());
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof BoxListFragment);

        // Each row holds a drawer item, the fragment class it must show and the toolbar title. The
        // last row returns to the start screen to check that it can be shown again.
        Object[][] items = {{R.id.nav_boxes, BoxCollectionsFragment.class, "Box Collections"},
                {R.id.nav_donations, DonationsFragment.class, "Donations"},
                {R.id.nav_reports, ReportFilterFragment.class, "Collection Report"},
                {R.id.nav_end_transfer, EndOrTransferBoxFragment.class, "End Box Service"},
                {R.id.nav_end_box, EndOrTransferBoxFragment.class, "Transfer Box"},
                {R.id.nav_my_box, ProfileFragment.class, "My Details"},
                {R.id.nav_contact, ContactsFragment.class, "Contact Us"},
                {R.id.nav_home, BoxListFragment.class, "My Boxes"}};
        for (Object[] item : items) {
            Fragment shown = drawer(home, (Integer) item[0]);
            assertEquals(item[1], shown.getClass());
            assertEquals(item[2], home.toolbar.getTitle().toString());
        }
    }

    /** Draws the screen once, which moves the drawer's slide along. */
    private static HomeActivity drawn(HomeActivity home) {
        // Called on each pass of waitUntil, so the drawer's animation advances with the looper's
        // clock.
        home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        return home;
    }

    @Test
    public void backOpensTheDrawerFirst() throws Exception {
        HomeActivity home = home();
        // Closed without animation, so the first back press starts from a known state.
        home.drawer.closeDrawer(GravityCompat.START, false);
        home.onBackPressed();
        // The first press with the drawer closed opens it.
        waitUntil("drawer open", () -> drawn(home).drawer.isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        // isDrawerVisible stays true until the slide is fully back, so this waits for the close to
        // finish, not just to start.
        waitUntil("drawer closed", () -> !drawn(home).drawer.isDrawerVisible(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.drawer.closeDrawer(GravityCompat.START, false);
        home.onBackPressed();
        // With the drawer closed, back now finishes the activity.
        assertTrue(home.isFinishing());
    }

    private void changePassword(HomeActivity home, String current, String next, String confirm) {
        home.currentPassword.setText(current);
        home.newPassword.setText(next);
        home.confirmPassword.setText(confirm);
        // home.dialog is a DialogBuilder, so its dialog field holds the shown AlertDialog whose
        // save button is pressed.
        home.dialog.dialog.findViewById(R.id.saveButton).performClick();
    }

    @Test
    public void changePasswordChecksTheFieldsAndChangesItOnTheServer() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_password);
        assertTrue(home.dialog.dialog.isShowing());

        // Every field fails at once: an empty current password, a 3-character new one under the
        // minimum of 5, and a confirmation that differs.
        changePassword(home, "", "abc", "abd");
        assertEquals("Current Password required", home.currentPassword.getError().toString());
        assertEquals("Minimum 5 digits required", home.newPassword.getError().toString());
        assertEquals("Password not equal", home.confirmPassword.getError().toString());

        // A wrong current password passes the local checks. The server refuses it, its message is
        // toasted, and the dialog stays open.
        changePassword(home, "wrong", "newpass", "newpass");
        waitUntil("server's message", () -> "Current password is wrong".equals(latestToast()));
        assertTrue(home.dialog.dialog.isShowing());

        changePassword(home, "secret", "newpass", "newpass");
        waitUntil("dialog closed", () -> !home.dialog.dialog.isShowing());
        // Signing in with the new password shows the server stored it.
        assertEquals("success", network.ApiClient.getInstance(home).getService()
                .signIn("fe001", "newpass").execute().body().status);
    }

    @Test
    public void myDetailsShowsTheProfile() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_my_box);
        RecyclerView rows = list(home);
        // Five rows mark a loaded profile; the first must show the signed-in user's name.
        waitUntil("profile", () -> rows.getAdapter().getItemCount() == 5);
        assertTrue(texts(row(rows, 0)), texts(row(rows, 0)).contains("Asha Rahman"));
    }

    @Test
    public void contactsPageInAndTheCallButtonDials() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_contact);
        RecyclerView rows = list(home);
        // Each pass of the next wait shows the last row, so paging can go on until four requests
        // have been made.
        waitUntil("first page", () -> rows.getAdapter().getItemCount() >= 10);
        waitUntil("next pages", () -> row(rows, rows.getAdapter().getItemCount() - 1) != null
                && requests("/contacts/select") == 4);
        // 25 contacts in 4 requests; scrolling to the last row and idling again must not send a
        // fifth.
        assertEquals(25, rows.getAdapter().getItemCount());
        row(rows, 24);
        resumed(home);
        assertEquals(4, requests("/contacts/select"));

        String number = ((TextView) row(rows, 3).findViewById(R.id.number)).getText().toString();
        // The call button must start a dial intent for the number shown in the same row.
        row(rows, 3).findViewById(R.id.call).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    @Test
    public void logoutClearsTheSessionAndShowsSignIn() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_logout);
        // Logout must clear the stored session, close the home screen and open LoginActivity.
        assertFalse(SessionManager.getInstance(home).isLoggedIn());
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRequestWithoutNetworkOrServerTellsTheUserAndRetryRepeatsIt() throws Exception {
        HomeActivity home = home();
        Runnable networkOn = networkOff();
        // With no active network, the request is never sent, and the dialog offered carries the
        // no-network message.
        drawer(home, R.id.nav_my_box);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Enable packet data or Wifi"));
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves the screen's refresh spinner stopped.
        assertFalse(find(home.findViewById(R.id.fragment_container), SwipeRefreshLayout.class).isRefreshing());

        networkOn.run();
        // Network on but server down: the refused connection is an IOException, so ApiClient
        // offers "Server not reachable".
        server.stop();
        drawer(home, R.id.nav_my_box);
        waitUntil("retry offered", () -> latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog().getWindow().getDecorView()).contains("Server not reachable"));
        server = StubServer.start(port());
        signIn();
        // Retry sends the request again to the restarted server, and the profile arrives.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        RecyclerView rows = list(home);
        waitUntil("profile", () -> rows.getAdapter().getItemCount() == 5);
    }
}
