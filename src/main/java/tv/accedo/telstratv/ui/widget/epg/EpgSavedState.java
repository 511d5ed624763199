/*
 * Carries two ints, X and Y, through a view's saved-state Parcel alongside the superclass state.
 * writeToParcel writes X then Y after the super state, and the private Parcel constructor reads
 * them back in that same order; CREATOR is how the framework rebuilds the object.
 */
package tv.accedo.telstratv.ui.widget.epg;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class EpgSavedState extends View.BaseSavedState {
    int X;
    int Y;

    EpgSavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Reads must match the write order: super state, then X, then Y; changing one side alone swaps
     * or misreads the values.
     */
    private EpgSavedState(Parcel in) {
        super(in);
        X = in.readInt();
        Y = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(X);
        out.writeInt(Y);
    }

    public static final Parcelable.Creator<EpgSavedState> CREATOR
            = new Parcelable.Creator<EpgSavedState>() {
        @Override
        public EpgSavedState createFromParcel(Parcel in) {
            return new EpgSavedState(in);
        }

        @Override
        public EpgSavedState[] newArray(int size) {
            return new EpgSavedState[size];
        }
    };
}
