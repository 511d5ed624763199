/*
 * Parses per-channel EPG JSON and returns its programs, either for one channel or flattened across
 * all channels. Both lookup methods copy each channel's logo, provider name, id and lcn onto its
 * programs before returning them, because those values are held on the channel, not the program.
 * removePastPrograms edits the same lists in place, so it changes what later lookups return.
 */
package tv.accedo.telstratv.model.epg;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EpgResponse implements Serializable {

    @SerializedName("channels") private List<ChannelEpg> channels;

    private class ChannelEpg implements Serializable {
        @SerializedName("id") private String id;
        @SerializedName("channelLogo") private String channelLogo;
        @SerializedName("lcn") private String lcn;
        @SerializedName("providerName") private String providerName;
        @SerializedName("programs") private List<EpgProgram> programs;

        public ChannelEpg() {
            super();
        }
    }

    public EpgResponse() {
        super();
    }

    /**
     * Matches the id case-insensitively and returns the first matching channel's own list, not a
     * copy; a matching channel with a null or empty list is skipped and the search continues, and
     * null means no usable match.
     */
    public List<EpgProgram> getProgramsByChannelId(String tripletId) {
        if (channels == null || channels.isEmpty() || TextUtils.isEmpty(tripletId)) {
            return null;
        }
        for (ChannelEpg epg : channels) {
            if (tripletId.equalsIgnoreCase(epg.id) && epg.programs != null && !epg.programs.isEmpty()) {
                for (EpgProgram p: epg.programs) {
                    p.setChanneLogo(epg.channelLogo);
                    p.setChannelName(epg.providerName);
                    p.setChannelTripletId(epg.id);
                    p.setLcn(epg.lcn);
                }
                return epg.programs;
            }
        }
        return null;
    }

    public void removePastPrograms() {
        if (channels == null || channels.isEmpty()) {
            return;
        }
        long nowMs = System.currentTimeMillis();
        for (ChannelEpg epg : channels) {
            if (epg.programs == null || epg.programs.isEmpty()) {
                continue;
            }
            Iterator<EpgProgram> itPrograms = epg.programs.listIterator();
            while (itPrograms.hasNext()) {
                EpgProgram program = itPrograms.next();
                // A program with no duration and no roundedEndTime has an end time of 0, so it is
                // always removed here.
                if (program.getEndTime() < nowMs) {
                    itPrograms.remove();
                }
            }
        }
    }

    /**
     * Never returns null; programs are appended channel by channel in list order, and an empty
     * list means no channel had programs.
     */
    public List<EpgProgram> getAllPrograms() {
        List<EpgProgram> programList = new LinkedList<>();

        if (channels == null || channels.isEmpty()) {
            return programList;
        }

        for (ChannelEpg epg : channels) {
            if (epg.programs == null || epg.programs.isEmpty()) {
                continue;
            }
            for (EpgProgram p: epg.programs) {
                p.setChanneLogo(epg.channelLogo);
                p.setChannelName(epg.providerName);
                p.setChannelTripletId(epg.id);
                p.setLcn(epg.lcn);
            }
            programList.addAll(epg.programs);
        }

        return programList;
    }
}
