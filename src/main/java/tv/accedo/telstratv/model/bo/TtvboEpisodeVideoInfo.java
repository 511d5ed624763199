/*
 * Serializable record of one episode video's rendition, embed code, compression and duration.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;

public class TtvboEpisodeVideoInfo implements Serializable {
    public String  renditionType;
    public String  embedCode;
    public String  compression;
    public long  duration;
}
