/*
 * A summary block that inflates its layout through data binding and holds a horizontal list of
 * logos. The constructors prepare the list. bindViewModel then gives the view model to the
 * binding, sets the first column title directly and installs a new adapter of logo URLs.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.SpringboardSummaryBinding;
import tv.accedo.telstratv.model.SpringboardViewModel;
import tv.accedo.telstratv.ui.adapter.SummaryAvailableOnViewAdapter;

public class SpringboardSummaryContainer extends ConstraintLayout {

    private SpringboardSummaryBinding mBinding;

    public SpringboardSummaryContainer(Context context) {
        super(context);
        init();
    }

    public SpringboardSummaryContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpringboardSummaryContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void bindViewModel(SpringboardViewModel viewModel, Context context) {
        mBinding.setViewModel(viewModel);
        mBinding.summaryCol1Title.setText(viewModel.getSummaryColumn1Title());
        // A new adapter is created on every call and replaces any earlier one instead of updating
        // it.
        mBinding.summaryAvailableOnList.setAdapter(new SummaryAvailableOnViewAdapter(context, viewModel.getSummaryAvailableOnLogoUrlList()));
    }

    private void init() {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.springboard_summary, this, true);
        // With nested scrolling off, the list stays out of its parent's nested scrolling. With a
        // fixed size, item changes do not re-measure the list itself.
        mBinding.summaryAvailableOnList.setNestedScrollingEnabled(false);
        mBinding.summaryAvailableOnList.setHasFixedSize(true);
        mBinding.summaryAvailableOnList.addItemDecoration(new LinearDividerItemDecoration(getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));
        mBinding.summaryAvailableOnList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    }
}
