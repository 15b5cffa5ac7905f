/*
 * Exercises ApiClient's listener chain against the test server. Each test enqueues one call with
 * listeners that append a tag to calls, then checks which listeners ran and in what order, and
 * what dialog the client shows on failure. The activity given to getInstance is a LoginActivity
 * built per test.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import in.edu.obdanor.field_executive.AppHarness;
import in.edu.obdanor.field_executive.LoginActivity;
import in.edu.obdanor.field_executive.model.RemoteResponse;
import in.edu.obdanor.field_executive.network.Api;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ApiClientTest extends AppHarness {
    private final List<String> calls = new ArrayList<>();
    /**
     * Set in a field initializer, so JUnit's new instance per test gives each test its own
     * activity.
     */
    private final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();

    /** Sends the call with listeners that record what reaches them. */
    private void send(retrofit2.Call<RemoteResponse> call) {
        ApiClient.getInstance(screen)
                .withRetry(() -> calls.add("retry"))
                .withFailure(new ApiClient.FailureListener() {
                    @Override
                    public void onFailure() {
                        calls.add("failure");
                    }

                    @Override
                    public void onStatusCode(int statusCode) {
                        calls.add("status " + statusCode);
                    }

                    @Override
                    public void onError() {
                        calls.add("error");
                    }

                    @Override
                    public void onException(Throwable t) {
                        calls.add("exception " + t.getClass().getSimpleName());
                    }
                })
                .withResponse(response -> calls.add("response " + response.rows.size()))
                .enqueue(call);
    }

    private Api api() {
        return ApiClient.getInstance(screen).getService();
    }

    /**
     * Signed in, the profile call succeeds and only onResponse runs; 5 is the number of rows in
     * the answer.
     */
    @Test
    public void anAnswerReachesOnResponseWithTheSessionToken() throws Exception {
        signIn();
        send(api().executiveProfile());
        waitUntil("answer", () -> !calls.isEmpty());
        assertEquals("[response 5]", calls.toString());
    }

    /**
     * Without signIn there is no session token, so the answer is 401: onStatusCode runs first,
     * then onError.
     */
    @Test
    public void anErrorCodeReachesOnStatusCodeThenOnError() {
        send(api().executiveProfile());
        waitUntil("answer", () -> calls.size() == 2);
        assertEquals("[status 401, error]", calls.toString());
    }

    /**
     * With the server stopped, the connection is refused. onException gets the ConnectException
     * before onFailure runs, and the dialog's positive button calls the retry listener.
     */
    @Test
    public void aClosedPortReachesOnFailureAndRetrySendsAgain() throws Exception {
        server.stop();
        send(api().contacts(0));
        waitUntil("failure", () -> calls.size() == 2);
        assertEquals("[exception ConnectException, failure]", calls.toString());
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Server not reachable"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("retry", calls.get(2));
    }

    /**
     * With the network off, nothing is sent. The listeners run only once the main looper is idled,
     * so the failure is posted rather than reported during enqueue.
     */
    @Test
    public void noNetworkFailsOnTheMainThreadWithoutSending() {
        networkOff();
        send(api().contacts(0));
        assertTrue(calls.isEmpty());
        idle();
        assertEquals("[exception NoNetworkException, failure]", calls.toString());
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Enable packet data or Wifi"));
        assertTrue(server.log.isEmpty());
    }
}
