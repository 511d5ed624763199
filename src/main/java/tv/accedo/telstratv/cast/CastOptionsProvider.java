/*
 * Gives the Cast framework its options when a session starts. These set the receiver app id from
 * resources, a media notification and expanded controller that both open ExpandedControlsActivity,
 * launch options marked compatible with Android receivers, and an image picker. No extra session
 * providers are added. ImagePickerImpl chooses artwork from the metadata's image list.
 */
package tv.accedo.telstratv.cast;

import tv.accedo.telstratv.R;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        // The compact-view indices {1, 2} below point into this list in its order (0 forward, 1
        // toggle playback, 2 rewind, 3 stop casting). The compact view therefore shows toggle
        // playback and rewind, and reordering the list changes those buttons.
        List<String> buttonActions = new ArrayList<>();
        buttonActions.add(MediaIntentReceiver.ACTION_FORWARD);
        buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK);
        buttonActions.add(MediaIntentReceiver.ACTION_REWIND);
        buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING);

        NotificationOptions notificationOptions =
                new NotificationOptions.Builder()
                        .setActions(buttonActions, new int[]{1, 2})
                        .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                        .build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setImagePicker(new ImagePickerImpl())
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
        LaunchOptions launchOptions = new LaunchOptions.Builder()
                .setAndroidReceiverCompatible(true)
                .build();
        CastOptions castOptions = new CastOptions.Builder()
                .setLaunchOptions(launchOptions)
                .setReceiverApplicationId(context.getString(R.string.cast_receiver_app_id))
                .setCastMediaOptions(mediaOptions)
                .build();
        return castOptions;
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returns null, so the Cast framework adds no session providers beyond its own.
        return null;
    }

    /**
     * {@link ImagePicker} implementation that picks an image from the media metadata's image
     * list depending on the requested image type.
     */
    private static class ImagePickerImpl extends ImagePicker {
        @Override
        public WebImage onPickImage(MediaMetadata mediaMetadata, ImageHints hints) {
            int imageType = hints.getType();
            if (mediaMetadata != null && mediaMetadata.hasImages()) {
                List<WebImage> images = mediaMetadata.getImages();
                // A single image is returned for every type, so the images.get(1) below runs only
                // with two or more images.
                if (images.size() == 1) {
                    return images.get(0);
                }
                if (imageType == 0) {
                    // Image type 0: pick the first image.
                    return images.get(0);
                }
                // For all other image types, return the second image.
                return images.get(1);
            }
            // Returns null when there is no metadata or it has no images.
            return null;
        }
    }
}
