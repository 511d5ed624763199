/*
 * Holds the channel list that Gson parses from the JSON key "channels"; getChannels returns null
 * when that key is absent.
 */
package tv.accedo.telstratv.model.epg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelsResponse implements Serializable {

    @SerializedName("channels") private List<TVChannel> channels;

    public ChannelsResponse() {}

    public List<TVChannel> getChannels() {
        return channels;
    }

}
