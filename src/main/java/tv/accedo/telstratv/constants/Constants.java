package tv.accedo.telstratv.constants;

/**
 * App-wide constant values.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * Seconds under which a guide programme counts as short: its cell is too narrow for the full
     * details and shows the short-programme overlay instead.
     */
    public static final long EPG_PROGRAM_MIN_DURATION = 10 * 60;
}
