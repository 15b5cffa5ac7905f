package in.edu.obdanor.field_executive.model;

import java.io.Serializable;
import java.util.List;

/**
 * Form model class
 * Form item has
 * - key (used to identify in server)
 * - value and
 * - value text
 * <p>
 * A form value can be a text / selectItem etc
 */
public class Form implements Serializable {

    public Form() {

    }

    public Form(String value, String valueText) {

        //for sending key:value (value sent to server)
        this.value = value;
        //displayed to the user
        this.valueText = valueText;
    }

    public Form(String value, String valueText, String valueTextPrefix) {
        this.value = value;
        this.valueText = valueText;
        this.valueTextPrefix = valueTextPrefix;
    }

    public String key,
            //to display in params (read from cache)
            keyText,
            value, valueText, valueTextPrefix,
            hint;
    //is required during sending to server
    public boolean required = false;
    //cache model
    public CacheModel cm;
    //error string
    public String error;

    /**
     * Options for a select item. Each option is itself a Form whose value goes to the server and
     * whose valueText is shown.
     */
    public List<Form> selectItems;

    /**
     * A null prefix becomes an empty string, so the prefix can be prepended to valueText directly.
     */
    public String getValueTextPrefix() {
        return valueTextPrefix == null ? "" : valueTextPrefix;
    }

    @Override
    public String toString() {
        // Used wherever a Form is rendered as text, such as a list of select items. Returns null
        // when valueText is unset.
        return valueText;
    }
}
