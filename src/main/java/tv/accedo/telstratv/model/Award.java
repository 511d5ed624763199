/*
 * Describes one award entry for a title, mapped from JSON by Gson and passed between components as
 * a Parcelable. The won flag, read through hasWon, tells a win apart from an entry that was not
 * won.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Award implements Parcelable {

    @SerializedName("awardId")
    private String awardId;

    @SerializedName("awardName")
    private String awardName;

    /**
     * When the key is absent from the JSON, Gson leaves this at its default of false.
     */
    @SerializedName("won")
    private boolean won;

    /**
     * The year arrives and stays as text; it is never parsed to a number.
     */
    @SerializedName("year")
    private String year;

    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("recipientName")
    private String recipientName;

    public String getAwardId() {
        return awardId;
    }

    public String getAwardName() {
        return awardName;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getYear() {
        return year;
    }

    public boolean hasWon() {
        return won;
    }

    /**
     * The parcel order is id, name, category id, category name, year, won, then recipient, which
     * differs from the declaration order. This constructor and writeToParcel must keep exactly
     * this sequence.
     */
    protected Award(Parcel in) {
        awardId = in.readString();
        awardName = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        year = in.readString();
        // The flag travels as one byte, and any non-zero byte reads back as true, so the 1 written
        // for a win restores true and 0 restores false.
        won = in.readByte() != 0;
        recipientName = in.readString();
    }

    public static final Creator<Award> CREATOR = new Creator<Award>() {
        @Override
        public Award createFromParcel(Parcel in) {
            return new Award(in);
        }

        @Override
        public Award[] newArray(int size) {
            return new Award[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(awardId);
        dest.writeString(awardName);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(year);
        dest.writeByte((byte) (won ? 1 : 0));
        dest.writeString(recipientName);
    }
}
