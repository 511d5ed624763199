/*
 * Converts parental rating codes both to display labels and to numeric levels, and converts levels
 * back to labels. The levels rank G (1) < PG (2) < M (3) < MA15 (4) < R18 (5). ALL_RESTRICTED (0)
 * and ALL_OPEN (10) lie outside that range and are not produced by either mapping here.
 */
package tv.accedo.telstratv.util;

public class ParentalRatingUtils {


    //Mapping of string to Parental control ratings
    public static final int PARENTALCONTROL_LEVEL_ALL_RESTRICTED = 0;
    public static final int PARENTALCONTROL_LEVEL_G = 1;
    public static final int PARENTALCONTROL_LEVEL_PG = 2;
    public static final int PARENTALCONTROL_LEVEL_M = 3;
    public static final int PARENTALCONTROL_LEVEL_MA15 = 4;
    public static final int PARENTALCONTROL_LEVEL_R18 = 5;
    public static final int PARENTALCONTROL_LEVEL_ALL_OPEN = 10;

    /**
     * The match is case-sensitive and covers only the spellings listed. The "R 18" and "MA 15"
     * forms accepted by getMaturityRatingLevel give "" here.
     */
    public static String getMaturityRatingString(String maturityRating) {
        if (maturityRating == null) {
            return "";
        }
        switch (maturityRating) {
            case "g":
            case "G":
                return "General";
            case "pg":
            case "PG":
                return "Parental Guidance";
            case "ma15":
            case "MA15":
            case "MA15+":
                return "Mature Audiences";
            case "m":
            case "M":
                return "Mature";
            case "r18":
            case "R18":
            case "R18+":
                return "Restricted";
            default:
                return "";
        }
    }

    /**
     * Also accepts the spaced forms "MA 15" and "R 18". Any unknown string falls back to level 1,
     * the G level. Switching on a null String throws NullPointerException.
     */
    public static int getMaturityRatingLevel(String maturityRating) {
        switch (maturityRating) {
            case "g":
            case "G":
                return 1;
            case "pg":
            case "PG":
                return 2;
            case "ma15":
            case "MA15":
            case "MA15+":
            case "ma 15":
            case "MA 15":
            case "MA 15+":
                // 4 is PARENTALCONTROL_LEVEL_MA15, so MA15 ranks above M (3) even though its case
                // comes first here.
                return 4;
            case "m":
            case "M":
                return 3;
            case "r18":
            case "R18":
            case "r 18":
            case "R 18":
            case "R18+":
            case "R 18+":
                return 5;
            default:
                return 1;
        }
    }

    /**
     * Levels 0, 10 and any other value outside 1 to 5 give null, unlike the string overload, which
     * gives "".
     */
    public static String getMaturityRatingString(int maturityRatingLevel) {
        switch (maturityRatingLevel) {
            case PARENTALCONTROL_LEVEL_G: {
                return "General";
            }
            case PARENTALCONTROL_LEVEL_PG: {
                return "Parental Guidance";
            }
            case PARENTALCONTROL_LEVEL_M: {
                return "Mature";
            }
            case PARENTALCONTROL_LEVEL_MA15: {
                return "Mature Audiences";
            }
            case PARENTALCONTROL_LEVEL_R18: {
                return "Restricted";
            }
        }
        return null;
    }

}
