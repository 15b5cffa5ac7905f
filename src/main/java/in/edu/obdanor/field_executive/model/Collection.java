package in.edu.obdanor.field_executive.model;

import java.io.Serializable;

/**
 * A model class FieldExecutive represents a collection made from a box
 */
public class Collection implements Serializable {
    public String boxNo, donor, amount, leafNo, bookNo, date, dateMySql, cashBookStatus, id;

    /**
     * Only the exact value "R" counts as returned. A null cashBookStatus throws
     * NullPointerException.
     */
    public boolean isCashBookReturned() {
        return cashBookStatus.equals("R");
    }
}
