package in.edu.obdanor.field_executive.model;

import java.io.Serializable;

/**
 * Dummy class to cache forms for next date / leaf no and book no
 */

public class CacheModel implements Serializable {
    /**
     * day, month and year start at 0 until a date is cached.
     */
    public int day, month, year;
    public String bookTypeValue, bookTypeValueText;
    public String bookNumberValue, bookNumberValueText, bookNumberValueTextPrefix;
    public String leafNumberValue;

    /**
     * A null prefix becomes an empty string, so callers can prepend it without getting the text
     * "null".
     */
    public String getBookNumberValueTextPrefix() {
        return bookNumberValueTextPrefix == null ? "" : bookNumberValueTextPrefix;
    }
}
