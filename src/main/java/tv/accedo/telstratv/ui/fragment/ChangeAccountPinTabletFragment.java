package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;

/**
 * Tablet entry screen. The button opens the PIN change flow as new content, and the link opens the
 * PIN reset in a dialog.
 */
public class ChangeAccountPinTabletFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_account_pin_tablet, container, false);

        view.findViewById(R.id.fragmentChangeAccountTabletPinButton).setOnClickListener(view1 -> getBaseActivity().switchContent(new ChangeAccountPinFragment(), true));
        view.findViewById(R.id.fragmentChangeAccountTabletPinForgottenLink).setOnClickListener(v -> {
            OmnitureManager.trackForgotPin();
            PinResetPopupFragment.newInstance().show(getFragmentManager(), "PinReset");
        });

        return view;
    }
}
