/*
 * Gson-mapped cast or crew entry with a name, character, role list and image, made Parcelable. The
 * Parcel constructor reads characterPlayed, name, roles and image in exactly the order
 * writeToParcel writes them, so changing one order means changing the other.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class People implements Parcelable {

    @SerializedName("characterPlayed")
    private String characterPlayed;
    @SerializedName("name")
    private String name;
    @SerializedName("roles")
    private List<String> roles;
    @SerializedName("image")
    private PeopleImage image;

    public String getCharacterPlayed() {
        return characterPlayed;
    }

    public String getName() {
        return name;
    }

    public List<String> getRoles() {
        return roles;
    }

    public PeopleImage getImage() {
        return image;
    }

    public void setImage(PeopleImage image) {
        this.image = image;
    }

    /**
     * Null when there is no image or it has no URL.
     */
    public String getCastImageUrl() {
        if (image != null && image.getUrl() != null) {
            return image.getUrl();
        }
        return null;
    }

    /**
     * True as soon as any role equals "actor" ignoring case; a null role list gives false.
     */
    public boolean isActor() {
        if (roles != null) {
            for (String role : roles) {
                if (role.equalsIgnoreCase("actor")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first role is shown; an empty string stands in when there are none.
     */
    public String getRoleString() {
        if (roles != null && roles.size() > 0) {
            return roles.get(0);
        }
        return "";
    }

    /**
     * Gson can build instances through this no-argument constructor.
     */
    public People() {
    }

    protected People(Parcel in) {
        characterPlayed = in.readString();
        name = in.readString();
        roles = in.createStringArrayList();
        // Reads the image with PeopleImage's class loader to match writeParcelable; a null image
        // round-trips as null.
        image = in.readParcelable(PeopleImage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(characterPlayed);
        dest.writeString(name);
        dest.writeStringList(roles);
        dest.writeParcelable(image, flags);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<People> CREATOR = new Creator<People>() {
        @Override
        public People createFromParcel(Parcel in) {
            return new People(in);
        }

        @Override
        public People[] newArray(int size) {
            return new People[size];
        }
    };
}
