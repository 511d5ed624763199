/*
 * Gson and Serializable model of a user profile, held as a list of name/value attributes. Each
 * getter scans that list for one or two names, ignoring case, and returns a string instead of
 * throwing on a missing list or attribute.
 */
package tv.accedo.telstratv.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserProfile implements Serializable {

    @SerializedName("attributes")
    @Expose
    private List<Attribute> attributes;

    /**
     * Returns the value of the first attribute named euid. If nothing matches, or a null list or
     * null name throws before a match, the result stays "".
     */
    public String getEUID() {
        String result = "";
        try {
            for (Attribute attribute : attributes) {
                if (attribute.name.equalsIgnoreCase("euid")) {
                    result = attribute.value;
                    break;
                }
            }
        } catch (Exception exp) {
            // Do nothing
        }
        return result;
    }

    public String getEmail() {
        String result = "";
        try {
            for (Attribute attribute : attributes) {
                if (attribute.name.equalsIgnoreCase("email")) {
                    result = attribute.value;
                    break;
                }
            }
        } catch (Exception exp) {
            // Do nothing
        }
        return result;
    }

    /**
     * Collects firstName and lastName in one pass, stopping once both are non-empty, and joins
     * them with one space. A missing part leaves a stray space, so only firstName "X" gives "X ".
     * Any exception, such as a null list, returns "".
     */
    public String getFullName() {
        String result = "";
        try {
            String firstName = "";
            String lastname = "";
            for (Attribute attribute : attributes) {
                if (attribute.name.equalsIgnoreCase("firstName")) {
                    firstName = attribute.value;
                } else if (attribute.name.equalsIgnoreCase("lastName")) {
                    lastname = attribute.value;
                }
                if(!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastname)){
                    break;
                }
            }
            result = String.format("%s %s", firstName,lastname);
        } catch (Exception exp) {
            // Do nothing
        }
        return result;
    }


    // Private Inner Class
    private static class Attribute implements Serializable {

        @SerializedName("value")
        @Expose
        private String value;
        @SerializedName("name")
        @Expose
        private String name;
    }
}
