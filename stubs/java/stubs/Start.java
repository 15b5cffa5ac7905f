package stubs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.edu.obdanor.field_executive.LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): brings up the stub server on the base_url port, starts the app's launcher
 * activity under Robolectric, the app's host here, and prints what its first screen shows.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(8089);
        Result result = JUnitCore.runClasses(FirstScreen.class);
        server.stop();
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class FirstScreen {
        @Test
        public void show() {
            Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            System.out.println("First screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                String shown = text.getText().length() > 0 ? text.getText().toString()
                        : text.getHint() != null ? "hint: " + text.getHint() : null;
                if (shown != null) System.out.println("  " + view.getClass().getSimpleName() + " \"" + shown + "\"");
            }
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
