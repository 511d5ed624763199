/*
 * Shows a bottom-anchored dialog that names the currently selected device and offers to continue a
 * purchase there. onCreate reads the arguments from getInstance, caches the hosting BaseActivity
 * and keeps it until onDestroy clears it. onViewCreated reads the current device once. Tapping the
 * play button records an analytics event, sends the deeplink to that device's location through a
 * ServiceTask when a deeplink was given, switches the activity to the remote screen and dismisses.
 * Cancel only dismisses.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.databinding.FragmentPurchaseOnPopupBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.ui.activity.BaseActivity;

public class PurchaseOnDialogFragment extends BaseFragment {
    private FragmentPurchaseOnPopupBinding mBinding;
    /**
     * Set in onCreate and cleared in onDestroy; passed to the launch query and used for navigation
     * to the remote.
     */
    BaseActivity baseActivity;
    String mDeeplinkUrl;
    private String mContentTitle;
    private String mContentSeasonNum;
    private String mAssetType;

    /**
     * Every value travels in the arguments bundle under fixed string keys that onCreate reads
     * back.
     */
    public static PurchaseOnDialogFragment getInstance(String deeplinkUrl, boolean fromPlayer, String title, String season, String assetType) {
        Bundle args = new Bundle();
        args.putString("arg_deeplink", deeplinkUrl);
        args.putBoolean("arg_from_purchase", fromPlayer);
        args.putString("arg_title", title);
        args.putString("arg_season_num", season);
        args.putString("arg_asset_type", assetType);

        PurchaseOnDialogFragment fragment = new PurchaseOnDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GeneralDialogStyle );
        if (getArguments() != null) {
            mDeeplinkUrl = getArguments().getString("arg_deeplink");
            getArguments().getBoolean("arg_from_purchase");
            mContentTitle = getArguments().getString("arg_title");
            mContentSeasonNum = getArguments().getString("arg_season_num");
            mAssetType = getArguments().getString("arg_asset_type");
        }
        baseActivity = getBaseActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same sizing as the program options dialog: full width, content height and bottom
        // gravity, applied once the window exists.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_purchase_on_popup, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.cancel.setOnClickListener(v -> dismiss());

        // Read once here and captured by the click lambda, so a device change while the dialog is
        // open is not picked up.
        RokuDevice currentRokuDevice = RokuManager.getInstance().getCurrentRokuDevice();

        mBinding.playOnRemote.setOnClickListener(v -> {
            OmnitureManager.trackPurchaseFromPairedTTVSelection(mAssetType,mContentTitle,mContentSeasonNum);
            // With no deeplink the launch is skipped, but navigation to the remote and dismissal
            // still happen.
            if(mDeeplinkUrl != null) {
                new ServiceTask<Void>() {
                    @Override
                    public Void call() throws ServiceException {
                        // Wrapped in a ServiceTask because the call can throw ServiceException;
                        // call returns null as its Void result.
                        ServiceManager.getRokuService().launchQuery(baseActivity,
                                currentRokuDevice.getLocation(),
                                mDeeplinkUrl);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        baseActivity = null;
    }
}
