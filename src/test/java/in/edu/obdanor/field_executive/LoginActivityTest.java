/*
 * Tests the login screen against the harness's test server. Each test fills the two fields, clicks
 * the button, then waits for the activity to finish, a toast, or field errors. A correct pair must
 * store the user in SessionManager and open HomeActivity. networkOff returns a Runnable that turns
 * the network back on later in the same test.
 */
package in.edu.obdanor.field_executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

import util.SessionManager;

public class LoginActivityTest extends AppHarness {

    /**
     * Builds a fresh, fully set-up activity on each call, so the fields start blank. The click
     * happens before any wait, so callers must wait or idle to see the outcome.
     */
    private LoginActivity login(String userId, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.userId.setText(userId);
        activity.password.setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    @Test
    public void rightPairSavesTheUserAndOpensHome() {
        // The spaces around the ID must be trimmed before the pair is checked, or the login would
        // fail.
        LoginActivity activity = login(" fe001 ", "secret");
        waitUntil("home", activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha Rahman", SessionManager.getInstance(activity).getUser().name);
    }

    @Test
    public void emptyFieldsShowErrorsAndSendNothing() {
        // An ID of only spaces counts as empty, and both errors are set by the same click.
        LoginActivity activity = login("  ", "");
        resumed(activity);
        assertEquals("User ID required", activity.userId.getError().toString());
        assertEquals("Password required", activity.password.getError().toString());
        assertTrue(server.log.isEmpty());
    }

    @Test
    public void noNetworkOrAWrongPairTellsTheUserAndAllowsAnotherTry() {
        Runnable networkOn = networkOff();
        LoginActivity activity = login("fe001", "wrong");
        resumed(activity);
        // With the network off the first try shows a dialog. Its negative button must hide the
        // progress bar so the form can be retried.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());

        networkOn.run();
        activity.findViewById(R.id.loginButton).performClick();
        waitUntil("message", () -> "Invalid User ID or Password".equals(latestToast()));
        assertFalse(activity.isFinishing());
        // A wrong pair keeps the screen open and stores no user.
        assertNull(SessionManager.getInstance(activity).getUser());

        activity.password.setText("secret");
        activity.findViewById(R.id.loginButton).performClick();
        waitUntil("home", activity::isFinishing);
    }

    @Test
    public void relaunchWhileSignedInGoesStraightHome() throws Exception {
        signIn();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A session from signIn makes the screen finish during setup and start home without a
        // click.
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SessionManager.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());
    }
}
