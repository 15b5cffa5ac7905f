/*
 * Serializable search criteria: date strings, a book number, location Forms and a cached
 * RemoteResponse.
 */
package in.edu.obdanor.field_executive.model;

import java.io.Serializable;

/**
 * Filters for search results
 */

public class Filter implements Serializable {
    public String dateFrom, dateTo, bookNo;
    public String date;

    public Form state, district, taluk, panchayath, mahallu;
    public RemoteResponse remoteResponseCache;

    /**
     * Each constructor leaves the fields it does not take null; none fills the location Forms or
     * the cache.
     */
    public Filter() {
    }

    public Filter(String date) {
        this.date = date;
    }

    public Filter(String dateFrom, String dateTo) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    public Filter(String dateFrom, String dateTo, String bookNo) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.bookNo = bookNo;
    }
}
