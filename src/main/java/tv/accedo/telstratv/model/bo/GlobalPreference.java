/*
 * Gson-mapped serializable holder of global preferences that reuses the user preference entry
 * type. getTermOfUserMinmumVersion scans for the TERMS_AND_CONDITIONS_MINIMUM_VERSION entry,
 * ignoring case, and returns its value, or null when the list or the entry is missing.
 */
package tv.accedo.telstratv.model.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GlobalPreference implements Serializable {

    private static final long serialVersionUID = -3274526497566357529l;

    @Expose
    @SerializedName("preferences")
    private List<BoUserPreferences.Preference> preferences = null;
    @Expose
    @SerializedName("hasMore")
    private Boolean hasMore;

    public String getTermOfUserMinmumVersion(){

        if (preferences != null) {
            for (BoUserPreferences.Preference p : preferences) {
                if ("TERMS_AND_CONDITIONS_MINIMUM_VERSION".equalsIgnoreCase(p.name)) {
                    return p.value;
                }
            }
        }
        return null;

    }

    public List<BoUserPreferences.Preference> getPreferences() {
        return preferences;
    }
}
