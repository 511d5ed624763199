/*
 * Shows a bottom-anchored dialog that decides how playback of one item starts when the user
 * continues. The item and an HD-restriction flag travel in the arguments from getInstance and are
 * read in onCreate. Continue first compares the item's maturity level with the user's
 * parental-control level, and a higher rating opens a PIN popup. That popup's result returns
 * through onActivityResult. Otherwise, or after a verified PIN, the player starts at once unless
 * isVimondEnabled is true and the item has a positive start position, in which case a
 * continue-watching dialog opens instead.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentNetworkCheckPopupBinding;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.player.PrestoPlayerActivity;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.util.ParentalRatingUtils;

public class NetworkCheckDialogFragment extends BaseFragment {

    /**
     * The same code is passed to the PIN popup and checked in onActivityResult, so it must stay
     * identical in both places.
     */
    public static final int PIN_TO_PURCHASE_CONFIRM_CODE = 903;

    private FragmentNetworkCheckPopupBinding mBinding;
    private PlaybackVideoItem playbackVideoItem;
    private boolean isHdRestricted;

    private BaseActivity baseActivity;

    /**
     * The item must be Serializable because it is stored in the argument bundle.
     */
    public static NetworkCheckDialogFragment getInstance (PlaybackVideoItem playbackVideoItem, boolean hdUserRestricted) {
        Bundle b = new Bundle();
        b.putSerializable("arg_playback_video_item", playbackVideoItem);
        b.putBoolean("arg_hd_restricted", hdUserRestricted);
        NetworkCheckDialogFragment fragment = new NetworkCheckDialogFragment();
        fragment.setArguments(b);
        return fragment;
    }

    public NetworkCheckDialogFragment () {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it applies before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GeneralDialogStyle);

        if (getArguments() != null) {
            playbackVideoItem = (PlaybackVideoItem) getArguments().getSerializable("arg_playback_video_item");
            isHdRestricted = getArguments().getBoolean("arg_hd_restricted");
        }

        // The activity is kept so later callbacks can start the player with it, and it is released
        // in onDestroy.
        baseActivity = getBaseActivity();
    }

    @Override
    public void onStart() {
        // Window attributes can only be changed once the dialog exists. Here the window spans the
        // full width, wraps its height and sits at the bottom.
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_network_check_popup, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBinding.cancel.setOnClickListener( v -> dismiss() );

        mBinding.continueBtn.setOnClickListener( v -> {
            // Parental Control
            int pinValue = UserManager.getInstance().getParentalControlLevel();
            // For example, an item rated at level 3 with a parental-control level of 2 needs a
            // PIN. In that branch the dialog is not dismissed, so it can receive the PIN result.
            if(ParentalRatingUtils.getMaturityRatingLevel(playbackVideoItem.classification) > pinValue) {
                // Need PIN confirmation
                PinConfirmationPopupFragment.newInstance(NetworkCheckDialogFragment.this, PIN_TO_PURCHASE_CONFIRM_CODE)
                        .show(getFragmentManager(), "ConfirmPin");
            } else {
                // The continue-watching dialog is only considered when isVimondEnabled is true,
                // and otherwise playback starts straight away.
                if (!getDataManager().isVimondEnabled()) {
                    // no confirmation is needed
                    PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem, isHdRestricted);
                } else {
                    // check start position
                    if (playbackVideoItem.startPos > 0) {
                        // If start position is greater than zero, show the "Continue watch?" dialog
                        ContinueWatchDialogFragment.getInstance(playbackVideoItem, isHdRestricted).show(getFragmentManager(), "ContinueWatchDialogFragment");
                    } else {
                        PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem, isHdRestricted);
                    }
                }

                // The dialog is dismissed only after playback or the follow-up dialog has been
                // started.
                dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Playback goes ahead only with RESULT_OK and a true "pinVerified" extra. Any other result
        // leaves the dialog open.
        if (requestCode == PIN_TO_PURCHASE_CONFIRM_CODE && resultCode == Activity.RESULT_OK) {
            if (data!= null && data.getExtras() != null && data.getExtras().getBoolean("pinVerified", false)) {
                // if pin is verified, start playback
                if (!getDataManager().isVimondEnabled()) {
                    // no confirmation is needed
                    PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem, isHdRestricted);
                } else {
                    // check start position
                    if (playbackVideoItem.startPos > 0) {
                        // If start position is greater than zero, show the "Continue watch?" dialog
                        ContinueWatchDialogFragment.getInstance(playbackVideoItem, isHdRestricted).show(getFragmentManager(), "ContinueWatchDialogFragment");
                    } else {
                        PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem, isHdRestricted);
                    }
                }
                dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is dropped so this fragment does not keep a destroyed activity alive.
        baseActivity = null;
    }
}
