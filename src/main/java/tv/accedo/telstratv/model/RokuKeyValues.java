package tv.accedo.telstratv.model;

/**
 * The roku keys.
 */
public interface RokuKeyValues {
    //Directional Keys
    String KEY_UP = "Up";
    String KEY_DOWN = "Down";
    String KEY_LEFT = "Left";
    String KEY_RIGHT = "Right";
    String KEY_BACK = "Back";
    String KEY_ENTER = "Enter";

    //Navigation Keys
    String KEY_HOME = "Home";
    String KEY_INFO = "Info";

    //Media Playback Keys
    String KEY_INSTANT_REPLAY = "InstantReplay";
    String KEY_PLAY = "Play";
    String KEY_FWD = "Fwd";
    String KEY_REV = "Rev";

    //Other keys
    String KEY_TUNER = "InputTuner";
    String KEY_SEARCH = "Search";
    String KEY_BACKSPACE = "Backspace";
    String KEY_SELECT = "Select";
    String KEY_GUIDE = "Guide";
    /**
     * Ends with an underscore, unlike the whole key names above.
     */
    String KEY_LITERAL = "Lit_";
}
