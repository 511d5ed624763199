/*
 * Offers, at the bottom of the screen, a choice to restart or resume a partly watched video, with
 * a message showing how much was watched. Each button records an Omniture event, launches
 * PrestoPlayerActivity with the playback item and dismisses the popup; restart first sets the
 * start position to zero. The launch overload depends on whether the data manager reports Vimond
 * as enabled and on the SD flag taken from the arguments.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.databinding.FragmentContinueWatchPopupBinding;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.player.PrestoPlayerActivity;
import tv.accedo.telstratv.ui.activity.BaseActivity;

/**
 * Dialog style continue watching
 */
public class ContinueWatchDialogFragment extends BaseFragment {
    /**
     * Captured in onCreate so the click handlers can launch the player, and cleared in onDestroy.
     */
    private BaseActivity baseActivity;

    private FragmentContinueWatchPopupBinding mBinding;
    private PlaybackVideoItem playbackVideoItem;
    private Boolean continueSDPlayback;

    public static ContinueWatchDialogFragment getInstance(PlaybackVideoItem playbackVideoItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_playback_video_item", playbackVideoItem);
        ContinueWatchDialogFragment fragment = new ContinueWatchDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Unlike the other factory, also stores the SD playback flag.
     */
    public static ContinueWatchDialogFragment getInstance(PlaybackVideoItem playbackVideoItem,Boolean continuePlaySD){
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_playback_video_item", playbackVideoItem);
        bundle.putBoolean("arg_play_sd",continuePlaySD);
        ContinueWatchDialogFragment fragment = new ContinueWatchDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets a title-less dialog in the app's general dialog style; setStyle must run before the
        // dialog is built, hence onCreate.
        setStyle(STYLE_NO_TITLE, R.style.GeneralDialogStyle);

        if (getArguments() != null) {
            playbackVideoItem = (PlaybackVideoItem) getArguments().getSerializable("arg_playback_video_item");
            // When built by the one-argument getInstance, the key is absent and Bundle.getBoolean
            // yields false.
            continueSDPlayback = getArguments().getBoolean("arg_play_sd");
        }
        baseActivity = getBaseActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to full width, sizes it to its content and pins it to the bottom;
        // done in onStart, once the dialog window exists.
        if (getDialog() != null && getDialog().getWindow() != null) {
            final Window dialogWindow = getDialog().getWindow();
            final WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_continue_watch_popup, container, false);
        mBinding.continueWatchDesp.setText(getString(R.string.continue_watch_msg, playbackVideoItem.getWatchedStr()));
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBinding.fromStart.setOnClickListener((anotherView) -> {
            // Each button disables itself on the first tap so a second tap cannot launch the
            // player twice.
            mBinding.fromStart.setClickable(false);
            playbackVideoItem.startPos = 0L;

            OmnitureManager.trackWatchRestart(playbackVideoItem.contentType, playbackVideoItem.title);

            if(getDataManager().isVimondEnabled()) {
                // With Vimond enabled, restart passes the SD flag only when it is true; otherwise,
                // and whenever Vimond is disabled, the plain overload is used.
                if(continueSDPlayback) {
                    PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem, continueSDPlayback);
                }else {
                    PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem);
                }
            } else {
                PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem);
            }
            dismiss();
        });

        mBinding.resume.setOnClickListener((anotherView) -> {
            mBinding.resume.setClickable(false);
            OmnitureManager.trackWatchResume(playbackVideoItem.contentType, playbackVideoItem.title);

            if(getDataManager().isVimondEnabled()) {
                // When resuming under Vimond, always passes the SD flag plus true; without Vimond,
                // uses the plain overload.
                PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem, continueSDPlayback,true);
            } else {
                PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem);
            }
            dismiss();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity reference when the fragment is destroyed.
        baseActivity = null;
    }

}
