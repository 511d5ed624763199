/*
 * Shows the button on every media status update and enables it only while the remote player is
 * playing or paused.
 */
package tv.accedo.telstratv.cast;

import android.view.View;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

/**
 * Defines the behaviour of a button in the UI
 */
public class CustomUIController extends UIController {

    private View mView;

    public CustomUIController(View view) {
        mView = view;
    }

    @Override
    public void onMediaStatusUpdated() {
        int playerState = getRemoteMediaClient().getPlayerState();
        // Other states, such as idle or buffering, disable the view but still leave it visible.
        boolean enabled = (playerState == MediaStatus.PLAYER_STATE_PLAYING
                || playerState == MediaStatus.PLAYER_STATE_PAUSED);
        mView.setEnabled(enabled);
        mView.setVisibility(View.VISIBLE);
    }
}
