/*
 * Wraps the adBanner object of an ad JSON response, which Gson fills through the annotated fields
 * of AdBanner. AdBanner also implements Parcelable so a banner can travel through an Android
 * Parcel. Its writeToParcel and Parcel constructor handle the same ten strings in the same order,
 * and CREATOR is the entry point the platform uses to rebuild one.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdResponse {
    /*{
    "adBanner":{
        "adID":"",
        "lineID":"",
        "providerID":"",
        "imageURL":"",
        "iOSclickURL":"",
        "androidClickURL":"",
        "rokuClickURL":"",
        "clickTracker":""
        }
    }*/

    @Expose
    @SerializedName("adBanner")
    private AdBanner adBanner;

    /**
     * Returns null when the response had no adBanner key, since Gson then leaves the field unset.
     */
    public AdBanner getAdBanner() {
        return adBanner;
    }

    public void setAdBanner(AdBanner adBanner) {
        this.adBanner = adBanner;
    }

    public static class AdBanner implements Parcelable {

        /**
         * String values kept for the type field; this class itself never compares or assigns them.
         */
        public static final String ADS_TYPE_OFFERS = "offers";
        public static final String ADS_TYPE_PARTNERS = "partner";

        @Expose
        @SerializedName("adID")
        private String adID;

        @Expose
        @SerializedName("lineID")
        private String lineID;

        @Expose
        @SerializedName("providerID")
        private String providerID;

      @Expose
        @SerializedName("imageURL")
        private String imageURL;

      @Expose
        @SerializedName("iOSclickURL")
        private String iOSclickURL;

      @Expose
        @SerializedName("androidClickURL")
        private String androidClickURL;

      @Expose
        @SerializedName("rokuClickURL")
        private String rokuClickURL;

      @Expose
        @SerializedName("clickTracker")
        private String clickTracker;

        /**
         * Read from the JSON key gplaystoreURL. That key is not in the sample object above, so a
         * response without it leaves the field null.
         */
        @Expose
        @SerializedName("gplaystoreURL")
        private String googlePlayStoreUrl;


      private String type;


        public String getGooglePlayStoreUrl() {
            return googlePlayStoreUrl;
        }

        public void setGooglePlayStoreUrl(String googlePlayStoreUrl) {
            this.googlePlayStoreUrl = googlePlayStoreUrl;
        }

        public String getAdID() {
            return adID;
        }

        public void setAdID(String adID) {
            this.adID = adID;
        }

        public String getLineID() {
            return lineID;
        }

        public void setLineID(String lineID) {
            this.lineID = lineID;
        }

        public String getProviderID() {
            return providerID;
        }

        public void setProviderID(String providerID) {
            this.providerID = providerID;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public String getiOSclickURL() {
            return iOSclickURL;
        }

        public void setiOSclickURL(String iOSclickURL) {
            this.iOSclickURL = iOSclickURL;
        }

        public String getAndroidClickURL() {
            return androidClickURL;
        }

        public void setAndroidClickURL(String androidClickURL) {
            this.androidClickURL = androidClickURL;
        }

        public String getRokuClickURL() {
            return rokuClickURL;
        }

        public void setRokuClickURL(String rokuClickURL) {
            this.rokuClickURL = rokuClickURL;
        }

        public String getClickTracker() {
            return clickTracker;
        }

        public void setClickTracker(String clickTracker) {
            this.clickTracker = clickTracker;
        }


          public String getType() {
          return type;
        }

        public void setType(String type) {
          this.type = type;
        }

      /*Parcelable Implementation*/

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * Writes fields in a fixed order that the Parcel constructor reads back one for one.
         * Adding, removing or reordering a line here needs the same change there, or every later
         * field is read into the wrong member. Null strings are written with a null marker and
         * read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(adID);
            dest.writeString(lineID);
            dest.writeString(providerID);
            dest.writeString(imageURL);
            dest.writeString(iOSclickURL);
            dest.writeString(androidClickURL);
            dest.writeString(rokuClickURL);
            dest.writeString(clickTracker);
            // type is parceled although it is absent from the JSON sample, so a type set through
            // setType survives a parcel round trip.
            dest.writeString(type);
            dest.writeString(googlePlayStoreUrl);
        }

        /**
         * Reads in exactly the order writeToParcel wrote, from adID first to googlePlayStoreUrl
         * last.
         */
        protected AdBanner(Parcel in) {
            adID = in.readString();
            lineID = in.readString();
            providerID = in.readString();
            imageURL = in.readString();
            iOSclickURL = in.readString();
            androidClickURL = in.readString();
            rokuClickURL = in.readString();
            clickTracker = in.readString();
            type = in.readString();
            googlePlayStoreUrl = in.readString();
        }

        /**
         * The platform rebuilds banners from a parcel through this. newArray only allocates an
         * array of nulls for typed-array reads.
         */
        public static final Creator<AdBanner> CREATOR = new Creator<AdBanner>() {
            @Override
            public AdBanner createFromParcel(Parcel in) {
                return new AdBanner(in);
            }

            @Override
            public AdBanner[] newArray(int size) {
                return new AdBanner[size];
            }
        };
    }

}
