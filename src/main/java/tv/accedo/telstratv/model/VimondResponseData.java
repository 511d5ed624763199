/*
 * Holds one data entry of a playback response as Gson parses it: asset metadata, timing values,
 * DRM and live flags, the recommended and alternative streams, the player event request, and
 * subtitles. Getters return empty strings for missing text and false for missing flags. The nested
 * event accessors walk from the request to the event to its details, checking each step for null.
 * The Parcel constructor and writeToParcel move the same fields in the same order; subtitles are
 * not among them.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VimondResponseData implements Parcelable {

    @SerializedName("assetId")
    private String assetId;

    @SerializedName("assetTitle")
    private String assetTitle;

    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("startTime")
    private double startTime;

    @SerializedName("endTime")
    private double endTime;

    @SerializedName("duration")
    private double duration;

    @SerializedName("transmissionTime")
    private String transmissionTime;

    /**
     * Boxed so that an absent JSON field stays null; isDrmProtected turns null into false.
     */
    @SerializedName("isDrmProtected")
    private Boolean isDrmProtected;

    @SerializedName("isLive")
    private Boolean isLive;

    @SerializedName("recommendedStream")
    private VimondStream recommendedStream;

    @SerializedName("alternativeStreams")
    private List<VimondStream> alternativeStreams;

    @SerializedName("playerEventRequest")
    private VimondPlayerEventRequest playerEventRequest;

    @SerializedName("subtitles")
    private List<VimondSubtitleTrack> subtitles;

    /**
     * Returns "" instead of null, as getTransmissionTime and getAssetId also do.
     */
    public String getAssetTitle() {
        return assetTitle == null ? "" : assetTitle;
    }

    public boolean isLive() {
        return isLive != null && isLive;
    }

    public double getAssetDuration() {
        return duration;
    }

    public boolean isDrmProtected() {
        return isDrmProtected != null && isDrmProtected;
    }

    public String getTransmissionTime() {
        return transmissionTime == null ? "" : transmissionTime;
    }

    public String getAssetId() {
        return assetId == null ? "" : assetId;
    }

    public VimondStream getRecommendedStream() {
        return recommendedStream;
    }

    public VimondPlayerEventRequest getPlayerEventRequest() {
        return playerEventRequest;
    }

    /**
     * Null when either the event request or its event is missing.
     */
    public VimondPlayerEvent getPlayerEvent() {
        if (getPlayerEventRequest() != null && getPlayerEventRequest().getVimondPlayerEvent() != null) {
            return getPlayerEventRequest().getVimondPlayerEvent();
        } else {
            return null;
        }
    }

    /**
     * Walks from the request to the event to its client details, and returns null at the first
     * missing step.
     */
    public VimondPlayerEventClientDetails getVimondPlayerEventClientRequest() {
        if (getPlayerEventRequest() != null && getPlayerEventRequest().getVimondPlayerEvent() != null && getPlayerEventRequest().getVimondPlayerEvent().getVimondPlayerEventClientDetails() != null) {
            return getPlayerEventRequest().getVimondPlayerEvent().getVimondPlayerEventClientDetails();
        } else {
            return null;
        }
    }

    /**
     * Returns null unless the event request, its event and the event's client details all exist;
     * when they do, the progress details it returns may still be null.
     */
    public VimondPlayerEventProgressDetails getVimondPlaybackProgressDetails() {
        if (getPlayerEventRequest() != null && getPlayerEventRequest().getVimondPlayerEvent() != null && getPlayerEventRequest().getVimondPlayerEvent().getVimondPlayerEventClientDetails() != null) {
            return getPlayerEventRequest().getVimondPlayerEvent().getVimondPlayerEventProgressDetails();
        } else {
            return null;
        }
    }

    /**
     * Sets progress only when the event request, the event and its progress details are all present.
     */
    public void setVimondPlaybackProgressDetails(String progress) {
        if (getPlayerEventRequest() != null && getPlayerEventRequest().getVimondPlayerEvent() != null && getPlayerEventRequest().getVimondPlayerEvent().getVimondPlayerEventProgressDetails() != null) {
            getPlayerEventRequest().getVimondPlayerEvent().getVimondPlayerEventProgressDetails().getVimondVodPlayerEventType().setPlayerProgress(progress);
        }
    }


    /**
     * Returns the stored list itself, not a copy, and VimondResponse.getCombinedStreams appends to
     * it.
     */
    public List<VimondStream> getAlternativeStreams() {
        return alternativeStreams;
    }

    public List<VimondSubtitleTrack> getSubtitles() {
        return subtitles;
    }

    public static final Creator<VimondResponseData> CREATOR = new Creator<VimondResponseData>() {
        @Override
        public VimondResponseData createFromParcel(Parcel in) {
            return new VimondResponseData(in);
        }

        @Override
        public VimondResponseData[] newArray(int size) {
            return new VimondResponseData[size];
        }
    };

    /**
     * Parcel reads go by position, so the field order here must match writeToParcel exactly.
     */
    protected VimondResponseData(Parcel in) {
        assetId = in.readString();
        assetTitle = in.readString();
        categoryId = in.readString();
        startTime = in.readDouble();
        endTime = in.readDouble();
        duration = in.readDouble();
        transmissionTime = in.readString();

        // readValue pairs with writeValue so that a null Boolean survives the round trip.
        isDrmProtected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isLive = (Boolean) in.readValue(Boolean.class.getClassLoader());

        // Each nested object is read with the class loader of its own type.
        recommendedStream = in.readParcelable(VimondStream.class.getClassLoader());
        alternativeStreams = in.createTypedArrayList(VimondStream.CREATOR);

        playerEventRequest = in.readParcelable(VimondPlayerEventRequest.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assetId);
        dest.writeString(assetTitle);
        dest.writeString(categoryId);

        dest.writeDouble(startTime);
        dest.writeDouble(endTime);
        dest.writeDouble(duration);
        dest.writeString(transmissionTime);

        dest.writeValue(isDrmProtected);
        dest.writeValue(isLive);

        dest.writeParcelable(recommendedStream, flags);
        dest.writeTypedList(alternativeStreams);

        dest.writeParcelable(playerEventRequest, flags);
    }

}
