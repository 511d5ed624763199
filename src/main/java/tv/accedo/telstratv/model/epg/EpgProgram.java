/*
 * Represents one scheduled EPG program, filled by Gson from JSON, built from a UniversalAsset, or
 * rebuilt from a Parcel. Times are stored in seconds, and the time getters convert them to
 * milliseconds. The end time prefers startTime plus duration and falls back to roundedEndTime.
 * Most string getters return an empty string in place of null. The EPG response lookups set
 * channel fields such as logo, name and lcn afterwards. The reminder is attached at runtime and is
 * never serialized or parcelled.
 */
package tv.accedo.telstratv.model.epg;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.accedo.telstratv.constants.Constants;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.UniversalAsset;
import tv.accedo.telstratv.model.UniversalAssetImage;

public class EpgProgram implements Parcelable {

    @SerializedName("eventId") private String eventId;
    @SerializedName("programId") private String programId;
    @SerializedName("tripletId") private String tripletId;
    @SerializedName("title") private String title;
    @SerializedName("description") private String description;
    @SerializedName("classification") private String classification;
    @SerializedName("category") private String category;
    @SerializedName("year") private String year;
    @SerializedName("season") private String seasonNumber;
    @SerializedName("episode") private String episodeNumber;
    @SerializedName("programmeType") private String programmeType;
    @SerializedName("startTime") private long startTime;
    @SerializedName("roundedStartTime") private long roundedStartTime; // only backup if duration unavailable
    @SerializedName("roundedEndTime") private long roundedEndTime; // only backup if duration unavailable
    @SerializedName("duration") private long duration; // in secs.
    @SerializedName("channelLogo") private String channelLogo;
    @SerializedName("lcn") private String lcn;
    @SerializedName("tmsId") private String tmsId;
    @SerializedName("imageList") private List<UniversalAssetImage> imageList;
    @SerializedName("channelName") private String channelName;

    /**
     * Transient, so Gson and Java serialization skip it; writeToParcel does not write it either,
     * so a parcelled copy comes back with a null reminder.
     */
    private transient ReminderItem reminder;

    /**
     * Copies only the id, tmsId, title, start time and triplet id from the asset; duration and the
     * rounded times stay zero, so getEndTime returns 0 for such a program.
     */
    public EpgProgram(UniversalAsset asset) {
        super();
        this.eventId = asset.getId();
        this.tmsId = asset.getTmsId();
        this.title = asset.getTitle();
        this.startTime = asset.getProgramStartTime();
        this.tripletId = asset.getTripletId();
        this.channelName = "";
    }

    public EpgProgram() {
    }

    public long getStartTime() {
        // startTime is held in seconds; for example 1,000 becomes 1,000,000 ms.
        return startTime * 1000;
    }

    public long getEndTime() {
        // For example startTime 1,000 and duration 1,800 give (1,000 + 1,800) * 1000 = 2,800,000
        // ms; with no positive duration the rounded end is used, and the result is 0 if that is
        // also unset.
        if (this.duration > 0) {
            return (this.startTime + this.duration) * 1000;
        }
        return this.roundedEndTime * 1000;
    }

    public String getProgramId() {
        return programId != null ? programId : "";
    }

    public String getEventId() {
        return eventId != null ? eventId : "";
    }

    public String getChannelTripletId() {
        return tripletId != null ? tripletId : "";
    }
    /**
     * Writes the same field as setTripletId.
     */
    public void setChannelTripletId(String tripletId)
    {
        this.tripletId = tripletId;
    }
    public String getTitle() {
        return title != null ? title : "";
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    //Mapped from programmeType.
    public String getType() {
        return programmeType != null ? programmeType : "";
    }

    public String getClassification() {
        return classification != null ? classification : "";
    }

    public String getCategory() {
        return category != null ? category : "";
    }

    public String getYear() {
        String y = "";
        try {
            // A null or non-numeric year throws NumberFormatException, which is swallowed; for
            // example "abc" and "0" both yield "", while any positive number is returned as given.
            if (Integer.valueOf(year) > 0) {
                y = year;
            }
        } catch (Exception e){}
        return y;
    }

    public String getSeasonNumber() {
        return seasonNumber != null ? seasonNumber : "";
    }

    public String getEpisodeNumber() {
        return episodeNumber != null ? episodeNumber : "";
    }

    /**
     * Unlike the time getters, this returns the raw stored value in seconds, not milliseconds.
     */
    public long getDuration() {
        return this.duration;
    }

    public boolean isShortProgram() {
        // duration prefer
        if (this.duration > 0) {
            // A positive duration decides alone; the rounded times are ignored even when present.
            return this.duration < Constants.EPG_PROGRAM_MIN_DURATION;
        }
        // The rounded span is used only when both bounds are positive and the end is after the
        // start; otherwise the program is not treated as short.
        if (this.roundedStartTime > 0 && this.roundedEndTime > 0 && this.roundedEndTime > this.roundedStartTime) {
            return (this.roundedEndTime - this.roundedStartTime) < Constants.EPG_PROGRAM_MIN_DURATION;
        }
        return false;
    }

    public ReminderItem getReminder() {
        return reminder;
    }

    public void setReminder(ReminderItem reminder) {
        this.reminder = reminder;
    }

    /**
     * Called by the EPG response lookups to stamp the owning channel's logo onto each program.
     */
    public void setChanneLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public String getChannelLogo() {
        return channelLogo != null ? channelLogo : "";
    }

    public void setChannelName (String name) {
        this.channelName = name;
    }

    public String getChannelName() {
        return channelName != null ? channelName : "";
    }

    public void setLcn(String lcn) {
        this.lcn = lcn;
    }

    public String getLcn() {
        return lcn != null ? lcn : "";
    }

    public String getTmsId() {
        return tmsId != null ? tmsId : "";
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setTripletId(String id) {
        this.tripletId = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTmsId(String tmsId) {
        this.tmsId = tmsId;
    }

    public String getImageUrl() {
        if (imageList == null || imageList.isEmpty()) {
            return "";
        }
        // Prefers the first image whose aspect ratio is 16:9, compared case-insensitively, and
        // otherwise falls back to the first image in the list.
        for(UniversalAssetImage image : imageList) {
            if (image.getAspectRatio().equalsIgnoreCase("16:9")) {
                return image.getUrl();
            }
        }
        return imageList.get(0).getUrl();
    }

    public List<UniversalAssetImage> getImageList() {
        return imageList;
    }

    /**
     * Formatted season/episode string.
     */
    public String getSeasonAndEpisodeStr() {
        // Season "2" and episode "5" give "S2 EP5"; season "0" and episode "5" give "EP5"; when
        // neither is a positive integer the result is empty.
        String sStr = "";
        String eStr = "";

        if (isPositiveNumber(seasonNumber)) {
            sStr = "S" + seasonNumber;
        }

        if (isPositiveNumber(episodeNumber)) {
            eStr = "EP" + episodeNumber;
        }

        if (!TextUtils.isEmpty(sStr) && !TextUtils.isEmpty(eStr)) {
            return String.format("%s %s", sStr, eStr);
        } else if (!TextUtils.isEmpty(sStr)) {
            return sStr;
        } else if (!TextUtils.isEmpty(eStr)) {
            return eStr;
        }
        return "";
    }

    private static boolean isPositiveNumber(String value) {
        // Null, non-numeric, zero and negative values all count as not positive.
        try {
            return value != null && Integer.parseInt(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly; a new field
        // must be added at the same position in both.
        dest.writeString(this.eventId);
        dest.writeString(this.programId);
        dest.writeString(this.tripletId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.classification);
        dest.writeString(this.category);
        dest.writeString(this.year);
        dest.writeString(this.seasonNumber);
        dest.writeString(this.episodeNumber);
        dest.writeString(this.programmeType);
        dest.writeLong(this.startTime);
        dest.writeLong(this.roundedStartTime);
        dest.writeLong(this.roundedEndTime);
        dest.writeLong(this.duration);
        dest.writeString(this.channelLogo);
        dest.writeString(this.lcn);
        dest.writeString(this.tmsId);
        // Written as a typed list, which the Parcel constructor reads back through
        // UniversalAssetImage.CREATOR.
        dest.writeTypedList(this.imageList);
        dest.writeString(this.channelName);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch would shift every
     * later value into the wrong field.
     */
    protected EpgProgram(Parcel in) {
        this.eventId = in.readString();
        this.programId = in.readString();
        this.tripletId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.classification = in.readString();
        this.category = in.readString();
        this.year = in.readString();
        this.seasonNumber = in.readString();
        this.episodeNumber = in.readString();
        this.programmeType = in.readString();
        this.startTime = in.readLong();
        this.roundedStartTime = in.readLong();
        this.roundedEndTime = in.readLong();
        this.duration = in.readLong();
        this.channelLogo = in.readString();
        this.lcn = in.readString();
        this.tmsId = in.readString();
        this.imageList = in.createTypedArrayList(UniversalAssetImage.CREATOR);
        this.channelName = in.readString();
    }

    /**
     * Used by Android to rebuild programs, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<EpgProgram> CREATOR = new Parcelable.Creator<EpgProgram>() {
        @Override
        public EpgProgram createFromParcel(Parcel source) {
            return new EpgProgram(source);
        }

        @Override
        public EpgProgram[] newArray(int size) {
            return new EpgProgram[size];
        }
    };
}
