/*
 * Serializable holder for a contact's id, name and number strings.
 */
package in.edu.obdanor.field_executive.model;

import java.io.Serializable;

public class Contact implements Serializable {
    public String id, name, number;
}
