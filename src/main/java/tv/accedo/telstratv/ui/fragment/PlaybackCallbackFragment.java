/*
 * Decides how to start playback for one item as soon as it is created, then dismisses itself. On
 * first creation onCreate checks the item's rating against the parental level and, if it is
 * allowed, shows ContinueWatchDialogFragment (when isVimondEnabled is true and startPos is
 * positive) or starts the player. Otherwise it shows a PIN popup with this fragment as the target,
 * and onActivityResult makes the same choice after a verified PIN or dismisses on a cancel. The SD
 * flag from the arguments chooses which overload of each call is used.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.player.PrestoPlayerActivity;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.util.ParentalRatingUtils;

public class PlaybackCallbackFragment extends DialogFragment {
    private PlaybackVideoItem playbackVideoItem;
    /**
     * Filled from the "arg_play_sd" argument, which getInstance receives as isSdRestricted; true
     * selects the overloads that take the flag.
     */
    private Boolean continueSDPlayback;
    public static final int PIN_TO_PURCHASE_CONFIRM_CODE = 903;
    private BaseActivity baseActivity;

    /**
     * The boxed flag is stored with putBoolean, so onCreate reads it back as a plain boolean.
     */
    public static PlaybackCallbackFragment getInstance(PlaybackVideoItem playbackVideoItem,Boolean isSdRestricted) {
        Bundle args = new Bundle();
        args.putSerializable("arg_playback_video_item", playbackVideoItem);
        args.putBoolean("arg_play_sd",isSdRestricted);
        PlaybackCallbackFragment fragment = new PlaybackCallbackFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the non-Vimond branch of onActivityResult; the onCreate branches call
        // getActivity() directly instead.
        baseActivity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            playbackVideoItem = (PlaybackVideoItem) getArguments().getSerializable("arg_playback_video_item");
            continueSDPlayback = getArguments().getBoolean("arg_play_sd");
        }

        // When the fragment is restored from saved state the decision has already been made, so
        // returning here keeps it from starting the player or showing the PIN popup a second time.
        if (savedInstanceState != null) {
            return;
        }
        int maturityRatingLevel = UserManager.getInstance().getParentalControlLevel();

        // Same rule as elsewhere: for example, an item at level 2 with a limit of 2 plays
        // directly, while level 3 needs a PIN.
        if (ParentalRatingUtils.getMaturityRatingLevel(playbackVideoItem.classification) <= maturityRatingLevel) {
            if (DataManager.getInstance().isVimondEnabled()) {
                if (playbackVideoItem.startPos > 0) {
                    // Both branches open the same prompt; true passes the flag along, and false
                    // uses the overload without it.
                    if (continueSDPlayback) {
                        ContinueWatchDialogFragment.getInstance(playbackVideoItem, continueSDPlayback).show(getFragmentManager(), "ContinueWatchDialogFragment");
                    } else {
                        ContinueWatchDialogFragment.getInstance(playbackVideoItem).show(getFragmentManager(), "ContinueWatchDialogFragment");
                    }
                } else {
                    if (continueSDPlayback) {
                        PrestoPlayerActivity.startPrestoPlayerActivity((BaseActivity) getActivity(), playbackVideoItem, continueSDPlayback);
                    } else {
                        PrestoPlayerActivity.startPrestoPlayerActivity((BaseActivity) getActivity(), playbackVideoItem);
                    }
                }
            } else {
                if (continueSDPlayback) {
                    PrestoPlayerActivity.startPrestoPlayerActivity((BaseActivity) getActivity(), playbackVideoItem, continueSDPlayback);
                } else {
                    PrestoPlayerActivity.startPrestoPlayerActivity((BaseActivity) getActivity(), playbackVideoItem);
                }
            }

            // Dismissed right after launching, since this fragment exists only to decide; in the
            // PIN branch it stays to receive the result.
            dismiss();
        } else {
            // Unlike PlayOnRemoteDialogFragment, no purchase flag is passed here, only the target
            // and the request code.
            PinConfirmationPopupFragment.newInstance(PlaybackCallbackFragment.this, PIN_TO_PURCHASE_CONFIRM_CODE).show(getFragmentManager(), "ConfirmPin");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == PIN_TO_PURCHASE_CONFIRM_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK without a true pinVerified extra does nothing, so the fragment stays
                // until something else dismisses it.
                if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("pinVerified", false)) {
                    if (DataManager.getInstance().isVimondEnabled()) {
                        if (playbackVideoItem.startPos > 0) {
                            if (continueSDPlayback) {
                                ContinueWatchDialogFragment.getInstance(playbackVideoItem, continueSDPlayback).show(getFragmentManager(), "ContinueWatchDialogFragment");
                            } else {
                                ContinueWatchDialogFragment.getInstance(playbackVideoItem).show(getFragmentManager(), "ContinueWatchDialogFragment");
                            }
                        } else {
                            if (continueSDPlayback) {
                                PrestoPlayerActivity.startPrestoPlayerActivity((BaseActivity) getActivity(), playbackVideoItem, continueSDPlayback);
                            } else {
                                PrestoPlayerActivity.startPrestoPlayerActivity((BaseActivity) getActivity(), playbackVideoItem);
                            }
                        }
                    } else {
                        // When isVimondEnabled is false this path always uses the three-argument
                        // overload with the stored activity, whichever value the flag holds.
                        PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem, continueSDPlayback);
                    }
                    dismiss();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                try {
                    dismiss();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the cached activity when the fragment is destroyed.
        baseActivity = null;
    }


}
