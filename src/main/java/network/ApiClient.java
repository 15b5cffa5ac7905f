/*
 * Sends the app's Retrofit calls and routes each answer to listeners set on a short-lived
 * ApiClient. getService builds one Retrofit Api in static fields, shared by every instance and
 * rebuilt only when the application context changes. That service adds the stored session token to
 * each request and runs callbacks on the main thread. enqueue checks connectivity first, then
 * sorts each result into success, an unsuccessful status or a thrown failure. It calls the
 * matching listeners and, when a retry listener is set, shows a dialog whose Retry button calls
 * it.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.stream.MalformedJsonException;

import in.edu.obdanor.field_executive.R;
import in.edu.obdanor.field_executive.model.RemoteResponse;
import in.edu.obdanor.field_executive.model.User;
import in.edu.obdanor.field_executive.network.Api;
import in.edu.obdanor.field_executive.network.NoNetworkException;

import java.io.EOFException;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import util.SessionManager;

/**
 * The one client through which every screen talks to the server. Each getInstance call starts a
 * chain of its own, so listeners set for one request never reach another:
 * getInstance(context).withRetry(..).withFailure(..).withResponse(..).enqueue(call).
 */
public class ApiClient {
    /**
     * Shared by all instances and guarded by the class lock in getService.
     */
    private static Api service;
    /**
     * The application context the service was built for; a different one, as under a new test
     * application, forces a rebuild.
     */
    private static Context serviceContext;

    private final Context context;
    /**
     * Each listener is optional: a null one is skipped, and no retry dialog appears without
     * retryListener.
     */
    private RetryListener retryListener;
    private FailureListener failureListener;
    private ResponseListener responseListener;

    private ApiClient(Context context) {
        this.context = context;
    }

    public static ApiClient getInstance(Context context) {
        return new ApiClient(context);
    }

    /**
     * The Retrofit implementation of Api at the base_url setting. Every request carries the
     * signed-in user's token, and callbacks run on the main thread.
     */
    public Api getService() {
        // The application context, not an activity, is what the static fields keep, and it is
        // compared by identity.
        Context application = context.getApplicationContext();
        synchronized (ApiClient.class) {
            if (service == null || serviceContext != application) {
                // The interceptor reads the session for every request rather than once, so a
                // sign-in or logout after the service is built changes the header of later
                // requests. With no user or no token, no header is added.
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                    Request request = chain.request();
                    User user = SessionManager.getInstance(application).getUser();
                    if (user != null && user.token != null)
                        request = request.newBuilder().header("token", user.token).build();
                    return chain.proceed(request);
                }).build();
                // Retrofit callbacks are posted to the main looper, so listeners can touch views.
                Handler mainThread = new Handler(Looper.getMainLooper());
                service = new Retrofit.Builder()
                        .baseUrl(application.getString(R.string.base_url))
                        .client(client)
                        .callbackExecutor(mainThread::post)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build()
                        .create(Api.class);
                serviceContext = application;
            }
            return service;
        }
    }

    public ApiClient withRetry(RetryListener retryListener) {
        this.retryListener = retryListener;
        return this;
    }

    public ApiClient withFailure(FailureListener failureListener) {
        this.failureListener = failureListener;
        return this;
    }

    public ApiClient withResponse(ResponseListener responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    /**
     * Sends the call. A 2xx answer with a body goes to onResponse; any failure calls onException
     * or onStatusCode first, then onFailure when no answer came or onError when the answer was an
     * error or could not be read, and then offers a retry.
     */
    public void enqueue(Call<RemoteResponse> call) {
        if (!isConnected()) {
            // Delivered later on the main thread like every answer: once the posts that the
            // caller made around this call (such as its spinner's start) have run.
            new Handler(Looper.getMainLooper()).post(() -> Looper.myQueue().addIdleHandler(() -> {
                // NoNetworkException counts as no answer, so this reaches onFailure and a retry
                // dialog showing the exception's message. The idle handler returns false so it
                // runs just once.
                fail(new NoNetworkException());
                return false;
            }));
            return;
        }
        call.enqueue(new Callback<RemoteResponse>() {
            @Override
            public void onResponse(Call<RemoteResponse> call, Response<RemoteResponse> response) {
                // A 2xx answer without a body is handled as an error: a 204 calls
                // onStatusCode(204), then onError, and offers "Server error 204", even with no
                // failure listener set.
                if (response.isSuccessful() && response.body() != null) {
                    if (responseListener != null) responseListener.onResponse(response.body());
                    return;
                }
                if (failureListener != null) {
                    failureListener.onStatusCode(response.code());
                    failureListener.onError();
                }
                offerRetry("Server error " + response.code());
            }

            @Override
            public void onFailure(Call<RemoteResponse> call, Throwable t) {
                fail(t);
            }
        });
    }

    private void fail(Throwable t) {
        // MalformedJsonException and EOFException are IOExceptions raised while reading a body, so
        // they are split off as unreadable answers. Other IOExceptions, such as a refused
        // connection, mean no answer, and any other throwable counts as an error.
        boolean noAnswer = t instanceof NoNetworkException || (t instanceof IOException
                && !(t instanceof MalformedJsonException) && !(t instanceof EOFException));
        if (failureListener != null) {
            failureListener.onException(t);
            if (noAnswer) failureListener.onFailure();
            else failureListener.onError();
        }
        // NoNetworkException shows its own message; other failures get a fixed text chosen by
        // their class.
        offerRetry(t instanceof NoNetworkException ? t.getMessage()
                : noAnswer ? "Server not reachable" : "Server answer could not be read");
    }

    private void offerRetry(String message) {
        // Without a retry listener nothing is shown. The listener must start the request again
        // itself, since this client keeps no reference to the call.
        if (retryListener == null) return;
        // The dialog is built on the chain's context, so getInstance needs a context that can show
        // windows, such as an activity.
        new AlertDialog.Builder(context)
                .setTitle("Request failed")
                .setMessage(message)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Retry", (dialog, which) -> retryListener.onRetry())
                .show();
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public interface RetryListener {
        void onRetry();
    }

    public interface ResponseListener {
        void onResponse(RemoteResponse response);
    }

    public interface FailureListener {
        /** No answer came: no network, refused or timed out. */
        void onFailure();

        /** The server answered with a code that is not 2xx. */
        void onStatusCode(int statusCode);

        /** The answer was an error or could not be read. */
        void onError();

        /** The cause of any failure. */
        void onException(Throwable t);
    }
}
