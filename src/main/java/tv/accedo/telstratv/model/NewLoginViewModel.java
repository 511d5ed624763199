/*
 * Result of a login attempt: a status that is either successful or wrong credentials, plus user
 * preferences and a profile supplied at construction.
 */
package tv.accedo.telstratv.model;

import tv.accedo.telstratv.model.bo.BoUserPreferences;
import tv.accedo.telstratv.model.bo.BoUserProfile;

public class NewLoginViewModel {
    public enum Status{
        SUCCESSFUL,
        WRONG_AUTH;
    }

    private Status loginStatus;

    private final BoUserPreferences mUserPreference;
    private final BoUserProfile mUserProfile;

    /**
     * Stores all three arguments as given, with no null checks.
     */
    public NewLoginViewModel(Status loginStatus, BoUserPreferences userPreferences, BoUserProfile userProfile) {
        this.loginStatus = loginStatus;
        this.mUserPreference = userPreferences;
        this.mUserProfile = userProfile;
    }

    public Status getLoginStatus() {
        return loginStatus;
    }

}
