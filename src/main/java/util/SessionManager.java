/*
 * Saves the signed-in User as JSON in a private preferences file named session, and every read
 * parses it again. ApiClient's interceptor calls getUser for each request, so saving or clearing
 * changes the token sent from the next request on.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import in.edu.obdanor.field_executive.model.User;

/**
 * Keeps the signed-in user, token included, in the app's preferences.
 */
public class SessionManager {
    private static final String KEY_USER = "user";
    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    public void saveUser(User user) {
        preferences.edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /**
     * Null when no user is signed in.
     */
    public User getUser() {
        // A missing string gives null through Gson, which is how isLoggedIn tells that no one is
        // signed in.
        return new Gson().fromJson(preferences.getString(KEY_USER, null), User.class);
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    public void clear() {
        // Removes every key in the session file, not just the user.
        preferences.edit().clear().apply();
    }
}
