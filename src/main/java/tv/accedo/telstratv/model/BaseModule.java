/*
 * A Parcelable base for screen modules that records only an integer module type, which subclasses
 * pass up through their constructors.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseModule implements Parcelable {

    private int moduleType;

    public BaseModule(int moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.moduleType);
    }

    /**
     * Reads the type first, so a subclass that adds fields must write them after
     * super.writeToParcel and read them after super(in).
     */
    public BaseModule(Parcel in) {
        this.moduleType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseModule> CREATOR = new Creator<BaseModule>() {
        @Override
        public BaseModule createFromParcel(Parcel source) {
            return new BaseModule(source);
        }

        @Override
        public BaseModule[] newArray(int size) {
            return new BaseModule[size];
        }
    };

    public int getModuleType() {
        return moduleType;
    }

}
