/*
 * Wraps a user profile as a list of name/value attributes and looks up first name, last name,
 * email, username and account PIN by name, ignoring case. Each getter returns the first matching
 * value. When nothing matches, or the list is null and the loop throws into the catch, the getter
 * returns "". updateAccountPIN changes an existing PIN attribute in place and never adds one.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;
import java.util.List;

public class BoUserProfile implements Serializable {
    private static final long serialVersionUID = 8969591210211998079l;

    public List<Attribute> attributes;

    /**
     * A matching attribute with a null value returns null, not "".
     */
    public String getFirstName() {
        String firstName = "";
        try {
            for (Attribute att : attributes) {
                if (att.name.equalsIgnoreCase("firstName")) {
                    return att.value;
                }
            }
        } catch (Exception e) {

        }
        return firstName;
    }

    public String getLastName() {
        String lastName = "";
        try {
            for (Attribute att : attributes) {
                if (att.name.equalsIgnoreCase("lastName")) {
                    return att.value;
                }
            }
        } catch (Exception e) {

        }
        return lastName;
    }

    public String getEmail() {
        String email = "";
        try {
            for (Attribute att : attributes) {
                if (att.name.equalsIgnoreCase("email")) {
                    return att.value;
                }
            }
        } catch (Exception e) {

        }
        return email;
    }

    public String getUserName() {
        String userName = "";
        try {
            for (Attribute att : attributes) {
                if (att.name.equalsIgnoreCase("username")) {
                    return att.value;
                }
            }
        } catch (Exception e) {

        }
        return userName;
    }

    public String getAccountPIN() {
        String accountPin = "";
        try {
            for (Attribute att : attributes) {
                if (att.name.equalsIgnoreCase("accountPin")) {
                    return att.value;
                }
            }
        } catch (Exception e) {

        }
        return accountPin;
    }

    /**
     * Rejects null and any length other than four, so "123" or "12345" return false; "abcd" passes
     * because digits are not checked. Also returns false when no accountPin attribute exists.
     */
    public boolean updateAccountPIN(String pin) {
        if (pin  == null || pin.length() != 4) {
            return false;
        }
        try {
            for (Attribute att : attributes) {
                if (att.name.equalsIgnoreCase("accountPin")) {
                    att.value = pin;
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static class Attribute implements Serializable {

        private static final long serialVersionUID = -707125530487784018l;
        public String name;
        public String value;

    }


}
