/*
 * Bottom dialog that lets the user play an item on this phone or cast device, or send it to the
 * remote box. getInstance packs the deeplink, item and flags into arguments, which onCreate reads
 * back; onCreateView sets up the local-play option and onViewCreated wires cancel and remote play.
 * Local play first compares the item's rating with the parental level: if it is allowed the player
 * or a continue-watching prompt opens, otherwise a PIN popup targets this fragment and
 * onActivityResult makes the same choice after a verified PIN. baseActivity is captured in
 * onCreate and cleared in onDestroy.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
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
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.databinding.FragmentPlayOnRemotePopupBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.player.PrestoPlayerActivity;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.util.GenUtils;
import tv.accedo.telstratv.util.ParentalRatingUtils;

public class PlayOnRemoteDialogFragment extends BaseFragment {
	private FragmentPlayOnRemotePopupBinding mBinding;
	String mDeeplinkUrl;
	private PlaybackVideoItem playbackVideoItem;
	private boolean isHdRestricted;
	BaseActivity baseActivity;
	private boolean fromPurchase;
	/**
	 * Request code passed to PinConfirmationPopupFragment and matched again in onActivityResult to
	 * tell its result apart.
	 */
	public static final int PIN_TO_PURCHASE_CONFIRM_CODE = 903;

	/**
	 * The argument keys written here must match those read in onCreate, or the fields stay at
	 * null/false.
	 */
	public static PlayOnRemoteDialogFragment getInstance(String deeplinkUrl, PlaybackVideoItem playbackVideoItem, boolean isHdRestricted, boolean fromPurchase) {
		Bundle args = new Bundle();
		args.putString("arg_deeplink", deeplinkUrl);
		args.putSerializable("arg_playback_video_item", playbackVideoItem);
		args.putBoolean("arg_hd_restricted", isHdRestricted);
		args.putBoolean("arg_from_purchase", fromPurchase);
		PlayOnRemoteDialogFragment fragment = new PlayOnRemoteDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GeneralDialogStyle);
		if (getArguments() != null) {
			mDeeplinkUrl = getArguments().getString("arg_deeplink");
			playbackVideoItem = (PlaybackVideoItem) getArguments().getSerializable("arg_playback_video_item");
			isHdRestricted = getArguments().getBoolean("arg_hd_restricted");
			fromPurchase = getArguments().getBoolean("arg_from_purchase");
		}
		// Kept because the click handlers and onActivityResult launch the player against it later;
		// it is set to null in onDestroy.
		baseActivity = getBaseActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		// Full width, height fitted to the content and gravity at the bottom make the dialog sit
		// as a panel along the screen's bottom edge.
		if (dialog != null && dialog.getWindow() != null) {
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.gravity = Gravity.BOTTOM;
			window.setAttributes(layoutParams);

		}
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_play_on_remote_popup, container, false);
		// A non-null cast device name switches the text, icon and HD note to their cast wording;
		// otherwise the handset's own name is shown.
		String castDeviceName = UserManager.getInstance().getCastDeviceName();
		if (castDeviceName != null) {
			mBinding.hdRestrictionDesp.setText(R.string.hd_playback_restricted_chromecast_popup_desp);
			mBinding.phoneName.setText(castDeviceName);
			mBinding.deviceImage.setImageResource(R.drawable.ic_mr_button_connected_30_dark);
			mBinding.deviceDescription.setText(R.string.select_device_chromecast);
		} else {
			mBinding.phoneName.setText(GenUtils.getDeviceName());
		}
		mBinding.playOnMobile.setVisibility(View.VISIBLE);
		if (isHdRestricted) {
			mBinding.hdRestrictionDesp.setVisibility(View.VISIBLE);
		} else {
			mBinding.hdRestrictionDesp.setVisibility(View.GONE);
		}
		mBinding.playOnMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int maturityRatingLevel = UserManager.getInstance().getParentalControlLevel();
				// A lower or equal level plays directly: for example, an item at level 3 with a
				// limit of 4 plays, while an item at level 5 goes to the PIN popup.
				if (ParentalRatingUtils.getMaturityRatingLevel(playbackVideoItem.classification) <= maturityRatingLevel) {
					// With isVimondEnabled false the player always starts at once; with it true, a
					// positive startPos asks whether to continue before playing.
					if (!getDataManager().isVimondEnabled()) {
						PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem, isHdRestricted);
					} else if(playbackVideoItem.startPos > 0){
						ContinueWatchDialogFragment.getInstance(playbackVideoItem, isHdRestricted)
								.show(getFragmentManager(), "ContinueWatchDialogFragment");
					}else{
						PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem, isHdRestricted);
					}
					// Dismissed only on the direct path; in the PIN branch the dialog stays open
					// so it can still receive the PIN result.
					dismiss();
				} else {
					// fromPurchase is forwarded unchanged, and this fragment is the target that
					// receives the verified-PIN result.
					PinConfirmationPopupFragment.newInstance(PlayOnRemoteDialogFragment.this, PIN_TO_PURCHASE_CONFIRM_CODE, fromPurchase).show(getFragmentManager(), "ConfirmPin");
				}
			}
		});
		return mBinding.getRoot();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBinding.cancel.setOnClickListener(v -> dismiss());
		// The current device is read once, when the view is created, and that same object is used
		// by the click handler and the box label.
		RokuDevice currentRokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
		mBinding.playOnRemote.setOnClickListener(v -> {
			// The deeplink is only sent when one was supplied; moving to the remote screen and
			// dismissing happen either way.
			if (mDeeplinkUrl != null) {
				new ServiceTask<Void>() {
					@Override
					public Void call() throws ServiceException {
						// Sends the deeplink to the device at the location captured above, using
						// the activity stored in baseActivity.
						ServiceManager.getRokuService().launchQuery(baseActivity, currentRokuDevice.getLocation(), mDeeplinkUrl);
						return null;
					}
				}.executeAndReturn();
			}
			baseActivity.navigateToRemote();
			dismiss();
		});

		mBinding.boxName.setText(currentRokuDevice.getNewName());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == PIN_TO_PURCHASE_CONFIRM_CODE) {
			// Only RESULT_OK with a true pinVerified extra goes on to playback; any other result,
			// including a cancel, leaves the dialog open.
			if (resultCode == Activity.RESULT_OK && intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("pinVerified", false)) {
				// Repeats the same launch choice as the local-play click, so the two branches must
				// be changed together.
				if (!getDataManager().isVimondEnabled()) {
					PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem, isHdRestricted);
				} else if(playbackVideoItem.startPos > 0){
					ContinueWatchDialogFragment.getInstance(playbackVideoItem, isHdRestricted).show(getFragmentManager(), "ContinueWatchDialogFragment");
				}else{
					PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, playbackVideoItem, isHdRestricted);
				}
				dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the reference when the fragment is destroyed keeps the activity from being held
		// after it goes.
		baseActivity = null;
	}
}
