/*
 * Describes a live channel entry read by Gson: the current and next program titles, their start
 * times in Unix seconds, and images tagged with a type string. getTime, isLive and
 * getProgressLevel all work from those two times against the clock in seconds, and the image
 * getters search the nested image list by type.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LiveProgram implements Serializable {
    private static final String IMAGE_TYPE_PROVIDER_LOGO = "PROVIDER_HOME_LOGO";
    private static final String IMAGE_TYPE_POSTER = "POSTER";

    @SerializedName("currentProgramTitle")
    private String currentProgramTitle;

    @SerializedName("currentProgramStartTime")
    private long currentProgramStartTime;

    @SerializedName("nextProgramStartTime")
    private long nextProgramStartTime;

    @SerializedName("nextProgramTitle")
    private String nextProgramTitle;

    @SerializedName("images")
    private List<Image> images;

    public String getCurrentProgramTitle() {
        return currentProgramTitle == null?"":currentProgramTitle;
    }

    /**
     * Builds a range such as "7:30PM - 8:00PM" in the default time zone, multiplying seconds by
     * 1000 for the formatter; a missing or non-positive time leaves its side empty, as in " -
     * 8:00PM".
     */
    public String getTime(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mma", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        String currentStartTime = currentProgramStartTime <= 0
                ? ""
                : simpleDateFormat.format(currentProgramStartTime * 1000);

        String endTime = nextProgramStartTime <= 0
                ? ""
                : simpleDateFormat.format(nextProgramStartTime * 1000);

        return String.format("%s - %s",currentStartTime, endTime );
    }

    public String getPoster() {
        return findImageByType(IMAGE_TYPE_POSTER);
    }

    public String getProviderLogo() {
        return findImageByType(IMAGE_TYPE_PROVIDER_LOGO);
    }

    /**
     * Returns the url of the first image whose type matches ignoring case, or an empty string when
     * the list is null, empty or has no match.
     */
    private String findImageByType(String type) {
        String imageUrl = "";
        if (images != null && !images.isEmpty()) {
            for (Image image : images) {
                if (image.type != null && image.type.equalsIgnoreCase(type)) {
                    return image.url;
                }
            }
        }

        return imageUrl;
    }

    public boolean isLive(){
        long currentTime = System.currentTimeMillis()/1000;

        return currentProgramStartTime > 0
                && currentProgramStartTime <= currentTime
                && nextProgramStartTime > 0
                && currentTime <= nextProgramStartTime;
    }

    /**
     * Fraction of the current program elapsed: start 1000, next 1600 and now 1300 give 300/600 =
     * 0.5. Returns 0 outside the live window.
     */
    public float getProgressLevel(){
        if(!isLive()){
            return 0f;
        }
        long currentTime = System.currentTimeMillis()/1000;
        return  (float) (currentTime - currentProgramStartTime)/(nextProgramStartTime-currentProgramStartTime);
    }
    /**
     * Separate from the model Image class: chosen by a free-form type string rather than a
     * category.
     */
    private static class Image implements Serializable {
        @SerializedName("type")
        private String type;

        @SerializedName("url")
        private String url;

        @SerializedName("aspectRatio")
        private String aspectRatio;
    }
}
