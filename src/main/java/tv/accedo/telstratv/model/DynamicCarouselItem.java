/*
 * Represents one carousel entry parsed by Gson and answers three lookups over its lists: a title
 * from the first display string, a deeplink chosen by device type, and a poster URL chosen by
 * aspect ratio. Each lookup returns an empty string instead of null when nothing fits; a matched
 * entry's own url is returned as it is.
 */
package tv.accedo.telstratv.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DynamicCarouselItem implements Serializable {
    public static final String DEEPLINK_TYPE_TTV = "TTV";
    public static final String DEEPLINK_TYPE_IOS = "IOS";
    public static final String DEEPLINK_TYPE_ANDROID = "ANDROID";

    @SerializedName("displays")
    private List<String> displays;
    @SerializedName("deeplink")
    private String deeplink;
    @SerializedName("images")
    private List<Image> images;

    @SerializedName("deeplinks")
    private List<Deeplink> deeplinks;
    @SerializedName("currentProgramTitle")
    private String currentProgramTitle;
    @SerializedName("currentProgramStartTime")
    private long currentProgramStartTime;
    @SerializedName("nextProgramTitle")
    private String nextProgramTitle;
    @SerializedName("nextProgramStartTime")
    private long nextProgramStartTime;

    public String getTitle() {
        if (displays == null || displays.isEmpty()) {
            return "";
        }

        return displays.get(0);
    }

    /**
     * Matches deviceType case-insensitively against each deeplinks entry and returns the first
     * match's url; only for TTV does it then fall back to the single deeplink field. Example:
     * "android" with entries IOS and Android returns the Android url, while "TTV" with no TTV
     * entry returns deeplink.
     */
    public String getDeeplinkByDeviceType(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return "";
        }

        if (deeplinks != null && !deeplinks.isEmpty()) {
            for (Deeplink d : deeplinks) {
                if (deviceType.equalsIgnoreCase(d.deviceType)) {
                    return d.url;
                }
            }
        }

        if (deviceType.equalsIgnoreCase(DEEPLINK_TYPE_TTV)
                && !TextUtils.isEmpty(deeplink)) {
            return deeplink;
        }

        return "";
    }

    /**
     * Portrait asks for a 2:3 image and landscape for 16:9; if none matches, or the match's url is
     * empty, the first image's url is used, and "" only when there are no images.
     */
    public String getPoster(boolean isPortrait) {
        String result = findImageByAspectRatio(isPortrait ? "2:3" : "16:9");

        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        if (images != null && !images.isEmpty()) {
            return images.get(0).url;
        }

        return "";
    }

    private String findImageByAspectRatio(String aspectRatio) {
        if (images != null && !images.isEmpty()) {
            for (Image d : images) {
                if (d.aspectRatio != null
                        && d.aspectRatio.equalsIgnoreCase(aspectRatio)) {
                    return d.url;
                }
            }
        }

        return "";
    }

    /**
     * Field names here must stay aligned with their SerializedName keys; url and aspectRatio are
     * the only ones the lookups read.
     */
    private class Image implements Serializable {
        @SerializedName("url")
        private String url;
        @SerializedName("aspectRatio")
        private String aspectRatio;
        @SerializedName("type")
        private String type;
    }

    private class Deeplink implements Serializable {
        @SerializedName("deviceType")
        private String deviceType;
        @SerializedName("url")
        private String url;
    }
}
