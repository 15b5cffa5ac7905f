/*
 * Turns a day, zero-based month and year into the server's and the user's date texts, and checks
 * that a leaf number parses.
 */
package util;

import in.edu.obdanor.field_executive.model.Form;

import java.util.Locale;

/**
 * Dates from a day, a zero-based month (as Calendar gives it) and a year.
 */
public class DateFormatter {
    /** The value sent to the server, e.g. 2024-03-05. */
    public static String formatDateValue(int day, int month, int year) {
        // Locale.US keeps the digits ASCII on every device. Month 2 becomes 03, and a year below
        // 1000 is padded to four digits.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    /** The text shown to the user, e.g. 05-03-2024. */
    public static String formatDateText(int day, int month, int year) {
        return String.format(Locale.US, "%02d-%02d-%04d", day, month + 1, year);
    }

    /**
     * A leaf must be a whole positive number as typed, since the saved leaf is read back with
     * Long.parseLong to propose the next one.
     */
    public static boolean isLeafNumberInvalid(Form book, Form leaf) {
        try {
            // Zero, negatives, blanks, surrounding spaces, decimals, null and numbers beyond long
            // all count as invalid: "12" passes, while "0" and "12.5" do not.
            return Long.parseLong(leaf.value) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
