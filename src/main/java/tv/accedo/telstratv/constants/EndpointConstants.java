/*
 * Holds the relative paths of the backend's services and joins them to a base address. getBaseUrl
 * resolves that base from a system property, falls back to a local default, and drops one trailing
 * slash; url appends a path to the base, and userUrl appends /users/, a user id and a suffix.
 * Paths that end in a slash expect the caller to add a segment. The box paths have no leading
 * slash because they go after the box location rather than after this base.
 */
package tv.accedo.telstratv.constants;

/**
 * Endpoint paths of the backend services. The address of the backend comes from the system
 * property "telstratv.backend.url" and is read on every call, so it can change at run time.
 */
public final class EndpointConstants {

    /**
     * Private: the class holds only constants and static helpers and is never instantiated.
     */
    private EndpointConstants() {
    }

    public static final String BACKEND_URL_PROPERTY = "telstratv.backend.url";
    /**
     * Used by getBaseUrl whenever the property is not set.
     */
    public static final String DEFAULT_BACKEND_URL = "http://127.0.0.1:8480";

    /**
     * Channel triplets used by the TV guide when the user's location gives none.
     */
    public static final String[] testTriplets = {
            "0x1010.0x0211.0x0221",
            "0x1010.0x0212.0x0222",
            "0x1010.0x0213.0x0223",
            "0x1010.0x0214.0x0224"
    };

    // CMS
    public static final String CMS_FEATURES = "/cms/features";
    public static final String CMS_UPDATE = "/cms/update";
    public static final String CMS_POSTCODES = "/cms/postcodes";
    public static final String CMS_HELP = "/cms/help";
    public static final String CMS_OFFERS = "/cms/offers";
    /**
     * These end in a slash so the caller can append an identifier, e.g. url(CMS_SCREENS) + id.
     */
    public static final String CMS_SCREENS = "/cms/screens/";
    public static final String CMS_CAROUSELS = "/cms/carousels/";

    // EPG
    public static final String EPG_CHANNELS = "/epg/channels";
    public static final String EPG_PROGRAMS = "/epg/programs";
    public static final String EPG_PROGRAMS_AT = "/epg/programs/at";
    /**
     * Unlike EPG_PROGRAMS, this ends in a slash so an identifier can follow.
     */
    public static final String EPG_PROGRAM = "/epg/programs/";

    // Feed
    public static final String FEED_GALLERY = "/feed/gallery";
    public static final String FEED_SEARCH = "/feed/search";
    public static final String FEED_GENRE_SEARCH = "/feed/search/genre";
    public static final String FEED_ASSETS = "/feed/assets";
    public static final String FEED_SEASONS = "/feed/seasons/";

    // Sign-in
    public static final String OAUTH_AUTHORIZE = "/oauth2/authorize";
    public static final String OAUTH_TOKEN = "/oauth2/token";
    /** The client id and redirect address the sign-in page is opened with. */
    public static final String OAUTH_CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String OAUTH_REDIRECT_URI = "https://mobile-auth.example/oauth2redirect";
    public static final String AUTH_TOKEN = "/auth/token";
    public static final String AUTH_LOGOUT = "/auth/logout";
    public static final String RAA_AUTHENTICATE = "/raa/authenticate";
    public static final String OPENAM_AUTHENTICATE = "/openam/authenticate";
    public static final String OPENAM_LOGOUT = "/openam/logout";
    public static final String OKAPI_TOKEN = "/okapi/token";
    public static final String GLOBAL_PREFERENCES = "/preferences/global";
    public static final String NETWORK_IDENTIFY = "/network/identify";

    // Per user: USERS + uuid + one of the suffixes
    public static final String USERS = "/users/";
    /**
     * Each suffix starts with a slash so userUrl can put it straight after the uuid.
     */
    public static final String USER_PROFILE = "/profile";
    public static final String USER_PREFERENCES = "/preferences";
    public static final String USER_PIN = "/pin";
    public static final String USER_PIN_VERIFY = "/pin/verify";
    public static final String USER_WISHLIST = "/wishlist";
    public static final String USER_LIBRARY = "/library";
    public static final String USER_DEVICES = "/devices";
    /**
     * Ends in a slash, so the caller appends one more segment after userUrl(uuid,
     * USER_DEVICE_REGISTRATIONS).
     */
    public static final String USER_DEVICE_REGISTRATIONS = "/devices/registrations/";
    public static final String USER_PAYMENT_METHODS = "/payment-methods";
    public static final String USER_DEFAULT_PAYMENT_METHOD = "/payment-methods/default";
    public static final String USER_TRANSACTIONS = "/transactions";
    public static final String USER_VOUCHERS = "/vouchers";
    public static final String USER_PLAY_TOKEN = "/play-token";

    // Offers
    public static final String OFFERS_ENTITLEMENTS = "/offers/entitlements";
    public static final String OFFERS_AEM = "/offers/aem";
    public static final String OFFERS_ONEPLACE = "/offers/oneplace";

    // Playback session
    public static final String PLAY = "/play/";

    // Near field voice
    public static final String NFV_EVENTS = "/nfv/events";
    public static final String NFV_INPUT = "/nfv/input";

    // Box (ECP), relative to the box location
    public static final String ECP_KEYPRESS = "keypress/";
    public static final String ECP_LAUNCH = "launch/";
    public static final String ECP_INSTALL = "install/";
    public static final String ECP_QUERY_APPS = "query/apps";
    public static final String ECP_QUERY_ACTIVE_APP = "query/active-app";
    public static final String ECP_QUERY_DEVICE_INFO = "query/device-info";
    public static final String ECP_LIVE_TV_CHANNEL = "launch/tvinput.dtv";

    /**
     * @return the backend address without a trailing slash
     */
    public static String getBaseUrl() {
        String url = System.getProperty(BACKEND_URL_PROPERTY, DEFAULT_BACKEND_URL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String url(String path) {
        return getBaseUrl() + path;
    }

    public static String userUrl(String uuid, String suffix) {
        // E.g. userUrl("u1", USER_PIN_VERIFY) gives the base followed by /users/u1/pin/verify; a
        // null uuid is concatenated as the text "null".
        return getBaseUrl() + USERS + uuid + suffix;
    }
}
