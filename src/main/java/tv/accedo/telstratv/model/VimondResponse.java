/*
 * Wraps a playback response that Gson parses from its data and errors arrays, exposes fields of
 * the first data entry, and picks a stream to play. Stream selection joins the first entry's
 * alternative streams with its recommended stream, sorts them by a profile rank map, then keeps
 * only those matching a DRM proxy type and a media format. Error state comes from the errors list.
 * Only the two lists travel through a Parcel, and clone copies fields without copying the lists
 * they point to.
 */
package tv.accedo.telstratv.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class VimondResponse implements Parcelable, Cloneable {

    /**
     * Gson fills this from the "data" array; the accessors below read only element 0.
     */
    @SerializedName("data")
    private List<VimondResponseData> vimondData;

    @SerializedName("errors")
    private List<VimondErrorResponse> vimondErrorData;

    /**
     * Cached flag set by isPlaybackError; it is not parceled, so an instance rebuilt from a Parcel
     * starts with false.
     */
    private boolean isPlaybackError = false;

    /**
     * Kept in memory only; it is neither written to nor read from a Parcel.
     */
    private JSONObject vimondPlayerRequest;

    /**
     * Reads the two lists in the same order writeToParcel writes them; changing one order without
     * the other puts each list in the wrong field.
     */
    protected VimondResponse(Parcel in) {
        vimondData = in.createTypedArrayList(VimondResponseData.CREATOR);
        vimondErrorData = in.createTypedArrayList(VimondErrorResponse.CREATOR);
    }

    public JSONObject getVimondPlayerRequest() {
        return vimondPlayerRequest;
    }

    public void setVimondPlayerRequest(JSONObject vimondPlayerRequest) {
        this.vimondPlayerRequest = vimondPlayerRequest;
    }

    public List<VimondResponseData> getVimondResponseData() {
        return vimondData;
    }

    public List<VimondErrorResponse> getVimondErrorResponse() {
        return vimondErrorData;
    }

    /**
     * Sets the cached flag the first time a non-empty errors list is seen, and once true it stays
     * true for this instance.
     */
    public boolean isPlaybackError() {
        if (getVimondErrorResponse() != null && getVimondErrorResponse().size() > 0) {
            isPlaybackError = true;
        }
        return isPlaybackError;
    }

    /**
     * Only the first data entry is used; later entries are ignored. Returns null when the list is
     * absent or empty, or its first entry is null.
     */
    public VimondResponseData getVimondResponse() {
        if (getVimondResponseData() != null && !getVimondResponseData().isEmpty() && getVimondResponseData().get(0) != null) {
            return getVimondResponseData().get(0);
        }
        return null;
    }

    public boolean isLive() {
        VimondResponseData response = getVimondResponse();
        return response != null && response.isLive();
    }

    /**
     * Returns 0 when there is no usable first entry, so callers cannot tell a missing entry from a
     * zero duration.
     */
    public double getAssetDuration() {
        VimondResponseData response = getVimondResponse();
        if (response != null) {
            return response.getAssetDuration();
        }
        return 0;
    }

    public VimondPlayerEventRequest getPlayerEventRequest() {
        if (getVimondResponseData() != null && !getVimondResponseData().isEmpty() && getVimondResponseData().get(0) != null) {
            return getVimondResponseData().get(0).getPlayerEventRequest();
        }
        return null;
    }

    public VimondPlayerEventClientDetails getVimondPlayerEventClientRequest() {
        if (getVimondResponseData() != null && !getVimondResponseData().isEmpty() && getVimondResponseData().get(0) != null) {
            return getVimondResponseData().get(0).getVimondPlayerEventClientRequest();
        }
        return null;
    }

    /**
     * Does nothing when there is no usable first entry.
     */
    public void setVimondPlaybackProgressDetails(String progress) {
        if (getVimondResponseData() != null && !getVimondResponseData().isEmpty() && getVimondResponseData().get(0) != null) {
            getVimondResponseData().get(0).setVimondPlaybackProgressDetails(progress);
        }
    }

    /**
     * Appends the recommended stream to the list object returned by getAlternativeStreams and
     * returns that same list, so the entry's own alternative list gains one element on each call;
     * null when there is no usable first entry.
     */
    public List<VimondStream> getCombinedStreams() {
        List<VimondStream> streams = null;
        if (getVimondResponseData() != null && !getVimondResponseData().isEmpty() && getVimondResponseData().get(0) != null) {
            streams = getVimondResponseData().get(0).getAlternativeStreams();
            streams.add(getVimondResponseData().get(0).getRecommendedStream());
            return streams;
        }
        return streams;
    }

    public List<VimondStream> getAvailableStreams(String drm, String mediaType) {
        List<VimondStream> streams = getCombinedStreams();
        if (streams != null) {
            // Order streams by profile rank, best quality first
            Collections.sort(streams, (o1, o2) -> {
                // A fresh rank map is built for every comparison, and a lower number sorts first,
                // so profiles sd, uhd, hd come out as uhd, hd, sd; keys are lowercase and matched
                // exactly.
                Map<String, Integer> ranking = getDefaultUserProfileRanking();
                return ranking.get(o1.getUrlProfile()) - ranking.get(o2.getUrlProfile());
            });

            // Filtering runs after sorting and keeps input order, so the result stays ranked with
            // the best profile at index 0.
            streams = getFilteredStreamList(streams, drm, mediaType);
            return streams != null ? streams : null;
        }
        return null;
    }

    /**
     * Returns the first stream, in the given list's order, whose urlProfile equals the argument
     * exactly with case counted; null for a null list or no match.
     */
    public VimondStream getStreamWithMatchingRendition(List<VimondStream> streams, String urlProfile) {

        if (streams != null) {

            List<VimondStream> vimondStreams = new ArrayList<>();
            for (VimondStream stream : streams) {
                if (urlProfile.equals(stream.getUrlProfile()))
                    vimondStreams.add(stream);
            }

            if (vimondStreams.size() > 0)
                return vimondStreams.get(0);
        }
        return null;
    }

    /**
     * Uses the same sort-then-filter steps as getAvailableStreams, then chooses by rendition.
     */
    public VimondStream getStreamWithMatchingRendition(String drm, String mediaType, String rendition) {

        List<VimondStream> streams = getCombinedStreams();
        if (streams != null) {
            Collections.sort(streams, (o1, o2) -> {
                Map<String, Integer> ranking = getDefaultUserProfileRanking();
                return ranking.get(o1.getUrlProfile()) - ranking.get(o2.getUrlProfile());
            });

            streams = getFilteredStreamList(streams, drm, mediaType);
            if (streams != null) {
                List<VimondStream> vimondStreams = new ArrayList<VimondStream>();
                // Any casing of "HD" takes the top-ranked filtered stream whatever its own
                // profile: with uhd and hd streams left, "hd" returns the uhd one; null if the
                // filter left nothing.
                if (rendition.toUpperCase().equals("HD"))
                    return streams.isEmpty() ? null : streams.get(0);
                else
                    for (VimondStream stream : streams) {
                        // Other renditions match a profile ignoring case, so "FHD" finds "fhd";
                        // since the list is sorted, the first match is also the best-ranked one.
                        if (rendition.toUpperCase().equals(stream.getUrlProfile().toUpperCase())) {
                            vimondStreams.add(stream);
                        }
                    }

                if (vimondStreams.size() > 0)
                    return vimondStreams.get(0);
            }

        }
        return null;
    }

    /**
     * Returns index 0 after the sort and filter, which is the stream with the lowest rank number
     * among those matching both drm and mediaType, or null when none match.
     */
    public VimondStream getHighestProfileRankingStream(String drm, String mediaType) {

        List<VimondStream> streams = getCombinedStreams();
        if (streams != null) {
            Collections.sort(streams, (o1, o2) -> {
                Map<String, Integer> ranking = getDefaultUserProfileRanking();
                return ranking.get(o1.getUrlProfile()) - ranking.get(o2.getUrlProfile());
            });

            streams = getFilteredStreamList(streams, drm, mediaType);
            if (streams != null && streams.size() > 0)
                return streams.get(0);
        }
        return null;
    }

    /**
     * Keeps streams whose DRM proxy type and media format both equal the arguments exactly, in
     * input order; always returns a new list, which is empty when nothing matches.
     */
    public List<VimondStream> getFilteredStreamList(List<VimondStream> list, String drm, String mediaType) {

        List<VimondStream> vimondStreams = new ArrayList<>();
        for (VimondStream stream : list) {
            if (drm.equals(stream.getDrmProxyType()) && mediaType.equals(stream.getMediaFormat()))
                vimondStreams.add(stream);
        }
        return vimondStreams;
    }

    /**
     * Builds a new map on each call, ranking uhd 1, fhd 2, hd 3 and sd 4; a smaller number means a
     * higher priority in the sorts above.
     */
    public Map<String, Integer> getDefaultUserProfileRanking() {
        Map<String, Integer> ranking = new HashMap<String, Integer>();
        ranking.put("uhd", 1);
        ranking.put("fhd", 2);
        ranking.put("hd", 3);
        ranking.put("sd", 4);
        return ranking;
    }

    public static final Creator<VimondResponse> CREATOR = new Creator<VimondResponse>() {
        @Override
        public VimondResponse createFromParcel(Parcel in) {
            return new VimondResponse(in);
        }

        @Override
        public VimondResponse[] newArray(int size) {
            return new VimondResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(vimondData);
        dest.writeTypedList(vimondErrorData);
    }

    @Override
    public VimondResponse clone() throws CloneNotSupportedException {
        return (VimondResponse) super.clone();
    }

    /**
     * Suppresses lint's API-level check for the Stream call below.
     */
    @SuppressLint("NewApi")
    public List<VimondSubtitleTrack> getSubtitleFiles(final String locale) {

        if (getVimondResponseData() != null && !getVimondResponseData().isEmpty() && getVimondResponseData().get(0) != null
                && getVimondResponseData().get(0).getSubtitles() != null) {
            // Keeps subtitles whose locale equals the argument ignoring case; gives an empty list
            // when none match, and null when there is no usable first entry or it has no
            // subtitles.
            return getVimondResponseData().get(0).getSubtitles().stream().filter(vimondSubtitleTrack -> vimondSubtitleTrack.getLocale().equalsIgnoreCase(locale)).collect(Collectors.toList());
        } else {
            return null;
        }

    }

}
