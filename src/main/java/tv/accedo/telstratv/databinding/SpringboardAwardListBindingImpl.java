/*
 * Builds the binding from an array of root views. mapBindings fills one slot with the award
 * TextView, which goes to the base field, and every root is tagged with this binding. Because no
 * expressions are bound, the dirty-flag word only marks that a rebind is pending, and
 * executeBindings just clears it.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for springboard_award_list. Nothing is bound; SpringboardAwardView sets the
 * award text itself.
 */
public class SpringboardAwardListBindingImpl extends SpringboardAwardListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public SpringboardAwardListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    // One slot: index 0 holds the TextView, found without an id map.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 1, sIncludes, sViewsWithIds));
  }
  private SpringboardAwardListBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // roots[0] becomes the binding root; an empty roots array fails here with
    // ArrayIndexOutOfBoundsException.
    super(bindingComponent, roots[0], 0
        , (TextView) bindings[0]
        );
    // Uses the base field, which super has already assigned, to clear the view's tag.
    this.awardContent.setTag(null);
    setRootTag(roots);
    // Sets the flags to 0x1 after the all-ones field initializer has run, then schedules a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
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
    // Accepts every id without storing anything, since the layout declares no variables.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
