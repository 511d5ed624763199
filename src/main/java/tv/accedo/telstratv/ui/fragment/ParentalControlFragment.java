/*
 * Lets the user choose a parental control level by paging through a ViewPager, and hands a changed
 * level to a PIN confirmation step. onCreateView inflates the binding, fills the pager from
 * ParentalControlPagerAdapter starting at the stored level, then wires up the indicator, the
 * arrows and the Done button. Done is enabled only while the shown page maps to a level different
 * from the stored one. Pressing it opens FrsPinConfirmationFragment with the chosen level, and
 * request code 901 brings its result back through onActivityResult, which closes this screen.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import javax.annotation.Nonnull;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentParentalControlBinding;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.PinConfirmationData;
import tv.accedo.telstratv.model.bo.FrsData;
import tv.accedo.telstratv.ui.adapter.ParentalControlPagerAdapter;

public class ParentalControlFragment extends BaseFragment implements View.OnClickListener {

    private FragmentParentalControlBinding binding;
    private ParentalControlPagerAdapter mParentalControlPagerAdapter;


    @Override
    public View onCreateView(@Nonnull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Only phones set the title here; on tablets the current title is left as it is.
        if(!getDataManager().isTablet()) {
            getBaseActivity().setTitle(getString(R.string.settings_manage_parental_controls));
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_parental_control, container, false);
        setupParentalControlList();
        setupParentalControlControls();
        return binding.getRoot();
    }

    private void setupParentalControlControls() {
        // Done starts disabled because the pager opens on the stored level, so nothing has changed
        // yet.
        binding.btnPRDone.setEnabled(false);
        binding.pagerParentalCtlIndiactor.setupWithViewPager(binding.pagerParentalControl, true);
        binding.btnPRDone.setOnClickListener(this);
        binding.imgParentalControlLeftArrow.setOnClickListener(this);
        binding.imgParentalControlRightArrow.setOnClickListener(this);
    }

    private void setupParentalControlList() {
        binding.pagerParentalControl.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checked on every page change, so paging back to the stored level disables Done
                // again.
                binding.btnPRDone.setEnabled(checkIfSettingsHasChanged());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter field must be assigned before setCurrentItem, because moving the page can
        // fire onPageSelected, which calls checkIfSettingsHasChanged and reads this field.
        mParentalControlPagerAdapter = new ParentalControlPagerAdapter(getContext());
        binding.pagerParentalControl.setAdapter(mParentalControlPagerAdapter);
        // The adapter maps the stored level to its page position, so the pager opens on the
        // current setting.
        binding.pagerParentalControl.setCurrentItem(mParentalControlPagerAdapter.getPositionForParentalLevel(UserManager.getInstance().getParentalControlLevel()));
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The actions that super adds stay, except these two, which are removed.
        menu.removeItem(R.id.action_telstratv);
        menu.removeItem(R.id.action_search);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 901 matches the request code that onDone gives the PIN fragment. Any result for it,
        // whatever the result code, calls onDone(false), which pops this screen.
        if (901 == requestCode) {
            onDone(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPRDone:
                onDone(true);
                break;
            case R.id.imgParentalControlLeftArrow:
                // The arrows treat pages 0 to 5 as the range. From page 3, a left tap moves to
                // page 2 and sets the right arrow back to full alpha (255). Once page 0 is
                // reached, the left arrow is dimmed to alpha 30.
                if (binding.pagerParentalControl.getCurrentItem() > 0
                        && binding.pagerParentalControl.getCurrentItem() <= 5) {

                    int currentItem = this.binding.pagerParentalControl.getCurrentItem();
                    this.binding.pagerParentalControl.setCurrentItem(currentItem
                            - 1);

                    this.binding.imgParentalControlRightArrow.setImageAlpha(255);
                }

                if (this.binding.pagerParentalControl.getCurrentItem() == 0) {
                    this.binding.imgParentalControlLeftArrow.setImageAlpha(30);
                }
                break;
            case R.id.imgParentalControlRightArrow:
                // Mirror of the left arrow: on pages 0 to 4 a right tap moves forward one page and
                // restores the left arrow, and page 5 dims the right arrow.
                if (binding.pagerParentalControl.getCurrentItem() >= 0
                        && binding.pagerParentalControl.getCurrentItem() < 5) {
                    int currentItem = binding.pagerParentalControl.getCurrentItem();
                    binding.pagerParentalControl.setCurrentItem(currentItem + 1);
                    binding.imgParentalControlLeftArrow.setImageAlpha(255);
                }

                if (binding.pagerParentalControl.getCurrentItem() == 5) {
                    binding.imgParentalControlRightArrow.setImageAlpha(30);
                }
                break;
        }

    }

    private void onDone(boolean isFromDone) {
        // Only Done with a changed level opens the PIN step. It gets the purchase-PIN setting and
        // the level of the current page, and on phones it also gets this fragment as the target
        // with request code 901; on tablets no target is passed. Every other path pops the back
        // stack, either Done with no change or a result returning from the PIN step.
        if(isFromDone && checkIfSettingsHasChanged()) {
            FrsPinConfirmationFragment frsPinConfirmationFragment;

            frsPinConfirmationFragment = FrsPinConfirmationFragment.newInstance(false,
                    new PinConfirmationData(UserManager.getInstance().needPinForPurchase(),
                            mParentalControlPagerAdapter.parentalLevel(binding.pagerParentalControl.getCurrentItem())), null, FrsData.Step.PIN_VERIFICATION, getDataManager().isTablet() ? null : this, 901);

            getBaseActivity().switchContent(frsPinConfirmationFragment, true);
        }else {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }

    private boolean checkIfSettingsHasChanged(){
        // A change means the level for the current page differs from the user's stored level.
        return mParentalControlPagerAdapter.parentalLevel(binding.pagerParentalControl.getCurrentItem()) != UserManager.getInstance().getParentalControlLevel();
    }

}
