package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.UniversalAssetProvider.Availability;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;
import tv.accedo.telstratv.util.ImageUtil;

/**
 * ViewModel class which containing the information will be shown in springboard.
 */
public class SpringboardViewModel implements Parcelable {
    @Nullable
    private EpgProgram mEpgProgram;

    @Nullable
    private UniversalAsset mLiveAsset;

    @Nullable
    private UniversalAsset mVODAsset;


    private List<SpringboardUISeason> mUISeasons;

    private List<SpringboardUIProvider> mAvailableOnProviders;

    private String mPosterUrl;

    private String mTriplets;

    /**
     * Set only as a side effect of findKeyartImageUrl in the constructor.
     */
    private UniversalAssetImage mBestImage;

    private String mImageUrlForKeyart;

    /**
     * Placeholder shown in summary columns when a value is missing.
     */
    private static final String DASH = "-";

    private boolean isAwardInShowingDetailMode;

    @Nullable
    private String mAwardContent;

    /**
     * Constructor for springboard view model
     * @param epgProgram the EPG program shown in springboard, may be null
     * @param liveAsset  the live asset, may be null
     * @param vodAsset   the VOD asset, may be null
     * @see #getEpgProgram()
     */
    public SpringboardViewModel(@Nullable EpgProgram epgProgram, @Nullable UniversalAsset liveAsset,
                                @Nullable UniversalAsset vodAsset) {
        mEpgProgram = epgProgram;
        mLiveAsset = liveAsset;
        mVODAsset = vodAsset;
        // Because of this argument order, the poster comes from the EPG program first, then the
        // live asset, then the VOD asset.
        mPosterUrl = extractPosterUrl(epgProgram, liveAsset, vodAsset);
        // The fields must already be assigned here, because findKeyartImageUrl reads them
        // directly. It also fills mBestImage as a side effect.
        mImageUrlForKeyart = findKeyartImageUrl();
        // Runs once at construction. It removes un-won awards from the asset's award list and may
        // set isAwardInShowingDetailMode.
        mAwardContent = extractAwardContent(mVODAsset, mLiveAsset);
    }

    /**
     * @param seasons list of seasons instance which the season details will be displayed in season picker
     */
    public void setUISeasons(List<SpringboardUISeason> seasons) {
        mUISeasons = seasons;
    }

    /**
     * @param uiProviders the data is needed by UI to display content providers information
     */
    public void setAvailableOnProviders(List<SpringboardUIProvider> uiProviders) {
        mAvailableOnProviders = uiProviders;
    }



    /**
     * The primary program image
     *
     * @return the poster image URL of the program.
     * @see #extractPosterUrl(EpgProgram, UniversalAsset...)
     */
    public String getPosterUrl() {
        return mPosterUrl;
    }


    /**
     * Picks the VOD asset image in the order: poster 2:3, key art 2:3, poster 3:4, key art 3:4.
     *
     * @return the image URL, or an empty string if none is found
     */
    public String getMovieImageForPayment() {
        String bestPoster2X3 = null;
        String bestPoster3X4 = null;

        String bestKeyArt2X3 = null;
        String bestKeyArt3X4 = null;

        if (null != mVODAsset && mVODAsset.getImages() != null) {
            // Within each bucket the last matching image overwrites earlier ones. The priority
            // order between buckets is applied after the loop.
            for (UniversalAssetImage image : mVODAsset.getImages()) {
                if (UniversalAssetImage.ImageType.POSTER == image.getImageType()) {
                    if ("2:3".equalsIgnoreCase(image.getAspectRatio())) {
                        bestPoster2X3 = image.getUrl();
                    } else if ("3:4".equalsIgnoreCase(image.getAspectRatio())) {
                        bestPoster3X4 = image.getUrl();
                    }
                } else if (UniversalAssetImage.ImageType.KEY_ART == image.getImageType()) {
                    if ("2:3".equalsIgnoreCase(image.getAspectRatio())) {
                        bestKeyArt2X3 = image.getUrl();
                    } else if ("3:4".equalsIgnoreCase(image.getAspectRatio())) {
                        bestKeyArt3X4 = image.getUrl();
                    }
                }
            }
        }

        if (null != bestPoster2X3) {
            return bestPoster2X3;
        } else if (null != bestKeyArt2X3) {
            return bestKeyArt2X3;
        } else if (null != bestPoster3X4) {
            return bestPoster3X4;
        } else if (null != bestKeyArt3X4) {
            return bestKeyArt3X4;
        }

        return "";
    }

    /**
     * @return The key art URL
     */
    public String getKeyartImgUrl() {
        return mImageUrlForKeyart;
    }

    /**
     * @param triplets channel is able to watch for live video
     */
    public void setTriplets(String triplets) {
        mTriplets = triplets;
    }

    /**
     * @return the data needed by season picker in springboard
     */
    public List<SpringboardUISeason> getUISeasons() {
        return mUISeasons;
    }

    /**
     * @return map of season number to Telstra season asset id, sorted by season number in descending order
     */
    public Map<Integer, String> getTelstraSeasonNumIdMap() {
        //Season Number -> Telstra Season ID
        Map<Integer, String> seasonsNumIdMap = new TreeMap<>((Comparator<Integer> & Serializable)
                (x, y) -> (y.compareTo(x)));

        if (null != mUISeasons) {
            for (SpringboardUISeason season : mUISeasons) {
                if (season.providedByTelstra()) {
                    // A repeated season number keeps the asset id of the last season seen.
                    seasonsNumIdMap.put(season.getSeasonNumber(), season.getTelstraSeasonAssetId());
                }
            }
        }

        return seasonsNumIdMap;
    }

    /**
     * @return list of providers this springboard is able to watch the program
     */
    public List<SpringboardUIProvider> getAvailableOnProviders() {
        return mAvailableOnProviders;
    }

    /**
     * @return live asset used by springboard
     */
    public UniversalAsset getLiveAsset() {
        return mLiveAsset;
    }


    /**
     * @return universal asset used by springboard
     */
    public UniversalAsset getVODAsset() {
        return mVODAsset;
    }

    /**
     * @return EPG program used by springboard
     */
    public EpgProgram getEpgProgram() {
        return mEpgProgram;
    }

    /**
     * @return asset title
     */
    public String getTitle() {
        // The title order is EPG, then live, then VOD. An empty value falls through to the next
        // source.
        if (null != mEpgProgram && !TextUtils.isEmpty(mEpgProgram.getTitle())) {
            return mEpgProgram.getTitle();
        } else if (null != mLiveAsset && !TextUtils.isEmpty(mLiveAsset.getTitle())) {
            return mLiveAsset.getTitle();
        } else if (null != mVODAsset && !TextUtils.isEmpty(mVODAsset.getTitle())) {
            return mVODAsset.getTitle();
        } else {
            return "";
        }
    }

    public String getClassification() {
        if (null != mEpgProgram && !TextUtils.isEmpty(mEpgProgram.getClassification())) {
            return mEpgProgram.getClassification();
        } else if (null != mLiveAsset && !TextUtils.isEmpty(mLiveAsset.getClassification())) {
            return mLiveAsset.getClassification();
        } else if (null != mVODAsset && !TextUtils.isEmpty(mVODAsset.getClassification())) {
            return mVODAsset.getClassification();
        } else {
            return "";
        }
    }

    /**
     * @return category of asset
     */
    public String getCategory() {
        if (null != mEpgProgram && !TextUtils.isEmpty(mEpgProgram.getCategory())) {
            return mEpgProgram.getCategory();
        } else if (null != mLiveAsset && !TextUtils.isEmpty(mLiveAsset.getGenres())) {
            return mLiveAsset.getGenres();
        } else if (null != mVODAsset && !TextUtils.isEmpty(mVODAsset.getGenres())) {
            return mVODAsset.getGenres();
        }
        return "";
    }

    /**
     * Get genres of asset in array type
     *
     * @return genres
     */
    public List<String> getGenresList() {
        // The order here is VOD, then live, then EPG, the reverse of getCategory. Returns null
        // rather than an empty list when nothing is found.
        if (null != mVODAsset && !TextUtils.isEmpty(mVODAsset.getGenres())) {
            return mVODAsset.getGenreList();
        } else if (null != mLiveAsset && !TextUtils.isEmpty(mLiveAsset.getGenres())) {
            return mLiveAsset.getGenreList();
        } else if (null != mEpgProgram && !TextUtils.isEmpty(mEpgProgram.getCategory())) {
            // An EPG category is returned as a single-element list.
            return Arrays.asList(mEpgProgram.getCategory());
        }
        return null;
    }

    /**
     * @return year line in springboard
     * @see SpringboardViewModel#getYear()
     */
    public String getYearLineText() {
        String year = getYear();
        String duration;

        // When seasons are known, the season count replaces the running time. Example: 1 gives "1
        // Season" and 3 gives "3 Seasons".
        int seasonSize = mUISeasons == null ? 0 : mUISeasons.size();
        if (seasonSize > 0) {
            duration = String.valueOf(seasonSize) + (seasonSize > 1 ? " Seasons" : " Season");
        } else {
            duration = getDuration();
        }

        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(duration)) {
            // Example: "2019 - 45min" or "2019 - 3 Seasons".
            return String.format("%s - %s", year, duration);
        } else if (!TextUtils.isEmpty(year)) {
            return year;
        } else if (!TextUtils.isEmpty(duration)) {
            return duration;
        } else {
            return "";
        }
    }

    /**
     * @return program description
     */
    public String getDescription() {
        // The description order is VOD, then EPG, then live.
        if (null != mVODAsset && !TextUtils.isEmpty(mVODAsset.getDescription())) {
            return mVODAsset.getDescription();
        } else if (null != mEpgProgram && !TextUtils.isEmpty(mEpgProgram.getDescription())) {
            return mEpgProgram.getDescription();
        } else if (null != mLiveAsset && !TextUtils.isEmpty(mLiveAsset.getDescription())) {
            return mLiveAsset.getDescription();
        }
        return "";
    }

    /**
     * @return true if the springboard should show watch Live TV from the asset.
     */
    public boolean shouldShowLiveTVOption() {
        // An EPG program always offers live TV. A live asset alone offers it only once triplets
        // have been set.
        if (null != mEpgProgram) {
            return true;
        } else if (null != mLiveAsset) {
            return !TextUtils.isEmpty(mTriplets);
        } else {
            return false;
        }
    }

    /**
     * @return program On Air time
     */
    public String getOnAirTime() {
        // A start time of 0 or less means no program time is known.
        if (getProgramStartTime() <= 0) {
            return "";
        }

        long currentTime = System.currentTimeMillis();
        long delta = currentTime - getProgramStartTime();

        // A positive delta means the program has already started. Minutes are truncated, so 90
        // seconds ago shows "Started 1 minutes ago".
        if (delta > 0 && delta <= TimeUnit.MINUTES.toMillis(10)) {
            return String.format(
                    "Started %s minutes ago", String.valueOf(delta / TimeUnit.MINUTES.toMillis(1)));
        } else if (delta > TimeUnit.MINUTES.toMillis(10)) {
            return String.format("Started at %s",
                    new SimpleDateFormat("h:mma", Locale.ENGLISH).format(new Date(getProgramStartTime())));
        } else if (Math.abs(delta) <= TimeUnit.MINUTES.toMillis(10)) {
            return String.format(
                    "Starts in %s minutes", String.valueOf(
                            Math.abs(delta) / TimeUnit.MINUTES.toMillis(1)));
        } else {
            // Starts further than 10 minutes ahead are formatted by EpgUtil.
            Pair<String, String> pair = EpgUtil.formatProgramStartTime(getProgramStartTime());
            return String.format("%s %s", pair.first, pair.second);
        }
    }

    /**
     * @return program season and episode numbers
     */
    public String getSeasonAndEpisode() {
        String season = "";
        String episode = "";

        if (mEpgProgram != null) {
            season = mEpgProgram.getSeasonNumber();
            episode = mEpgProgram.getEpisodeNumber();
        } else if (mLiveAsset != null) {
            try {
                // Only the first provider and its first series availability are read. Zero or
                // negative numbers count as missing.
                Availability availability = mLiveAsset.getProviders().get(0).getSeriesAvailability().get(0);
                season = availability.getSeasonNumber() > 0 ? String.valueOf(availability.getSeasonNumber()) : "";
                episode = availability.getEpisodeNumber() > 0 ? String.valueOf(availability.getEpisodeNumber()) : "";
            } catch (Exception e) {
                // No provider or series availability; leave the missing numbers empty
            }

        }

        if (!TextUtils.isEmpty(season) && !TextUtils.isEmpty(episode)) {
            return String.format("Season %s Episode %s", season, episode);
        } else if (!TextUtils.isEmpty(season)) {
            return String.format("Season %s", season);
        } else if (!TextUtils.isEmpty(episode)) {
            return String.format("Episode %s", episode);
        } else {
            return "";
        }
    }

    /**
     * @return channel logo information
     */
    public String getChannelLogo() {
        if (null != mEpgProgram && !TextUtils.isEmpty(mEpgProgram.getChannelLogo())) {
            return mEpgProgram.getChannelLogo();
        } else {
            // A null live asset, a missing provider list or an empty provider list all end in the
            // catch and yield an empty string.
            try {
                return mLiveAsset.getProviders().get(0).getLogo();
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * @return name of partner in EPG or live asset
     */
    public String getPartnerName() {
        // An EPG channel name is returned even when it is empty, because only null is checked.
        if (null != mEpgProgram && mEpgProgram.getChannelName() != null) {
            return mEpgProgram.getChannelName();
        } else if (null != mLiveAsset && mLiveAsset.getProviders() != null
                && mLiveAsset.getProviders().size() > 0) {
            return mLiveAsset.getProviders().get(0).getName();
        }
        return "";
    }

    /**
     * @return true if there is at least one season for this asset
     */
    public boolean shouldShowSeasonPicker() {
        return mUISeasons != null && !mUISeasons.isEmpty();
    }

    /**
     * @return true if reminder icon needs to be showed
     */
    public boolean shouldShowReminderIcon() {
        // True only until 5 minutes before the start. With no start time (0) this is always false.
        return System.currentTimeMillis() < getProgramStartTime() - TimeUnit.MINUTES.toMillis(5);
    }

    /**
     * @return true if Live TV popup option should be displayed
     */
    public boolean shouldShowLiveTVPopup() {
        if (shouldShowLiveTVOption()) {
            long currentTime = System.currentTimeMillis();
            long startTime = getProgramStartTime();
            long endTime = getProgramEndTime();
            // The window runs from 5 minutes before the start to the end time, both inclusive.
            return (startTime - TimeUnit.MINUTES.toMillis(5) <= currentTime && currentTime <= endTime);
        }
        return false;
    }

    private String getDuration() {
        long duration = 0;
        if (mEpgProgram != null && mEpgProgram.getDuration() > 0) {
            duration = mEpgProgram.getDuration();
        } else if (mLiveAsset != null && mLiveAsset.getDuration() > 0) {
            duration = duration = mLiveAsset.getDuration();
        } else if (mVODAsset != null && mVODAsset.getDuration() > 0) {
            duration = duration = mVODAsset.getDuration();
        }

        if (duration == 0) {
            return "";
        } else {
            // Durations are treated as seconds here and shown in whole minutes, never below 1.
            // Example: 5400 gives "90min" and 30 gives "1min".
            return String.valueOf(Math.max(1, duration / TimeUnit.MINUTES.toSeconds(1))) + "min";
        }
    }

    /**
     * @return True if closed caption is available
     */
    public boolean isClosedCaptionAvailable() {
        if (null != getVODAsset() && null != getVODAsset().getProviders()) {
            for (UniversalAssetProvider provider : getVODAsset().getProviders()) {
                // The first provider named Telstra decides the result, ignoring case. Later
                // Telstra entries are not read.
                if ("Telstra".equalsIgnoreCase(provider.getName())) {
                    return provider.isClosedCaptionAvailable();
                }
            }
        }

        return false;
    }

    /**
     * @return String array with the duration in short ("xHR yMIN") and long ("x hours y minutes") form,
     * or null if no duration is available
     */
    public String[] getDurationInfo() {
        long duration = 0;
        // The VOD duration is used only when the asset type is exactly "MOVIE", with case
        // mattering.
        if (mVODAsset != null && mVODAsset.getDuration() > 0 && mVODAsset.getAssetType().equals("MOVIE")) {
            // The cast binds to getDuration before the division, so asset durations are read as
            // milliseconds. The EPG duration below is used as seconds.
            duration = (int) mVODAsset.getDuration() / 1000;
        } else if (mLiveAsset != null && mLiveAsset.getDuration() > 0) {
            duration = (int) mLiveAsset.getDuration() / 1000;
        } else if (mEpgProgram != null && mEpgProgram.getDuration() > 0) {
            duration = mEpgProgram.getDuration();
        }

        String[] durString = null;

        if (duration > 0) {
            // Example: 5400 seconds gives d=1 and m=30, so the result is {"1HR 30MIN", "1 hour 30
            // minutes"}. 7200 seconds leaves a trailing space ("2HR "). Under 60 seconds both
            // strings are empty, but the array is still returned.
            long d = duration / 3600;
            long m = (duration / 60) % 60;

            String hours = "";
            String mins = "";
            String hrString = "";
            String minString = "";

            if (d > 0) {
                hours = d + "HR ";
                hrString = (d == 1) ? "1 hour " : d + " hours ";
            }

            if (m > 0) {
                mins = m + "MIN";
                minString = (m == 1) ? "1 minute" : m + " minutes";
            }
            durString = new String[]{hours + mins, hrString + minString};
        }

        return durString;
    }


    private String getYear() {
        if (null != mEpgProgram && !TextUtils.isEmpty(mEpgProgram.getYear())) {
            return mEpgProgram.getYear();
        } else if (null != mLiveAsset && !TextUtils.isEmpty(mLiveAsset.getYear())) {
            return mLiveAsset.getYear();
        } else if (null != mVODAsset && !TextUtils.isEmpty(mVODAsset.getYear())) {
            return mVODAsset.getYear();
        } else {
            return "";
        }
    }

    /**
     * @return asset type
     */
    public String getAssetType() {
        if (null != mEpgProgram && !TextUtils.isEmpty(mEpgProgram.getType())) {
            return mEpgProgram.getType();
        } else if (null != mVODAsset && !TextUtils.isEmpty(mVODAsset.getAssetType())) {
            return mVODAsset.getAssetType();
        } else if (null != mLiveAsset && !TextUtils.isEmpty(mLiveAsset.getAssetType())) {
            return mLiveAsset.getAssetType();
        } else {
            return "";
        }
    }

    /**
     * @return list of cast in the program
     */
    public List<People> getCastList() {
        List<People> castList = null;
        if (mVODAsset != null && mVODAsset.getCastList() != null && mVODAsset.getCastList().size() > 0) {
            castList = mVODAsset.getCastList();
        } else if (mLiveAsset != null && mLiveAsset.getCastList() != null && mLiveAsset.getCastList().size() > 0) {
            castList = mLiveAsset.getCastList();
        }
        if (castList != null) {
            Iterator<People> iterator = castList.iterator();
            while (iterator.hasNext()) {
                People people = iterator.next();
                int count = 0;
                if (TextUtils.isEmpty(people.getName())) {
                    count++;
                }
                if (people.getRoles() == null) {
                    count++;
                }
                if (people.getImage() == null || TextUtils.isEmpty(people.getImage().getUrl())) {
                    count++;
                }
                // An entry is dropped when at least two of name, roles and image URL are missing.
                // Entries are removed from the list the asset returned, not from a copy.
                if (count >= 2) {
                    iterator.remove();
                }
            }
            // A list left empty by filtering is reported as null, the same as having no cast.
            if (castList.size() == 0) {
                castList = null;
            }
        }
        return castList;
    }

    /**
     * @return the start time of the program
     */
    private long getProgramStartTime() {
        // The EPG start is used only when positive. Otherwise the live asset's value is returned
        // as is.
        if (mEpgProgram != null && mEpgProgram.getStartTime() > 0) {
            return mEpgProgram.getStartTime();
        } else if (mLiveAsset != null) {
            return mLiveAsset.getProgramStartTime();
        }
        return 0;
    }

    /**
     * @return the end time of the program
     */
    private long getProgramEndTime() {
        // Same fallback as getProgramStartTime, applied to the end time.
        if (mEpgProgram != null && mEpgProgram.getEndTime() > 0) {
            return mEpgProgram.getEndTime();
        } else if (mLiveAsset != null) {
            return mLiveAsset.getProgramEndTime();
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value written here must be read back in the same order in the Parcel constructor.
        // Adding a field means changing both places together.
        dest.writeParcelable(mEpgProgram, flags);
        dest.writeParcelable(mLiveAsset, flags);
        dest.writeParcelable(mVODAsset, flags);
        dest.writeTypedList(mUISeasons);
        dest.writeTypedList(mAvailableOnProviders);
        dest.writeString(mPosterUrl);
        dest.writeString(mTriplets);
        dest.writeString(mImageUrlForKeyart);
        dest.writeString(mAwardContent);
        dest.writeByte((byte) (isAwardInShowingDetailMode ? 1 : 0));
    }

    private SpringboardViewModel(Parcel in) {
        mEpgProgram = in.readParcelable(EpgProgram.class.getClassLoader());
        mLiveAsset = in.readParcelable(UniversalAsset.class.getClassLoader());
        mVODAsset = in.readParcelable(UniversalAsset.class.getClassLoader());
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        mUISeasons = in.createTypedArrayList(SpringboardUISeason.CREATOR);
        mAvailableOnProviders = in.createTypedArrayList(SpringboardUIProvider.CREATOR);
        mPosterUrl = in.readString();
        mTriplets = in.readString();
        mImageUrlForKeyart = in.readString();
        mAwardContent = in.readString();
        isAwardInShowingDetailMode = in.readByte() != 0;
        // Restores mBestImage from the restored assets; the stored key art URL is kept.
        findKeyartImageUrl();
    }

    public static final Creator<SpringboardViewModel> CREATOR = new Creator<SpringboardViewModel>() {
        @Override
        public SpringboardViewModel createFromParcel(Parcel source) {
            return new SpringboardViewModel(source);
        }

        @Override
        public SpringboardViewModel[] newArray(int size) {
            return new SpringboardViewModel[size];
        }
    };

    /**
     * SpringboardViewModel is build by multiple related instances, and need to ultimately decide which
     * image to pick as primary.
     * The best springboard image of the EPG program is used first; if there is none, the assets are
     * checked in the given order.
     *
     * @param epgProgram Source "EPG program"
     * @param assets     Source assets, checked in order
     * @return The URL of the primary image, or an empty string if none is found.
     */
    private String extractPosterUrl(@Nullable EpgProgram epgProgram, @Nullable UniversalAsset... assets) {
        UniversalAssetImage epgPrimaryHighQualityImage = null;
        // Null assets in the varargs are skipped. An image with an empty URL does not count as
        // found.
        if (null != epgProgram) {
            epgPrimaryHighQualityImage = ImageUtil.findBestSpringboardtImage(epgProgram.getImageList());
        }

        if (null != epgPrimaryHighQualityImage && !TextUtils.isEmpty(epgPrimaryHighQualityImage.getUrl())) {
            return epgPrimaryHighQualityImage.getUrl();
        } else if (null != assets && 0 != assets.length) {
            UniversalAssetImage assetPrimaryHighQualityImage;
            for (UniversalAsset asset : assets) {
                if (null != asset) {
                    assetPrimaryHighQualityImage = ImageUtil.findBestSpringboardtImage(asset.getImages());
                    if (null != assetPrimaryHighQualityImage && !TextUtils.isEmpty(assetPrimaryHighQualityImage.getUrl())) {
                        return assetPrimaryHighQualityImage.getUrl();
                    }
                }
            }
        }

        return "";
    }

    /**
     * 1. Find from VOD Asset
     * 2. Find from Live Asset
     * 3. Find from EPG program
     */
    private String findKeyartImageUrl() {
        if (null != mVODAsset) {
            mBestImage = findBestImageForKeyart(mVODAsset.getImages());
        }

        // mBestImage is only replaced while still null, so the first source that yields an image
        // wins.
        if (null == mBestImage && null != mLiveAsset) {
            mBestImage = findBestImageForKeyart(mLiveAsset.getImages());
        }

        if (null == mBestImage && null != mEpgProgram) {
            mBestImage = findBestImageForKeyart(mEpgProgram.getImageList());
        }

        // An image found with a null URL is returned as null, not as an empty string.
        return null == mBestImage ? "" : mBestImage.getUrl();
    }


    /**
     * Goes through all images to find the best key art:
     * key art 4:3, then key art 16:9, then poster 4:3.
     *
     * @return The highest value image
     */
    private UniversalAssetImage findBestImageForKeyart(List<UniversalAssetImage> images) {
        if (null == images) {
            return null;
        }

        UniversalAssetImage bestPoster43 = null;
        UniversalAssetImage best169 = null;

        for (UniversalAssetImage image : images) {
            // The first 4:3 key art wins at once. For 16:9 key art and 4:3 posters, the last match
            // in the list is kept.
            if (image.getImageType() == UniversalAssetImage.ImageType.KEY_ART && image.getAspectRatio().equalsIgnoreCase("4:3")) {
                /* Top priority. Just return it right away. */
                return image;
            }

            if (image.getImageType() == UniversalAssetImage.ImageType.KEY_ART && image.getAspectRatio().equalsIgnoreCase("16:9")) {
                best169 = image;
            }

            if (image.getImageType() == UniversalAssetImage.ImageType.POSTER && image.getAspectRatio().equalsIgnoreCase("4:3")) {
                bestPoster43 = image;
            }
        }

        return null == best169 ? bestPoster43 : best169;
    }

    /**
     * @return The best key art image, may be null
     * @see #findKeyartImageUrl()
     */
    public UniversalAssetImage getBestImage() {
        return mBestImage;
    }


    /**
     * @return The summery information title for the first column
     */
    public int getSummaryColumn1Title() {
        // isEpgOnly guarantees mEpgProgram is not null in this branch.
        if (isEpgOnly()) {
            if (mEpgProgram.getType().equalsIgnoreCase("SERIES")) {
                return R.string.springboard_summary_season_title;
            } else {
                return R.string.springboard_summary_release_year_title;
            }
        } else {
            if (null != mVODAsset && mVODAsset.getAssetType().equalsIgnoreCase("SERIES")) {
                return R.string.springboard_summary_season_title;
            } else {
                return R.string.springboard_summary_release_year_title;
            }
        }
    }

    /**
     * @return The summery information string for the first column
     */
    public String getSummaryColumn1Value() {
        if (isEpgOnly()) {
            if (mEpgProgram.getType().equalsIgnoreCase("SERIES")) {
                return mEpgProgram.getSeasonNumber();
            } else {
                return TextUtils.isEmpty(mEpgProgram.getYear()) ? DASH : mEpgProgram.getYear();
            }
        } else {
            if (null != mVODAsset && mVODAsset.getAssetType().equalsIgnoreCase("SERIES")) {
                // For a VOD series this shows how many season attributes there are, not a season
                // number.
                return null != mVODAsset.getSeasonAttributeList() ?
                        String.valueOf(mVODAsset.getSeasonAttributeList().size()) : DASH;
            } else if (null != mVODAsset) {
                return TextUtils.isEmpty(mVODAsset.getYear()) ? DASH : mVODAsset.getYear();
            } else {
                return null != mLiveAsset && !TextUtils.isEmpty(mLiveAsset.getYear()) ? mLiveAsset.getYear() : DASH;
            }
        }
    }

    /**
     * @return The summery information string for second column for classification
     */
    public String getSummaryClassification() {
        if (isEpgOnly()) {
            return TextUtils.isEmpty(mEpgProgram.getClassification()) ? DASH : mEpgProgram.getClassification();
        } else {
            // VOD asset has priority over live asset
            String ratingStr = null;

            // When a VOD asset exists, its classification is used even if empty, giving DASH
            // without trying the live asset.
            if (null != mVODAsset) {
                ratingStr = mVODAsset.getClassification();
            } else if (null != mLiveAsset) {
                ratingStr = mLiveAsset.getClassification();
            }

            return TextUtils.isEmpty(ratingStr) ? DASH : ratingStr;
        }
    }

    /**
     * Whether is EPG program only
     */
    private boolean isEpgOnly() {
        return null == mVODAsset && null == mLiveAsset && null != mEpgProgram;
    }

    /**
     * The logo URLs for the "Available On" section: the channel logo when live TV can be watched,
     * followed by the logos of the available providers of the VOD asset.
     *
     * @return Always not null, but might be empty
     */
    public List<String> getSummaryAvailableOnLogoUrlList() {
        List<String> urlList = new ArrayList<>();

        // The channel logo is added even when it is an empty string. Provider logos are added only
        // when a VOD asset exists.
        if (shouldShowLiveTVOption()) {
            urlList.add(getChannelLogo());
        }

        if (null != mVODAsset) {
            List<SpringboardUIProvider> providerList = getAvailableOnProviders();

            if (null != providerList) {
                for (SpringboardUIProvider provider : providerList) {
                    urlList.add(provider.getLogoImageUrl());
                }
            }
        }

        return urlList;
    }

    public boolean shouldShowSummarySection() {
        return null != mVODAsset || null != mLiveAsset || null != mEpgProgram;
    }

    /**
     * @return Award content string that shows up in summary section, may be null if no award was won.
     * Up to 3 won awards are listed with year, category name and awarding body; more than 3 are
     * grouped as "x {Awarding body}".
     */
    public String getAwardContent() {
        return mAwardContent;
    }

    /**
     * Builds the award content from the VOD asset, or from the live asset if there is no VOD asset.
     * Awards that were not won are removed from the asset's award list.
     *
     * @return Fully formatted award string
     */
    @Nullable
    private String extractAwardContent(UniversalAsset assetVOD, UniversalAsset assetLive) {
        List<Award> awardList = null;

        if (null != assetVOD) {
            awardList = assetVOD.getAwardList();
        } else if (null != assetLive) {
            awardList = assetLive.getAwardList();
        }

        if (null == awardList || 0 == awardList.size()) {
            return null;
        }

        /* Remove un-won awards */
        Iterator<Award> it = awardList.iterator();
        while (it.hasNext()) {
            if (!it.next().hasWon()) {
                it.remove();
            }
        }

        if (0 == awardList.size()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        // More than three won awards are grouped by award name. Example: four wins, three from "X"
        // and one from "Y", gives "3 X<br/>1 Y<br/>".
        if (awardList.size() > 3) {
            Map<String, List<Award>> awardMap = new TreeMap<>();

            for (Award award : awardList) {
                if (null == awardMap.get(award.getAwardName())) {
                    awardMap.put(award.getAwardName(), new ArrayList<>());
                }
                awardMap.get(award.getAwardName()).add(award);
            }

            /* This way we can sort the Map */
            List<Map.Entry<String, List<Award>>> awardList2 = new ArrayList<>(awardMap.entrySet());

            // Collections.sort is stable and the TreeMap already ordered the names alphabetically.
            // Award names with equal counts therefore keep alphabetical order, and larger counts
            // come first. Example: A×1, B×3, C×1 gives "3 B", "1 A", "1 C".
            Collections.sort(awardList2, new Comparator<Map.Entry<String, List<Award>>>(){
                public int compare( Map.Entry<String, List<Award>> o1,
                                    Map.Entry<String, List<Award>> o2 )
                {
                    return (o2.getValue().size() - o1.getValue().size());
                }
            } );

            for (Map.Entry<String, List<Award>> pair : awardList2) {
                sb.append(pair.getValue().size() + " " + pair.getKey() + "<br/>");
            }
        } else {
            // Set only in this branch and only while the constructor runs. It stays false when
            // there are no awards or more than three.
            isAwardInShowingDetailMode = true;

            for (Award award : awardList) {
                sb.append(award.getYear() + " " + award.getCategoryName() + " - ");
                sb.append("<i>" + award.getAwardName() + "</i>");

                // An empty or null recipient leaves out the trailing recipient part.
                if (TextUtils.isEmpty(award.getRecipientName())) {
                    sb.append("<br/>");
                } else {
                    sb.append(" - <i>" + award.getRecipientName() + "</i><br/>");
                }
            }
        }

        return sb.toString();
    }

    /**
     * @return True if the award detail is shown in summary section
     */
    public boolean isAwardShowingDetail() {
        return isAwardInShowingDetailMode;
    }

    /**
     * @return All awards won
     */
    public String getFullAwardWonInfo() {
        List<Award> awardList = null;

        if (null != mVODAsset) {
            awardList = mVODAsset.getAwardList();
        } else if (null != mLiveAsset) {
            awardList = mLiveAsset.getAwardList();
        }

        if (null == awardList || 0 == awardList.size()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();

            // Lists every award in the asset's list, formatted as bold year and category, then the
            // italic award name and recipient.
            for (Award award : awardList) {
                sb.append("<b>" + award.getYear() + " " + award.getCategoryName() + "</b><br/>");
                sb.append("<i>" + award.getAwardName() + "</i>");

                if (TextUtils.isEmpty(award.getRecipientName())) {
                    sb.append("<br/><br/>");
                } else {
                    sb.append(" - <i>" + award.getRecipientName() + "</i><br/><br/>");
                }
            }

            return sb.toString();
        }
    }

    /**
     * @return True if the asset is available from Telstra
     */
    public boolean isAssetAvailableOnBoxOffice() {
        List<SpringboardUIProvider> providerList = getAvailableOnProviders();

        if (null != providerList) {
            for (SpringboardUIProvider provider : providerList) {
                if (provider.getName().equalsIgnoreCase("Telstra")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @return Provider issued asset id for Telstra, or empty string if not found
     */
    public String extractProviderIssuedAssetId() {
        List<SpringboardUIProvider> providerList = getAvailableOnProviders();
        SpringboardUIProvider telstra = null;

        if (null != providerList) {
            for (SpringboardUIProvider pro : providerList) {
                if ("Telstra".equalsIgnoreCase(pro.getName())) {
                    telstra = pro;
                    break;
                }
            }
        }

        return null == telstra ? "" : telstra.getProviderIssuedAssetId();
    }

    /**
     * @return Whether the Telstra provider of the VOD asset has an entitlement
     */
    public boolean hasEntitlement() {
        // Precondition: a VOD asset must be present, because mVODAsset is dereferenced without a
        // null check.
        if (mVODAsset.getTelstraProvider() != null) {
            return mVODAsset.getTelstraProvider().hasEntitlement();
        }

        return false;
    }

    /**
     * @return The price of the lowest priced Telstra video availability, or an empty string if none
     */
    public String getLowestStartPriceOfTelstraProvider() {
        // Float.MAX_VALUE is the starting sentinel, so any parsable price below it becomes a
        // candidate. On equal prices the first one is kept.
        BigDecimal start = new BigDecimal(Float.MAX_VALUE);
        UniversalAssetProvider provider = null == mVODAsset ? null : mVODAsset.getTelstraProvider();

        String lowestPrice = "";

        if (provider != null && null != provider.getVideoAvailabilityList() && !provider.getVideoAvailabilityList().isEmpty()) {
            for (Availability avail : provider.getVideoAvailabilityList()) {
                try {
                    // A null or unparsable price throws here and that availability is skipped. The
                    // price string itself is returned unchanged. Example: "4.99" and "3.99" give
                    // "3.99".
                    BigDecimal price = new BigDecimal(avail.getPrice());

                    if (price.compareTo(start) < 0) {

                        try {
                            lowestPrice = avail.getPrice();
                        } catch (Exception e) {
                        }

                        start = price;
                    }
                } catch (Exception e) {
                    // Skip availabilities without a parsable price
                }
            }
        }

        return lowestPrice;
    }

    /**
     * Picks every movie availability from the Telstra provider that is not entitled.
     *
     * @return The purchase options, or null if the Telstra provider has no video availability
     */
    public List<PurchaseOptionViewObject> getMoviePurchaseOptions() {
        UniversalAssetProvider provider = null == mVODAsset ? null : mVODAsset.getTelstraProvider();
        List<PurchaseOptionViewObject> purchaseOptionList = null;

        if (provider != null && null != provider.getVideoAvailabilityList() && !provider.getVideoAvailabilityList().isEmpty()) {
            // This list is empty when every availability is entitled, but null when there is no
            // availability list at all.
            purchaseOptionList = new ArrayList<>();

            for (Availability avail : provider.getVideoAvailabilityList()) {
                if (!avail.isEntitled()) {
                    PurchaseOptionViewObject vo = new PurchaseOptionViewObject(avail);
                    vo.setRentalPeriod(avail.getRentalPeriod());
                    vo.setViewingWindow(avail.getViewingWindow());
                    purchaseOptionList.add(vo);
                }
            }
        }

        return purchaseOptionList;
    }

    /**
     * @return The highest season number of the entitled series availabilities, or 0
     */
    public int getEntitledSeasonNumber() {
        int season = 0;

        if (null != mVODAsset && null != mVODAsset.getTelstraProvider() && null != mVODAsset.getTelstraProvider().getSeriesAvailability()) {

            for (Availability avail : mVODAsset.getTelstraProvider().getSeriesAvailability()) {
                // The >= comparison keeps the highest entitled season number. Example: entitled
                // seasons 2, 5 and 3 give 5.
                if (avail.isSeriesEntitled() && avail.getSeasonNumber() >= season) {
                    season = avail.getSeasonNumber();
                }
            }
        }

        return season;
    }

    /**
     * Among the entitled availabilities of the Telstra provider:
     * <ul>
     *     <li>An unrestricted HD availability is returned right away.</li>
     *     <li>Otherwise the last unrestricted non-HD availability.</li>
     *     <li>Otherwise a restricted one: the last restricted HD, or else the first restricted non-HD.</li>
     * </ul>
     * Restricted availabilities that are checked are marked with restricted playback.
     *
     * @return Best availability that the movie item can be played with, or null.
     */
    public Availability getBestMoviePlayableButton() {
        if (null != mVODAsset && null != mVODAsset.getTelstraProvider()) {
            final List<String> restrictedRenditions = mVODAsset.getTelstraProvider().getRestrictedRenditions();
            final List<Availability> availList = mVODAsset.getTelstraProvider().getVideoAvailabilityList();

            Availability retOva = null;
            Availability playableOva = null;
            Availability restrictedOva = null;

            if (null != availList) {
                for (Availability availability : availList) {

                    if (availability.isEntitled()) {

                        if ("HD".equalsIgnoreCase(availability.getRendition())) {

                            // Restricted renditions are matched with case-sensitive contains,
                            // while the HD check above ignores case.
                            if (!restrictedRenditions.contains(availability.getRendition())) {
                                retOva = availability;
                                break;
                            } else {
                                // This flag is set on the availability object itself, so the
                                // caller's asset sees the change. Once an unrestricted HD entry is
                                // found, the loop breaks and later entries are not marked.
                                availability.setRestrictedPlayback(true);
                                restrictedOva = availability;
                            }

                        } else {
                            /* SD, 3D, and other. HD is not included in this step. */
                            if (!restrictedRenditions.contains(availability.getRendition())) {
                                // The last unrestricted non-HD entry wins. Among restricted
                                // entries, the last HD one wins over the first non-HD one.
                                playableOva = availability;
                            } else {
                                availability.setRestrictedPlayback(true);

                                if (null == restrictedOva) {
                                    restrictedOva = availability;
                                }
                            }
                        }
                    }
                }
            }

            if (null != retOva) {
                return retOva;
            } else if (null != playableOva) {
                return playableOva;
            } else if (null != restrictedOva) {
                return restrictedOva;
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Iterate through all OVAs, find the one whose entitlement is TRUE, and the offerId corresponding, then return it.
     * If none, return null.
     *
     * @param offerId Offer ID to match
     */
    public Availability getPlayableItemForOfferId(String offerId) {
        if (null != mVODAsset && null != mVODAsset.getTelstraProvider()) {
            final List<Availability> availList = mVODAsset.getTelstraProvider().getVideoAvailabilityList();

            if (null != availList) {
                for (Availability availability : availList) {
                    // Returns the first entitled availability whose offer id matches, ignoring
                    // case.
                    if (availability.isEntitled() && availability.getAssetOfferId().equalsIgnoreCase(offerId)) {

                        return availability;
                    }
                }
            }
        }

        return null;
    }

    public List<SpringboardUIProvider> removeTelstraProvider() {
        // Builds a new list, so mAvailableOnProviders itself is left untouched.
        List<SpringboardUIProvider> providerList = new ArrayList<>();

        if (null != mAvailableOnProviders) {
            for (SpringboardUIProvider provider : mAvailableOnProviders) {
                if (!"Telstra".equalsIgnoreCase(provider.getName())) {
                    providerList.add(provider);
                }
            }
        }

        return providerList;
    }

    public String getActors() {
        StringBuilder actorsSb = new StringBuilder();
        List<People> castList = getCastList();

        if (null != castList) {
            for (People people : castList) {
                if (people.isActor()) {
                    actorsSb.append(people.getName());
                    actorsSb.append(", ");
                }
            }

            String tmp = actorsSb.toString();
            // Strips the trailing separator. Example: actors A and B give "A, B". With no actors
            // the result is an empty string.
            if (tmp.endsWith(", ")) {
                return actorsSb.substring(0, tmp.length() - 2);
            }
        }

        return "";
    }

    /**
     * @return The genres joined with ", ", or an empty string
     * @see #getGenresList()
     */
    public String getGenre() {
        StringBuilder actorsSb = new StringBuilder();
        List<String> genresList = getGenresList();

        if (null != genresList) {
            for (String genres : genresList) {
                actorsSb.append(genres);
                actorsSb.append(", ");
            }

            String tmp = actorsSb.toString();
            // Same trimming as getActors. Example: ["Drama", "Crime"] gives "Drama, Crime".
            if (tmp.endsWith(", ")) {
                return actorsSb.substring(0, tmp.length() - 2);
            }
        }

        return "";
    }

    /**
     * @return Telstra's trailer embed code, or null
     */
    public String getTrailerEmbedCode() {
        if (null != mVODAsset && null != mVODAsset.getTelstraProvider() && null != mVODAsset.getTelstraProvider().getTrailer()) {
            return mVODAsset.getTelstraProvider().getTrailer().getEmbedCode();
        }
        return null;
    }

    /**
     * @return Telstra's trailer asset id, or null
     */
    public String getTrailerAssetId() {
        if (null != mVODAsset && null != mVODAsset.getTelstraProvider() && null != mVODAsset.getTelstraProvider().getTrailer()) {
            return mVODAsset.getTelstraProvider().getTrailer().getAssetId();
        }

        return null;
    }

    /**
     * @return True if the bookmark icon should be shown
     */
    public boolean showBookmarkIcon() {
        // A provider-issued Telstra asset id is enough to show the bookmark, even without a VOD
        // asset.
        return null != getVODAsset() || !TextUtils.isEmpty(extractProviderIssuedAssetId());
    }

    /**
     * @return the wishlist value of vod asset
     */
    public boolean getWishlistType() {
        if (null != mVODAsset && null != mVODAsset.getTelstraProvider()) {
            return mVODAsset.getTelstraProvider().isWishlist();
        }

        return false;
    }

    /**
     * Get asset(movie) deep link URL
     *
     * @return Deep-link URL of the Telstra provider, or an empty string
     */
    public String getAssetDeeplink() {
        if (null != getVODAsset() && null != getVODAsset().getProviders()) {

            for (UniversalAssetProvider provider : getVODAsset().getProviders()) {
                if ("Telstra".equalsIgnoreCase(provider.getName()) && provider.getMovieDeeplink() != null) {
                    // The first Telstra provider that has a movie deep link decides the result,
                    // using the "TTV" device type.
                    return provider.getMovieDeeplink().getUrlByDeviceType("TTV");
                }
            }
        }

        return "";
    }

    public int getCriticScore() {
        return mVODAsset != null ? mVODAsset.getCriticsScore() : 0;
    }

    public int getAudienceScore() {
        return mVODAsset != null ? mVODAsset.getAudienceScore() : 0;
    }

    public int getTomatoIcon() {
        if (mVODAsset != null) {

            int score = mVODAsset.getCriticsScore();
            String rating = mVODAsset.getCriticsRating();

            if (score >= 60 && "fresh".equalsIgnoreCase(rating)) {
                return R.drawable.ic_fresh_tomato;
            } else if (score > 0 && score < 60 && "rotten".equalsIgnoreCase(rating)) {
                return R.drawable.ic_splat;
            } else if ("certified Fresh".equalsIgnoreCase(rating)) {
                return R.drawable.ic_certified_fresh_no_text;
            }
        }

        // -1 means no icon should be shown.
        return -1;
    }

    public int getAudienceIcon() {
        if (mVODAsset != null) {

            int score = mVODAsset.getAudienceScore();
            String rating = mVODAsset.getAudienceRating();

            if (score >= 60 && "upright".equalsIgnoreCase(rating)) {
                return R.drawable.ic_upright;
            } else if (score > 0 && score < 60
                    && ("tipped".equalsIgnoreCase(rating)
                    || "Spilled".equalsIgnoreCase(rating))) {
                return R.drawable.ic_spilled;
            }
        }

        return -1;
    }

    /**
     * @return True if the asset is a movie asset.
     */
    public boolean isMovie() {
        return mVODAsset != null && mVODAsset.isMovie();
    }

    /**
     * @return True if the asset is a series asset.
     */
    public boolean isSeries() {
        return mVODAsset != null && mVODAsset.isSeries();
    }

}
