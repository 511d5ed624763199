/*
 * Fills two TextViews of springboard_summary from a SpringboardViewModel. setViewModel stores the
 * model, raises bit 0x1 and requests a rebind. Later, executeBindings reads the model's column-1
 * value and classification and writes both. invalidateAll raises bit 0x2 instead, and either bit
 * makes executeBindings redo both texts. The constructor maps eight views from the roots array,
 * hands them to the base class and tags each root.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.model.SpringboardViewModel;

/**
 * Concrete binding for springboard_summary. The view model fills the first column value and the
 * classification; the column title and the logo list are set by SpringboardSummaryContainer.
 */
public class SpringboardSummaryBindingImpl extends SpringboardSummaryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public SpringboardSummaryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    // Eight slots are filled; sViewsWithIds is null, so none of them is looked up by id.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds));
  }
  private SpringboardSummaryBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // Slots are picked out of order to match the base constructor's parameters: the first argument
    // is slot 7, the RecyclerView, and slots 2 and 5 are passed as plain Views.
    super(bindingComponent, roots[0], 0
        , (RecyclerView) bindings[7]
        , (TextView) bindings[6]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[0]
        , (TextView) bindings[1]
        , (View) bindings[2]
        , (View) bindings[5]
        );
    this.summaryCol1Title.setTag(null);
    this.summaryCol1Value.setTag(null);
    this.summaryDivider1.setTag(null);
    this.summaryClassificationTitle.setTag(null);
    this.summaryClassfication.setTag(null);
    this.summaryDivider2.setTag(null);
    this.summaryAvailableOnTitle.setTag(null);
    this.summaryAvailableOnList.setTag(null);
    setRootTag(roots);
    // Leaves flag 0x2 set in place of the all-ones initializer. The first executeBindings
    // therefore writes both texts even before any model is set, passing nulls.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Accepts only id 14, the same id setViewModel passes to notifyPropertyChanged; other ids
    // return false. A value of another type under id 14 throws ClassCastException at the cast.
    if (14 == variableId) {
      setViewModel((SpringboardViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable SpringboardViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // OR-ing keeps any pending 0x2 from invalidateAll, so both reasons for the rebind survive
      // until executeBindings.
      mDirtyFlags |= 0x1L;
    }
    // Listeners of id 14 are notified first. requestRebind only schedules the work, so the texts
    // change on the next executeBindings, not in this call.
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copies and clears the flags under the lock. A setViewModel that arrives during the writes
      // below sets a fresh bit and leads to another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Reads the model once into a local, so both texts come from the same object.
    SpringboardViewModel viewModel = mViewModel;
    String viewModelSummaryColumn1Value = null;
    String viewModelSummaryClassification = null;

    // Mask 0x3 covers both bits: flags of 0x2 after invalidateAll or 0x1 after setViewModel both
    // enter, while 0 skips every write.
    if ((dirtyFlags & 0x3L) != 0) {
      // A null model leaves both strings null, so both TextViews are given null text.
      if (viewModel != null) {
        viewModelSummaryColumn1Value = viewModel.getSummaryColumn1Value();
        viewModelSummaryClassification = viewModel.getSummaryClassification();
      }
      TextViewBindingAdapter.setText(this.summaryCol1Value, viewModelSummaryColumn1Value);
      TextViewBindingAdapter.setText(this.summaryClassfication, viewModelSummaryClassification);
    }
  }
  /**
   * Bit 0x1 marks a new model and 0x2 a full invalidate; the constructor replaces this all-ones
   * start value.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
    flag mapping end*/
}
