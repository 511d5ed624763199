/*
 * SpringboardUISeason groups the providers that offer one season, along with its number, episode
 * count and image URL, and it is Parcelable so it can be passed between Android components.
 * Providers are added one at a time through addProvider. The two lookups search that list for a
 * provider whose name matches a fixed string, ignoring case.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SpringboardUISeason implements Parcelable {
    private final int seasonNumber;
    private final List<SpringboardUIProvider> providers;
    private final int episodeCount;
    private final String seasonImgUrl;

    public SpringboardUISeason(int seasonNumber, int episodeCount, String seasonImgUrl) {
        this.seasonNumber = seasonNumber;
        // The list starts empty and grows only through addProvider; the final field stops it from
        // being replaced, but the list itself can still change.
        this.providers = new ArrayList<>();
        this.episodeCount = episodeCount;
        this.seasonImgUrl = seasonImgUrl;
    }

    public boolean providedByTelstra() {
        for (SpringboardUIProvider provider : providers) {
            if ("telstra".equalsIgnoreCase(provider.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the season asset ID of the first matching provider. If there is no match, or the
     * match has no season info, the result is "".
     */
    public String getTelstraSeasonAssetId() {
        for (SpringboardUIProvider provider : providers) {
            if ("telstra".equalsIgnoreCase(provider.getName())) {
                return provider.getProviderSeasonAssetId();
            }
        }
        return "";
    }

    public void addProvider(SpringboardUIProvider provider) {
        providers.add(provider);
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public List<SpringboardUIProvider> getProviders() {
        return providers;
    }

    public String getSeasonImgUrl() {
        return seasonImgUrl;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.seasonNumber);
        // The providers are written as a typed list, so the Parcel constructor rebuilds them with
        // SpringboardUIProvider.CREATOR, reading in this same order.
        dest.writeTypedList(this.providers);
        dest.writeInt(this.episodeCount);
        dest.writeString(this.seasonImgUrl);
    }

    private SpringboardUISeason(Parcel in) {
        this.seasonNumber = in.readInt();
        this.providers = in.createTypedArrayList(SpringboardUIProvider.CREATOR);
        this.episodeCount = in.readInt();
        this.seasonImgUrl = in.readString();
    }

    public static final Creator<SpringboardUISeason> CREATOR = new Creator<SpringboardUISeason>() {
        @Override
        public SpringboardUISeason createFromParcel(Parcel source) {
            return new SpringboardUISeason(source);
        }

        @Override
        public SpringboardUISeason[] newArray(int size) {
            return new SpringboardUISeason[size];
        }
    };
}
