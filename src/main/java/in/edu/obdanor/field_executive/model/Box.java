package in.edu.obdanor.field_executive.model;

import java.io.Serializable;

/**
 * A model class FieldExecutive represents a box placed at a place
 */
public class Box implements Serializable {
    /**
     * All fields are public strings that default to null until set; read them with null checks.
     */
    public String id, placementId;
    public String number, placeName, lastTransactionDate;
    public String donorName;
    public String dateMySql;
}
