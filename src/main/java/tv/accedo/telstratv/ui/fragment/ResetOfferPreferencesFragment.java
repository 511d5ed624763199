/*
 * Shows a settings screen whose reset action clears the blocked-provider list held in the app
 * settings through OfferManager and then confirms with a snackbar. The layout check decides
 * navigation: in the wide case the cancel button is hidden and the screen stays open after a
 * reset. Otherwise both cancel and a finished reset navigate back.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentResetOfferPreferencesBinding;
import tv.accedo.telstratv.manager.OfferManager;

public class ResetOfferPreferencesFragment extends BaseFragment {

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick(view);
        }
    };

    private FragmentResetOfferPreferencesBinding mBinding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The options menu is enabled only so onCreateOptionsMenu can clear it.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, including ones added by the host, while this
        // screen is shown.
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_reset_offer_preferences,
                container, false);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The title is set on the host activity rather than on a toolbar in this layout.
        getActivity().setTitle(R.string.settings_reset_offer_pref);

        mBinding.reset.setOnClickListener(mClickListener);

        if (isLandscapeLayout()) {
            mBinding.cancel.setVisibility(View.GONE);
        } else {
            mBinding.cancel.setOnClickListener(mClickListener);
        }
    }

    private boolean isLandscapeLayout() {
        // True for any non-portrait orientation or a smallest width above 600dp. For example, a
        // portrait screen of 411dp gives false, while a portrait screen of 720dp gives true.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                        || getContext().getResources().getConfiguration().smallestScreenWidthDp > 600;
    }

    private void handleClick(View view) {

        switch (view.getId()) {
            case R.id.cancel:
                getMainActivity().navigateBack();
                break;
            case R.id.reset:

                OfferManager.clearBlockedProviderList(getDataManager().getSettings());
                // The snackbar is anchored to this fragment's view and shown before any navigation
                // back.
                Snackbar.make(getView(), R.string.reset_offer_preferences_finished_message, Snackbar.LENGTH_LONG).show();

                // On the wide layout the screen stays open after a reset, since it has no cancel
                // button to leave by.
                if (!isLandscapeLayout()) {
                    getMainActivity().navigateBack();
                }
                break;
        }
    }
}
