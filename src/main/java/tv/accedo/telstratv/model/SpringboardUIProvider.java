/*
 * SpringboardUIProvider holds one provider's display data for an asset: its names and text,
 * qualities, deeplink, offer, logo, and the list of availabilities. The three constructors chain
 * together: the season constructor takes text, qualities, episode count, type and availabilities
 * from its season info and hands them to the full constructor, which calls the base one. The
 * availability list drives the entitlement check, the choice of primary and secondary buy options,
 * and the lowest-price lookups. The object is Parcelable, and the Parcel constructor reads fields
 * in the order writeToParcel writes them.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

public class SpringboardUIProvider implements Parcelable {
    private final String name;
    private final String text;
    private final String assetTitle;
    private final List<String> qualities;
    private final UniversalAssetDeeplink deeplink;
    private int episodesNumber;
    private int lastEpisodeNumber;
    private final OfferItem offer;
    private final String logoImageUrl;
    private final String availabilityType;

    /**
     * Only the second and third constructors set this list, so a provider built with the first one
     * has no availabilities; then hasEntitlement returns false and the price helpers return "".
     */
    private List<UniversalAssetProvider.Availability> videoAvailablilities;
    /**
     * Only the season constructor sets this; while it is null, getProviderSeasonAssetId and
     * getSeasonNum return "".
     */
    private UniversalAssetProvider.Availability seasonInfo;

    private String providerIssuedAssetId;

    public SpringboardUIProvider(String name, String text, String assetTitle, List<String> qualities, UniversalAssetDeeplink deeplink, OfferItem offer, String logoImageUrl, String availabilityType, String providerIssuedAssetId) {
        this.name = name;
        this.text = text;
        this.assetTitle = assetTitle;
        this.qualities = qualities;
        this.deeplink = deeplink;
        this.offer = offer;
        this.logoImageUrl = logoImageUrl;
        // A null type is stored as "", so getAvailabilityType never returns null.
        this.availabilityType = (availabilityType == null ? "" : availabilityType);
        this.providerIssuedAssetId = providerIssuedAssetId;
    }

    public SpringboardUIProvider(String name, String text, String assetTitle, List<String> qualities, UniversalAssetDeeplink deeplink, int episodesNumber, int lastEpisodeNumber, OfferItem offer, String logoImageUrl, String availabilityType, String providerIssuedAssetId, List<UniversalAssetProvider.Availability> videoAvailablilities) {
        this(name, text, assetTitle, qualities, deeplink, offer, logoImageUrl, availabilityType, providerIssuedAssetId);
        this.episodesNumber = episodesNumber;
        this.lastEpisodeNumber = lastEpisodeNumber;
        this.videoAvailablilities = videoAvailablilities;
    }

    public SpringboardUIProvider(String name, String textFormat, String assetTitle, UniversalAssetDeeplink deeplink, String logoImageUrl, String providerIssuedAssetId, UniversalAssetProvider.Availability seasonInfo) {
        // The season's episode count fills the format text; for example, "%d episodes" with a
        // count of 8 gives "8 episodes". lastEpisodeNumber becomes a 1/0 flag taken from
        // getHasLatest, and offer is null. seasonInfo is dereferenced before this constructor's
        // body runs, so it must not be null.
        this(name, String.format(textFormat, seasonInfo.getEpisodeCount()), assetTitle, seasonInfo.getQualities(), deeplink, seasonInfo.getEpisodeCount(), seasonInfo.getHasLatest() ? 1 : 0, null, logoImageUrl, seasonInfo.getType(), providerIssuedAssetId, seasonInfo.getVideoAvailability());
        this.seasonInfo = seasonInfo;
    }

    private boolean isOfferAvailable;
    public boolean isOfferAvailable() {
        return isOfferAvailable;
    }

    public void setOfferAvailable(boolean offerAvailable) {
        isOfferAvailable = offerAvailable;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getAssetTitle() {
        // A null title is returned as "".
        return assetTitle == null ? "" : assetTitle;
    }

    public List<String> getQualities() {
        return qualities;
    }

    public UniversalAssetDeeplink getDeeplink() {
        return deeplink;
    }

    public int getEpisodesNumber() {
        return episodesNumber;
    }

    public int getLastEpisodeNumber() {
        return lastEpisodeNumber;
    }

    public OfferItem getOffer() {
        return offer;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public String getAvailabilityType() {
        return availabilityType;
    }

    public String getProviderIssuedAssetId() {
        return providerIssuedAssetId;
    }

    public String getProviderSeasonAssetId() {
        if (seasonInfo != null) {
            return String.valueOf(seasonInfo.getProviderSeasonAssetId());
        }
        return "";
    }

    public String getSeasonNum() {
        if (seasonInfo != null) {
            return String.valueOf(seasonInfo.getSeasonNumber());
        }
        return "";
    }

    /**
     * Returns true as soon as any availability is entitled, and false when the list is null, empty
     * or has no entitled entry.
     */
    public boolean hasEntitlement() {
        if (videoAvailablilities != null) {
            for (UniversalAssetProvider.Availability availability : videoAvailablilities) {
                if (availability.isEntitled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only unentitled "buy" entries are considered, and type and rendition match ignoring case.
     * The first HD entry wins at once; otherwise the last non-HD unentitled buy entry is kept. For
     * example, [buy/SD, buy/UHD] gives buy/UHD, and [buy/SD, buy/HD] gives buy/HD.
     */
    public UniversalAssetProvider.Availability getRightPurchaseOption() {
        UniversalAssetProvider.Availability buyOption = null;
        if (videoAvailablilities != null) {
            for (UniversalAssetProvider.Availability availability : videoAvailablilities) {
                if ("buy".equalsIgnoreCase(availability.getType())
                        && "HD".equalsIgnoreCase(availability.getRendition())
                        && !availability.isEntitled()) {
                    return availability;
                } else if ("buy".equalsIgnoreCase(availability.getType())
                        && !availability.isEntitled()) {
                    buyOption = availability;
                }
            }
        }
        return buyOption;
    }

    // Returns the unentitled SD buy option only when an unentitled HD buy option also exists
    public UniversalAssetProvider.Availability getSecondPurchaseOption () {
        UniversalAssetProvider.Availability hdOption = null;
        UniversalAssetProvider.Availability sdOption = null;
        if (videoAvailablilities != null) {
            // If several HD or SD entries qualify, the last one of each is kept; the HD entry only
            // serves as a gate here.
            for (UniversalAssetProvider.Availability availability : videoAvailablilities) {
                if ("buy".equalsIgnoreCase(availability.getType())
                        && "HD".equalsIgnoreCase(availability.getRendition())
                        && !availability.isEntitled()) {
                    hdOption = availability;
                } else if ("buy".equalsIgnoreCase(availability.getType()) && "SD".equalsIgnoreCase(availability.getRendition())
                        && !availability.isEntitled()) {
                    sdOption = availability;
                }
            }
        }
        if (hdOption != null && sdOption != null) {
            return sdOption;
        } else {
            return null;
        }
    }

    /**
     * Each starting-price string is parsed as a BigDecimal, starting from a Float.MAX_VALUE
     * ceiling. Strings that fail to parse or are null throw, and that entry is skipped. Because
     * the comparison is strictly less-than, ties keep the first entry. The original string is
     * returned, so ["9.99", "4.99", "x"] gives "4.99". The result is "" if nothing parses.
     */
    public String getLowestStartPriceOfThisProvider() {
        String lowestStartPrice = "";
        BigDecimal lowest = new BigDecimal(Float.MAX_VALUE);
        if (videoAvailablilities != null) {
            for (UniversalAssetProvider.Availability availability : videoAvailablilities) {
                try {
                    BigDecimal value = new BigDecimal(availability.getStartingPrice());
                    if (value.compareTo(lowest) < 0) {
                        try {
                            lowestStartPrice = availability.getStartingPrice();
                        } catch (Exception ignore) {

                        }
                        lowest = value;
                    }
                } catch (Exception ignore) {

                }
            }
        }
        return lowestStartPrice;
    }

    /**
     * Works the same way as getLowestStartPriceOfThisProvider, but reads getPrice instead of the
     * starting price.
     */
    public String getLowestPriceOfTelstraProvider() {
        String lowestPriceOfTelstra = "";
        BigDecimal lowest = new BigDecimal(Float.MAX_VALUE);
        if (videoAvailablilities != null) {
            for (UniversalAssetProvider.Availability availability : videoAvailablilities) {
                try {
                    BigDecimal value = new BigDecimal(availability.getPrice());
                    if (value.compareTo(lowest) < 0) {
                        try {
                            lowestPriceOfTelstra = availability.getPrice();
                        } catch (Exception ignore) {

                        }
                        lowest = value;
                    }
                } catch (Exception ignore) {

                }
            }
        }
        return lowestPriceOfTelstra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel writes only these fields, in this order, and the Parcel constructor must
        // read them in the same order.
        dest.writeString(this.name);
        dest.writeString(this.text);
        dest.writeString(this.assetTitle);
        dest.writeStringList(this.qualities);
        dest.writeParcelable(this.deeplink, flags);
        dest.writeInt(this.episodesNumber);
        dest.writeInt(this.lastEpisodeNumber);
        dest.writeParcelable(this.offer, flags);
        dest.writeString(this.logoImageUrl);
        dest.writeString(this.availabilityType);
        dest.writeString(this.providerIssuedAssetId);
    }

    private SpringboardUIProvider(Parcel in) {
        this.name = in.readString();
        this.text = in.readString();
        this.assetTitle = in.readString();
        this.qualities = in.createStringArrayList();
        this.deeplink = in.readParcelable(UniversalAssetDeeplink.class.getClassLoader());
        this.episodesNumber = in.readInt();
        this.lastEpisodeNumber = in.readInt();
        this.offer = in.readParcelable(OfferItem.class.getClassLoader());
        this.logoImageUrl = in.readString();
        this.availabilityType = in.readString();
        this.providerIssuedAssetId = in.readString();
    }

    public static final Creator<SpringboardUIProvider> CREATOR = new Creator<SpringboardUIProvider>() {
        @Override
        public SpringboardUIProvider createFromParcel(Parcel source) {
            return new SpringboardUIProvider(source);
        }

        @Override
        public SpringboardUIProvider[] newArray(int size) {
            return new SpringboardUIProvider[size];
        }
    };
}
