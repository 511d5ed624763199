/*
 * Declares string constants, mostly key names for user data such as caption settings, identifiers,
 * auth tokens, an account PIN and an environment setting. BPM_ENVIRONMENT_VALUE is paired with the
 * BPM_ENVIRONMENT key. The class holds no state and performs no reads or writes itself.
 */
package tv.accedo.telstratv.constants;

/**
 * Class containing the saved user key values.
 */
public final class UserKeyValues
{
    /**
     * The private constructor keeps this constants-only holder from being instantiated.
     */
    private UserKeyValues()
    {
    }

    // generic key value
    public static final String VALUE = "value";

    public static final String CLOSED_CAPTION_MODE = "closed_caption_mode";
    public static final String CLOSED_CAPTION_LANG = "closed_caption_lang";
    public static final String UUID = "uuid";

    // Auth related
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String TOKEN_TYPE = "token_type";
    public static final String EXPIRES_IN = "expires_in";
    public static final String USER_ID = "user_id";
    public static final String NAME = "name";
    public static final String USER_NAME = "bo_user_name";
    public static final String USER_ACCOUNT_PIN = "bo_account_pin";

    public static final String BPM_ENVIRONMENT = "bpm-environment";
    public static final String BPM_ENVIRONMENT_VALUE = "bpm-psm";

    public static final String LAST_ACCESS_TOKEN_RECEIVED_TIME = "last_access_token_time";
    public static final String OVS_TOKEN = "ovs-token";
    public static final String OVS_UUID = "ovs-uuid";
    public static final String ACCOUNT_PIN = "accountPin";

}
