package in.edu.obdanor.field_executive.model;

import java.io.Serializable;
import java.util.List;

/**
 * The model class FieldExecutive represents the data received from server
 */
public class RemoteResponse implements Serializable {
    public String status, message, response;
    public List<GeneralModel> states, districts, taluks, panchayaths, mahallus;

    public List<Row> rows;
    public List<Contact> contacts;
    public User user;
    /**
     * Starts true, so a response that never sets it still allows saving.
     */
    public boolean canSave = true;
}
