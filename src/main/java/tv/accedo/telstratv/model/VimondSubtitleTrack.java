/*
 * Describes one subtitle file, with its name, locale, audience, content type and URL, parsed by
 * Gson and movable through both Parcel and Java serialization. VimondResponse.getSubtitleFiles
 * picks tracks by comparing getLocale with a requested locale while ignoring case.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VimondSubtitleTrack implements Parcelable, Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("locale")
    private String locale;

    @SerializedName("audience")
    private String audience;

    @SerializedName("contentType")
    private String contentType;

    @SerializedName("url")
    private String url;


    /**
     * Reads the five strings in the order writeToParcel writes them.
     */
    protected VimondSubtitleTrack(Parcel in) {
        name = in.readString();
        locale = in.readString();
        audience = in.readString();
        contentType = in.readString();
        url = in.readString();
    }

    public static final Creator<VimondSubtitleTrack> CREATOR = new Creator<VimondSubtitleTrack>() {
        @Override
        public VimondSubtitleTrack createFromParcel(Parcel in) {
            return new VimondSubtitleTrack(in);
        }

        @Override
        public VimondSubtitleTrack[] newArray(int size) {
            return new VimondSubtitleTrack[size];
        }
    };

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Returns "" for a missing locale, so the case-insensitive locale filter always calls
     * equalsIgnoreCase on a non-null value.
     */
    public String getLocale() {
        return locale == null ? "" : locale;
    }

    public String getAudience() {
        return audience == null ? "" : audience;
    }

    public String getContentType() {
        return contentType == null ? "" : contentType;
    }

    /**
     * Unlike the other getters, returns null when the URL is absent.
     */
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(locale);
        dest.writeString(audience);
        dest.writeString(contentType);
        dest.writeString(url);

    }


}
