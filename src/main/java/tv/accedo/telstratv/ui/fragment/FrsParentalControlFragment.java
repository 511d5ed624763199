/*
 * A first-run setup step in which the user picks a parental control level by paging through a
 * ViewPager and then completes setup. The arguments carry the FrsData and the step to mark as
 * current. onCreate must restore them before onCreateView, which reads mFrsData to build the step
 * prompt. The Done button saves the level for the selected page, sometimes only after a PIN
 * confirmation fragment reports back through onActivityResult with request code 901. If the run
 * includes terms of use or PIN creation, a background task sends preferences and creates the PIN.
 * Afterwards the hosting activity finishes after a 500 ms delay.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.databinding.FragmentFrsParentalControlBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.bo.BoUserPreferences;
import tv.accedo.telstratv.model.bo.FrsData;
import tv.accedo.telstratv.model.bo.GlobalPreference;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.adapter.ParentalControlPagerAdapter;

public class FrsParentalControlFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final String TAG = "login>>>";

    private FragmentFrsParentalControlBinding binding;
    private ParentalControlPagerAdapter mParentalControlPagerAdapter;
    /**
     * The no-argument constructor binds to the constructing thread's Looper. The fragment is
     * normally built on the main thread, so the delayed finish in gotoHomeView runs there.
     */
    private Handler handler = new Handler();
    /**
     * FrsData shared across the whole setup run; its curStep, pinForPurchase, inputPin and
     * totalSteps drive this screen.
     */
    private FrsData mFrsData;

    /**
     * nextStep must not be null, because its name() is stored here so that onCreate can rebuild
     * the step with FrsData.Step.valueOf.
     */
    public static FrsParentalControlFragment newInstance(final FrsData frsData, final FrsData.Step nextStep) {
        FrsParentalControlFragment fragment = new FrsParentalControlFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("frs_data", frsData);
        bundle.putString("frs_next_step", nextStep.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFrsData = (FrsData) getArguments().getSerializable("frs_data");
            final String nextStep = getArguments().getString("frs_next_step");
            // curStep is set to the step passed to newInstance before onCreateView builds the
            // prompt from getStepNum.
            mFrsData.curStep = FrsData.Step.valueOf(nextStep);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the action bar for this screen; onDestroyView shows it again.
        toggleActionBar(true);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_frs_parental_control, container, false);
        final View view = binding.getRoot();
        binding.pagerParentalControl.addOnPageChangeListener(this);
        mParentalControlPagerAdapter = new ParentalControlPagerAdapter(getContext());
        binding.pagerParentalControl.setAdapter(mParentalControlPagerAdapter);
        // The indicator is attached after the adapter is set, so it is built from the adapter's
        // pages.
        binding.pagerParentalCtlIndiactor.setupWithViewPager(binding.pagerParentalControl, true);

        binding.btnPRDone.setOnClickListener(this);
        binding.imgParentalControlLeftArrow.setOnClickListener(this);
        binding.imgParentalControlRightArrow.setOnClickListener(this);

        // The format arguments are the current step number and the size of totalSteps. For
        // example, getStepNum returning 2 with three steps fills in 2 and 3.
        binding.stepPrompt.setText(getResources().getString(R.string.frs_step_prompt, mFrsData.getStepNum(), mFrsData.totalSteps.size()));
        return view;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 901 is the request code onDone passes to the PIN confirmation fragment; its callback
        // saves the level with no further PIN check. For request 900, a verified PIN flips
        // pinForPurchase and an unverified one leaves it unchanged.
        if (900 == requestCode) {
            mFrsData.pinForPurchase = data.getExtras().getBoolean(FrsPinConfirmationFragment.ARG_PIN_VERIFIED_RESULT) ? !mFrsData.pinForPurchase : mFrsData.pinForPurchase;
        } else if (901 == requestCode) {
            onDone(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPRDone:
                // A PIN check is requested only when this run does not include PIN_CREATE.
                onDone(!mFrsData.totalSteps.contains(FrsData.Step.PIN_CREATE));
                break;
            case R.id.imgParentalControlLeftArrow: {
                // Pages are treated here as indexes 0 to 5. Stepping left restores the right arrow
                // to full opacity (255), and reaching page 0 dims the left arrow to alpha 30.
                if (binding.pagerParentalControl.getCurrentItem() > 0 && binding.pagerParentalControl.getCurrentItem() <= 5) {
                    binding.pagerParentalControl.setCurrentItem(binding.pagerParentalControl.getCurrentItem() - 1);
                    binding.imgParentalControlRightArrow.setImageAlpha(255);
                }
                if (binding.pagerParentalControl.getCurrentItem() == 0) {
                    binding.imgParentalControlLeftArrow.setImageAlpha(30);
                }
            }
            break;
            case R.id.imgParentalControlRightArrow: {
                // This mirrors the left arrow. Stepping right from pages 0 to 4 restores the left
                // arrow, and landing on page 5 dims the right arrow.
                if (binding.pagerParentalControl.getCurrentItem() >= 0 && binding.pagerParentalControl.getCurrentItem() < 5) {
                    binding.pagerParentalControl.setCurrentItem(binding.pagerParentalControl.getCurrentItem() + 1);
                    binding.imgParentalControlLeftArrow.setImageAlpha(255);
                }
                if (binding.pagerParentalControl.getCurrentItem() == 5) {
                    binding.imgParentalControlRightArrow.setImageAlpha(30);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * On page 0 no PIN check is made even when doPinCheck is true. Once the PIN fragment reports
     * 901, onActivityResult calls this again with false, and the level is saved then.
     */
    private void onDone(boolean doPinCheck) {
        // pin check should only be done when account is already setup
        if (doPinCheck && binding.pagerParentalControl.getCurrentItem() > 0) {
            switchContent(FrsPinConfirmationFragment.newInstance(true, null, mFrsData, FrsData.Step.PIN_VERIFICATION, this, 901), true);
            return;
        }

        // The adapter maps the selected page index to the level value stored under the parental
        // control setting key.
        final int parentalLevel = mParentalControlPagerAdapter.parentalLevel(binding.pagerParentalControl.getCurrentItem());

        getDataManager().getSettings().save(UserManager.getInstance().getSettingKeyOfParentalControl(),
                parentalLevel);

        // Either step needs server calls, so the background path runs; otherwise setup finishes at
        // once.
        if (mFrsData.totalSteps.contains(FrsData.Step.TERM_OF_USE_CHECK) ||
                mFrsData.totalSteps.contains(FrsData.Step.PIN_CREATE)
        ) {
            createPreferenceOrPin();
        } else {
            gotoHomeView();
        }
    }

    /**
     * Builds the preference map on the main thread, then hands it to a ServiceTask. The task may
     * overwrite the accepted version before sending, and onSuccess stores that same map.
     */
    private void createPreferenceOrPin() {
        final Map<String, Object> map = new HashMap<>();
        // This default is replaced by the server's latest version when createUserPreference
        // manages to fetch it.
        map.put("TERMS_AND_CONDITIONS_ACCEPTED_VERSION", "1.3");
        map.put("MARKETING_OPT_IN", mFrsData.acceptedMarketPromo);

        // The spinner stays visible until gotoHomeView or onError hides it.
        binding.progressBar.setVisibility(View.VISIBLE);
        ServiceCallback serviceCallback = new ServiceCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // call() returns true whenever it completes, so a finished run stores the map
                // locally and updates UserManager.
                if (result) {
                    getDataManager().getSettings().save(UserManager.getInstance().getSettingKeyOfUserPreference(), new JSONObject(map).toString());
                    UserManager.getInstance().updateUserPreference(true, mFrsData.acceptedMarketPromo);
                }
                // The flow moves on to the home transition whatever the result value is.
                gotoHomeView();
            }

            @Override
            public void onError(ServiceException e) {
                // On failure the user stays on this screen with the spinner hidden and can press
                // Done again.
                binding.progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Failed to complete account setup, please try it again later on from setting.", Toast.LENGTH_SHORT).show();
            }
        };
        new ServiceTask<Boolean>(serviceCallback) {
            @Override
            public Boolean call() throws ServiceException {
                // Preferences are created before the PIN, so an exception from
                // createUserPreference stops call() before the PIN step runs.
                if (mFrsData.totalSteps.contains(FrsData.Step.TERM_OF_USE_CHECK)) {
                    createUserPreference();
                }

                if (mFrsData.totalSteps.contains(FrsData.Step.PIN_CREATE)) {
                    // Sends the PIN entered in an earlier setup step, which is held in
                    // mFrsData.inputPin.
                    final boolean isCreated = ServiceManager.getLoginService().createAccountPin(UserManager.getInstance().getUuid(), UserManager.getInstance().getAccessToken(), mFrsData.inputPin);
                    if (isCreated) { // account pin created on server and saved to device
                        UserManager.getInstance().saveAccountPin(mFrsData.inputPin);
                    }
                }
                return true;
            }

            private void createUserPreference() throws ServiceException {
                // Any failure while fetching the global preference is swallowed, and the default
                // version is sent instead. Only the final createUserPreference call can throw.
                try {
                    // fetch the latest T&C version if possible
                    final GlobalPreference globalPreference = ServiceManager.getLoginService().retrieveGlobalPreference();
                    if (globalPreference != null && globalPreference.getPreferences() != null) {
                        for (BoUserPreferences.Preference preference : globalPreference.getPreferences()) {
                            // The name is matched ignoring case, and the first match wins.
                            if ("TERMS_AND_CONDITIONS_LATEST_VERSION".equalsIgnoreCase(preference.name)) {
                                map.put("TERMS_AND_CONDITIONS_ACCEPTED_VERSION", preference.value);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }

                ServiceManager.getLoginService().createUserPreference(UserManager.getInstance().getUuid(), UserManager.getInstance().getAccessToken(), map);
            }
        }.executeAndReturn();
    }

    private void gotoHomeView() {
        final Activity activity = getActivity();
        // Returns early if the activity is gone, leaving the spinner in its current state.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        binding.progressBar.setVisibility(View.GONE);
        binding.setupComplete.setVisibility(View.VISIBLE);
        // Shows the completion view for 500 ms before finishing. MainActivity is started first
        // only when the launching intent has extras and arg_go_home is not false.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // use the captured activity, the fragment may be detached by now
                if(activity.getIntent().getExtras() != null &&
                        activity.getIntent().getExtras().getBoolean("arg_go_home",true))
                activity.startActivity(new Intent(activity, MainActivity.class));
                // This line sits outside the unbraced if above, so the activity finishes in every
                // case.
                activity.finish();
            }
        }, 500L);
    }

    private void toggleActionBar(final boolean toHide) {
        // The null check covers activities that have no support action bar.
        if (getBaseActivity().getSupportActionBar() != null) {
            final ActionBar actionBar = getBaseActivity().getSupportActionBar();
            if (toHide) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Restores the action bar that onCreateView hid, before the view is torn down.
        toggleActionBar(false);
        super.onDestroyView();
    }
}
