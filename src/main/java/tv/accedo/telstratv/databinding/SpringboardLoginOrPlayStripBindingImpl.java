/*
 * Implements the login-or-play strip binding. Construction looks up six views, clears the tags on
 * four of them and requests an initial rebind. setClickListener ORs in flag 0x1 and schedules a
 * rebind, while setViewModel only stores the model. executeBindings snapshots and clears the flags
 * under the lock, then sets the listener on playDesp when flag 0x1 or the full-refresh flag 0x4 is
 * set.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SpringboardViewModel;

public class SpringboardLoginOrPlayStripBindingImpl extends SpringboardLoginOrPlayStripBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Registers playBtnCopy and expireDate as views found by id rather than by binding tag,
    // placing them at indexes 4 and 5 of the bindings array.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.playBtnCopy, 4);
    sViewsWithIds.put(R.id.expireDate, 5);
  }

  public SpringboardLoginOrPlayStripBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
  }
  private SpringboardLoginOrPlayStripBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // Index-to-field mapping: 5 expireDate, 1 loginDesp, 0 playBtn, 4 playBtnCopy, 2 playDesp, 3
    // renditionIcon.
    super(bindingComponent, roots[0]
      , 0
      , (TextView) bindings[5]
      , (TextView) bindings[1]
      , (ImageView) bindings[0]
      , (TextView) bindings[4]
      , (LinearLayout) bindings[2]
      , (ImageView) bindings[3]
      );
    // Only the four tag-located views are cleared; the two views located by id are left as they
    // are.
    this.loginDesp.setTag(null);
    this.playBtn.setTag(null);
    this.playDesp.setTag(null);
    this.renditionIcon.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          mDirtyFlags = 0x4L;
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
    if (2 == variableId) {
      setClickListener((android.view.View.OnClickListener) variable);
    }
    else if (14 == variableId) {
      setViewModel((SpringboardViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
    this.mClickListener = ClickListener;
    synchronized(this) {
      // The OR keeps bits already pending; for example, 0x4 from invalidateAll becomes 0x5, so one
      // pass covers both.
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers registered for the property id that setVariable maps to the click
    // listener.
    notifyPropertyChanged(2);
    super.requestRebind();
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
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and then zeroing under the lock means a setter that runs during the view updates
      // raises a fresh bit and causes another pass, so its change is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.view.View.OnClickListener clickListener = mClickListener;
    // 0x5 covers a new listener (0x1) or a full refresh (0x4). After construction the flags are
    // 0x4, so the current listener, possibly null, is applied once.
    if ((dirtyFlags & 0x5L) != 0) {
        this.playDesp.setOnClickListener(clickListener);
    }
  }
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): clickListener
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
    flag mapping end*/
}
