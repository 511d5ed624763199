/*
 * TelstraBundlesResponse holds button and body text from JSON mapped by Gson, and its getters
 * never return null.
 */
package tv.accedo.telstratv.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TelstraBundlesResponse {
    @Expose
    @SerializedName("bodyText")
    private String bodyText;

    @Expose
    @SerializedName("buttonText")
    private String buttonText;

    @Expose
    @SerializedName("buttonUrl")
    private String buttonUrl;

    public String getButtonText() {
        // Falls back to bodyText when the button text is null or empty, and to "" when both are
        // missing.
        if(!TextUtils.isEmpty(buttonText)) {
            return buttonText;
        }

        return bodyText == null? "" : bodyText;
    }

    public String getButtonUrl() {
        return buttonUrl == null? "" : buttonUrl;
    }
}
