/*
 * Immutable snapshot of display state: whether the route is remote, whether the displays are
 * secure, and how many total and presentation displays exist. Its value-based equals and hashCode
 * let a new snapshot be compared with the previous one to detect changes; the constructor is
 * package-private.
 */
package com.branovex.android.player;

public class DisplayInfo {
    public final boolean remote;
    public final boolean secure;
    public final int numberOfTotalDisplays;
    public final int numberOfPresentationDisplays;

    DisplayInfo(final boolean remote,
                final boolean secure,
                final int numberOfTotalDisplays,
                final int numberOfPresentationDisplays) {
        this.remote = remote;
        this.secure = secure;
        this.numberOfTotalDisplays = numberOfTotalDisplays;
        this.numberOfPresentationDisplays = numberOfPresentationDisplays;
    }

    @Override
    public String toString() {
        return "DisplayInfo{" +
                "remote=" + remote +
                ", secure=" + secure +
                ", numberOfTotalDisplays=" + numberOfTotalDisplays +
                ", numberOfPresentationDisplays=" + numberOfPresentationDisplays +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a DisplayInfo.
        if (o == null || DisplayInfo.class != o.getClass()) {
            return false;
        }

        final DisplayInfo that = (DisplayInfo) o;

        if (remote != that.remote) {
            return false;
        }
        if (secure != that.secure) {
            return false;
        }
        if (numberOfTotalDisplays != that.numberOfTotalDisplays) {
            return false;
        }
        return numberOfPresentationDisplays == that.numberOfPresentationDisplays;

    }

    @Override
    public int hashCode() {
        // Combines the same four fields equals compares, using the usual multiplier of 31, so
        // equal infos get equal hashes.
        int result = (remote ? 1 : 0);
        result = 31 * result + (secure ? 1 : 0);
        result = 31 * result + numberOfTotalDisplays;
        result = 31 * result + numberOfPresentationDisplays;
        return result;
    }
}
