/*
 * First step of the first-run setup flow: the user must tick the over-18 terms box to enable
 * Continue and may opt in to marketing offers. Continue writes both choices into FrsData and opens
 * the step that FrsData.getNextStep returns, if it is PIN creation or parental control setup. The
 * action bar is hidden while the view exists and shown again in onDestroyView. When the user
 * manager reports outdated accepted terms, the title, description and terms text switch to their
 * updated versions, and back presses are always consumed.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentFrsAccountSetUpBinding;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.bo.FrsData;
import tv.accedo.telstratv.util.GenUtils;

public class FrsTermsOfUseFragment extends BaseFragment implements View.OnClickListener  {

    public static final String TAG = "FRSAccountSetUpFragment";

    private FragmentFrsAccountSetUpBinding binding;
    private FrsData mFrsData;
    /**
     * Fixed step written into FrsData every time the view is created.
     */
    private FrsData.Step curStep = FrsData.Step.TERM_OF_USE_CHECK;


    public static FrsTermsOfUseFragment newInstance(FrsData frsData) {
        FrsTermsOfUseFragment frsAccountFragment = new FrsTermsOfUseFragment();
        Bundle args = new Bundle();
        args.putSerializable("frs_data", frsData);
        frsAccountFragment.setArguments(args);
        return frsAccountFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFrsData = (FrsData) getArguments().getSerializable("frs_data");
        }
    }

    /**
     * Does nothing when the activity has no support action bar.
     */
    private void toggleActionBar(boolean isHide) {
        if (getBaseActivity().getSupportActionBar() != null) {
            ActionBar supportActionBar = getBaseActivity().getSupportActionBar();
            if (isHide) {
                supportActionBar.hide();
            } else {
                supportActionBar.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        toggleActionBar(true);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_frs_account_set_up, container, false);
        View itemView = binding.getRoot();
        // Marks FrsData as being on this step again, including when the user comes back from a
        // later step.
        mFrsData.curStep = curStep;
        // Restores the earlier marketing choice held in FrsData.
        binding.checkBoxOfferNotification.setChecked(mFrsData.acceptedMarketPromo);
        binding.continueBtn.setOnClickListener(this);
        // Continue's selected and enabled states follow the age box together.
        binding.checkBoxAgeVerification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                binding.continueBtn.setSelected(isChecked);
                binding.continueBtn.setEnabled(isChecked);
            }
        });
        // Matches the starting button state to the box, since the listener only reacts to later
        // changes.
        binding.continueBtn.setEnabled(binding.checkBoxAgeVerification.isChecked());
        binding.txtAgeVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a label toggles its box, which for the age box also fires the listener
                // above.
                binding.checkBoxAgeVerification.setChecked(!binding.checkBoxAgeVerification.isChecked());
            }
        });
        binding.txtOfferNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.checkBoxOfferNotification.setChecked(!binding.checkBoxOfferNotification.isChecked());
            }
        });
        // This screen always shows step 1 of the total step count.
        binding.stepPrompt.setText(getResources().getString(R.string.frs_step_prompt, 1, mFrsData.totalSteps.size()));

        // Skip finishes the whole host activity instead of popping the back stack.
        binding.skipForNow.setOnClickListener(v->getActivity().finish());

        boolean isOutdated = UserManager.getInstance().hasAcceptedOutdatedTermOfUse();
        if(isOutdated){
            binding.pageTitle.setText(R.string.termOfUseUpdated);
            binding.txtAccountDesc.setText(getString(R.string.updatedTermOfUseMsg));
        }

        // The URL is passed as a format argument into whichever terms string is chosen, then
        // rendered as tappable HTML.
        String over18ConditionText = getResources().getString(isOutdated ? R.string.updated_over_18_term_condition : R.string.over_18_term_condition, "http://cms.example/global/terms/");

        GenUtils.setTextViewHTML(binding.txtAgeVerification, over18ConditionText, getActivity());


        return itemView;
    }

    @Override
    public void onDestroyView() {
        toggleActionBar(false);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Both choices are saved before the next step is worked out.
        mFrsData.acceptedMarketPromo = binding.checkBoxOfferNotification.isChecked();
        mFrsData.acceptedOver18Term = binding.checkBoxAgeVerification.isChecked();
        //go to next step
        FrsData.Step nextStep = mFrsData.getNextStep();
        switch (nextStep) {
            case PIN_CREATE: {
                FrsPinSetupFragment fragment = FrsPinSetupFragment.newInstance(mFrsData, FrsData.Step.PIN_CREATE);
                switchContent(fragment, true);
                break;
            }
            case PARENTAL_CONTROL_SETUP: {
                FrsParentalControlFragment fragment = FrsParentalControlFragment.newInstance(mFrsData, FrsData.Step.PARENTAL_CONTROL_SETUP);
                switchContent(fragment, true);
                break;
            }
            // For any other next step the tap does nothing and the screen stays.
            default:
                break;

        }

    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed; this step cannot be left by going back
        return true;
    }
}
