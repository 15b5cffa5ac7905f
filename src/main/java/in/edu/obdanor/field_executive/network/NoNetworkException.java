/*
 * Checked exception that always reports the same fixed message text.
 */
package in.edu.obdanor.field_executive.network;

public class NoNetworkException extends Exception {
    @Override
    public String getMessage() {
        return "Internet not fount ... Enable packet data or Wifi and retry";
    }
}
