/*
 * A full-screen welcome dialog with a swipeable pager and a matching page indicator. The login
 * button hands control to the activity, and the skip button dismisses the dialog.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentLaunchBinding;
import tv.accedo.telstratv.ui.adapter.LauchPagerAdapter;

/**
 * Welcome page with a pager and buttons to log in or skip.
 */

public class LaunchFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = "LaunchFragment";
    private FragmentLaunchBinding mFragmentLaunchBinding;
    private LauchPagerAdapter mLauchPagerAdapter;

    public static  LaunchFragment newInstance() {

        LaunchFragment fragment = new LaunchFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NORMAL, R.style.RedeemDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Resizing in onStart, once the dialog window exists, makes the dialog fill the
            // screen.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentLaunchBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_launch, container, false);
        // The indicator is linked to the pager here, and the pager gets its adapter later in
        // onViewCreated.
        mFragmentLaunchBinding.pagerLaunchIndiactor.setupWithViewPager(mFragmentLaunchBinding.pagerLaunch, true);
        mFragmentLaunchBinding.btnLaunchLogIn.setOnClickListener(this);
        mFragmentLaunchBinding.btnSkipLogin.setOnClickListener(this);
        return mFragmentLaunchBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built from the hosting activity, not from the fragment.
        mLauchPagerAdapter = new LauchPagerAdapter(getBaseActivity());
        mFragmentLaunchBinding.pagerLaunch.setAdapter(mLauchPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnLaunchLogIn) {
            // The activity switches to login; this dialog is not dismissed here.
            getBaseActivity().switchLogin(true);
        }else if(v.getId() == R.id.btnSkipLogin){
            dismiss();
        }
    }
}
