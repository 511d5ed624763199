package com.branovex.sdk.playerui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;

/**
 * A loading indicator that shows while the bound player prepares or buffers.
 */
public class PlayerControllerProgressBar extends ProgressBar {

    @Nullable
    private PlayerController playerController;

    private final PlayerListener stateListener = new AbstractPlayerListener() {
        @Override
        public void onStateChanged(@NonNull PlayerController.State state) {
            update(state);
        }
    };

    public PlayerControllerProgressBar(Context context) {
        super(context);
    }

    public PlayerControllerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Follows the state of the controller; a controller bound before is let go.
     */
    public void bind(@Nullable PlayerController playerController) {
        if (this.playerController != null) {
            this.playerController.removePlayerListener(stateListener);
        }
        this.playerController = playerController;
        if (playerController != null) {
            playerController.addPlayerListener(stateListener);
            update(playerController.getPlayerState());
        } else {
            setVisibility(View.GONE);
        }
    }

    private void update(@NonNull PlayerController.State state) {
        boolean loading = state == PlayerController.State.Preparing || state == PlayerController.State.Buffering;
        setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bind(null);
    }
}
