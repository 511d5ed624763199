package tv.accedo.telstratv.player;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.ui.fragment.NetworkCheckDialogFragment;
import tv.accedo.telstratv.ui.fragment.PlayOnRemoteDialogFragment;
import tv.accedo.telstratv.ui.fragment.PlaybackCallbackFragment;
import tv.accedo.telstratv.util.NetworkUtil;

/**
 * Entry to playback. It opens the first dialog of the playback flow; the dialogs then check the
 * parental PIN and the resume point before the player starts.
 */
public class PlaybackHelper {

    /**
     * Error titles of the play service, as sent in the title of a playback error.
     */
    public enum PlayServiceErrors {
        DEVICE_LIMIT_EXCEEDED
    }

    /**
     * Error titles of the playback session service.
     */
    public enum PlaySessionServiceErrors {
        SESSION_KICKED,
        INVALID_AUTHENTICATION
    }

    private PlaybackHelper() {
    }

    /**
     * With an active box the user chooses between the box (which gets deeplinkUrl) and this
     * device. Otherwise a mobile connection is confirmed first, and on Wi-Fi playback goes straight
     * on. The item's isPlaybackRestricted flag makes the player use the SD rendition.
     */
    public static void launchPlaybackProcess(FragmentActivity activity, PlaybackVideoItem videoItem, String deeplinkUrl, boolean fromPurchase) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (RokuManager.getInstance().hasActiveConnection()) {
            PlayOnRemoteDialogFragment.getInstance(deeplinkUrl, videoItem, videoItem.isPlaybackRestricted, fromPurchase)
                    .show(fragmentManager, PlayOnRemoteDialogFragment.class.getSimpleName());
        } else if (NetworkUtil.isMobileNetwork(activity)) {
            NetworkCheckDialogFragment.getInstance(videoItem, videoItem.isPlaybackRestricted)
                    .show(fragmentManager, NetworkCheckDialogFragment.class.getSimpleName());
        } else {
            PlaybackCallbackFragment.getInstance(videoItem, videoItem.isPlaybackRestricted)
                    .show(fragmentManager, PlaybackCallbackFragment.class.getSimpleName());
        }
    }
}
