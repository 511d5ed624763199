/*
 * Holds a user's list of name/value preferences and reads or writes two entries,
 * TERMS_AND_CONDITIONS_ACCEPTED_VERSION and MARKETING_OPT_IN, matching names without regard to
 * case. updatePreferences adds any missing entry and then sets both to "true" or "false". The
 * query methods read those entries back, and getPrefMap extracts just those two into a map keyed
 * in upper case.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoUserPreferences implements Serializable {

    public List<Preference> preferences;
    public boolean hasMore;

    /**
     * Does nothing when the list is null. Missing entries are appended first, and the loop then
     * sets every matching entry, including duplicates that differ only in case; e.g.
     * acceptedTorms=true with optIn=false leaves the terms entry "true" and the marketing entry
     * "false".
     */
    public void updatePreferences(boolean acceptedTorms, boolean optIn) {
        if (preferences != null) {
            if (!hasPreference("TERMS_AND_CONDITIONS_ACCEPTED_VERSION")) {
                Preference tcPref = new Preference();
                tcPref.name = "TERMS_AND_CONDITIONS_ACCEPTED_VERSION";
                tcPref.value = acceptedTorms ? "true" :"false";
                preferences.add(tcPref);
            }

            if (!hasPreference("MARKETING_OPT_IN")) {
                Preference tcPref = new Preference();
                tcPref.name = "MARKETING_OPT_IN";
                tcPref.value = optIn ? "true" :"false";
                preferences.add(tcPref);
            }
            for (Preference pref : preferences) {
                if (pref.name.equalsIgnoreCase("TERMS_AND_CONDITIONS_ACCEPTED_VERSION")) {
                    pref.value = acceptedTorms ? "true" :"false";
                }
                if (pref.name.equalsIgnoreCase("MARKETING_OPT_IN")) {
                    pref.value =optIn ? "true" :"false";
                }
            }

        }
    }

    /**
     * Searches names without regard to case and returns false for a null list.
     */
    public boolean hasPreference(String str) {
        if (preferences != null) {
            for (Preference pref:preferences) {
                if (pref.name.equalsIgnoreCase(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only that the terms entry exists, not what its value is; a null list throws inside
     * the try, and the method returns false.
     */
    public boolean hasAcceptedTermsAndConditions() {
        try {
            for (Preference pref : preferences) {
                if (pref.name.equalsIgnoreCase("TERMS_AND_CONDITIONS_ACCEPTED_VERSION")) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns the stored value of the terms entry, which updatePreferences sets to "true" or
     * "false"; returns null when the entry is absent or the list is null.
     */
    public String getAcceptedTermOfUserVersion() {
        try {
            for (Preference pref : preferences) {
                if (pref.name.equalsIgnoreCase("TERMS_AND_CONDITIONS_ACCEPTED_VERSION")) {
                    return pref.value;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * True only when the marketing entry exists and its value is "true" in any letter case.
     */
    public boolean hasSetUpMarketingOptOption() {
        try {
            for (Preference pref : preferences) {
                if (pref.name.equalsIgnoreCase("MARKETING_OPT_IN")) {
                    return "true".equalsIgnoreCase(pref.value);
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Null for a null list. Otherwise a new map with at most the two known keys, upper-cased so
     * that "marketing_opt_in" is stored as MARKETING_OPT_IN; a later case-variant duplicate
     * overwrites an earlier one.
     */
    public Map<String, Object> getPrefMap () {
        if (preferences == null) {
            return null;
        }
        Map<String, Object> prefMap = new HashMap<>();
        for (Preference pref : preferences) {
            if ("TERMS_AND_CONDITIONS_ACCEPTED_VERSION".equalsIgnoreCase(pref.name) ||
                    "MARKETING_OPT_IN".equalsIgnoreCase(pref.name)) {
                prefMap.put(pref.name.toUpperCase(), pref.value);
            }
        }
        return prefMap;
    }



    /**
     * One name/value preference entry; userReadable is carried along but not read in this class.
     */
    public static class Preference implements Serializable {
        public String name;
        public String value;
        public boolean userReadable;
    }
}
