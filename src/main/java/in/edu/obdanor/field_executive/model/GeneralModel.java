/*
 * Serializable generic server record; getBookNoPrefix returns an empty string instead of null, so
 * callers can concatenate it.
 */
package in.edu.obdanor.field_executive.model;

import java.io.Serializable;

public class GeneralModel implements Serializable {
    public String id, title, parentId, type;
    public String bookNo, bookNoPrefix, bookId;

    public String getBookNoPrefix() {
        return bookNoPrefix == null ? "" : bookNoPrefix;
    }
}
