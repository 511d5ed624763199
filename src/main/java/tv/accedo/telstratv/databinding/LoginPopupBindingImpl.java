/*
 * Maps the login_popup views: the root is found by its binding tag and the three buttons by id,
 * the buttons go to the base constructor, and one rebind is requested. No values are bound, so
 * each rebind only clears the single dirty flag.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Concrete binding for login_popup. Nothing is bound; LoginPopupFragment sets the button
 * listeners.
 */
public class LoginPopupBindingImpl extends LoginPopupBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Id to index: login is 1, signup is 2 and guest is 3, with the root at 0, which gives the
    // array size of 4 passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btnOverLayLogin, 1);
    sViewsWithIds.put(R.id.signup, 2);
    sViewsWithIds.put(R.id.btnOverLayGuestUser, 3);
  }
  @NonNull
  private final LinearLayout mboundView0;

  public LoginPopupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private LoginPopupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reordered to the base parameters: guest is bindings[3], login is bindings[1] and signup is
    // bindings[2]; a wrong index would put a different button in a field.
    super(bindingComponent, root, 0
        , (Button) bindings[3]
        , (Button) bindings[1]
        , (Button) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Lets a later bind of the same root view return this binding.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This is the only flag; it keeps hasPendingBindings true until executeBindings clears it.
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
