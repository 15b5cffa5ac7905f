/*
 * Serializable holder for a user's id, name, photo and token strings.
 */
package in.edu.obdanor.field_executive.model;

import java.io.Serializable;

public class User implements Serializable {
    public String userId, eId, name, photo, token;
}
