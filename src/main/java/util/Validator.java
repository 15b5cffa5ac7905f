/*
 * Collects form errors in static state shared by every caller. reset must come before each run,
 * since hasErrors and the list of failed fields otherwise carry over from the last run.
 */
package util;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Form checks that share one run: reset starts it, each failed check sets the field's error (the
 * first failure of a field in a run is the one shown) and hasErrors tells whether any failed.
 */
public class Validator {
    public static boolean hasErrors = false;
    /**
     * Fields already given an error in this run, held until reset.
     */
    private static final List<TextView> failed = new ArrayList<>();

    public static void reset() {
        hasErrors = false;
        failed.clear();
    }

    public static void trimInput(TextView field) {
        field.setText(field.getText().toString().trim());
    }

    public static void requireText(TextView field, String error) {
        check(field.getText().toString().trim().length() > 0, field, error);
    }

    public static void requireMinLength(TextView field, int length, String error) {
        // Unlike requireText, this counts the untrimmed text, so five spaces pass a length of 5.
        check(field.getText().length() >= length, field, error);
    }

    public static void requireMatch(TextView field, TextView other, String error) {
        // The error lands on other, not on field.
        check(field.getText().toString().equals(other.getText().toString()), other, error);
    }

    private static void check(boolean passed, TextView field, String error) {
        // A passing check leaves any error already set on the field in place.
        if (passed) return;
        hasErrors = true;
        if (failed.contains(field)) return;
        failed.add(field);
        field.setError(error);
    }
}
