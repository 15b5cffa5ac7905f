package in.edu.obdanor.field_executive.model;

import java.io.Serializable;
import java.util.List;

/**
 * Row model class
 * for each row in response from server
 * <p>
 * A row in response has type and can be form item / box item / collection item etc
 */
public class Row implements Serializable {

    /**
     * Only rowType is set. box, form, collection and the lists stay null until assigned.
     */
    public Row(String rowType) {
        this.rowType = rowType;
    }

    public Row(String rowType, Form form) {
        this.rowType = rowType;
        this.form = form;
    }

    //different items
    public Box box;
    public Form form;
    public Collection collection;

    public List<GeneralModel> cashBooks, locations;

    /**
     * Tells which of box, form or collection this row carries.
     */
    public String rowType;
}
