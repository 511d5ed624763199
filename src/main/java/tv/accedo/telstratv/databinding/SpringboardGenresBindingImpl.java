/*
 * Implements the genres binding. The public constructor looks up the layout's two views, and the
 * private one clears their tags and requests a first rebind. The dirty-flag word records whether a
 * rebind is pending. setViewModel only stores the model, and executeBindings only clears the
 * flags, so no view content is written from the model here.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.model.SpringboardViewModel;

public class SpringboardGenresBindingImpl extends SpringboardGenresBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  @NonNull
  private final ImageView mboundView0;

  public SpringboardGenresBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    // mapBindings collects two views, an ImageView at index 0 and the RecyclerView at index 1,
    // with no included layouts and no views located by id alone.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
  }
  private SpringboardGenresBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0]
      , 0
      , (RecyclerView) bindings[1]
      );
    // Clears the tags that mapBindings used to locate these views.
    this.genreTagRecyclerView.setTag(null);
    this.mboundView0 = (ImageView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // Leaves only the bit the flag map lists as null. hasPendingBindings reports this as
          // pending until executeBindings resets it.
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
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
    flag mapping end*/
}
