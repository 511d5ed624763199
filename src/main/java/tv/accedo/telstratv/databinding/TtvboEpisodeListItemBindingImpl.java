/*
 * Shows a TtvboEpisode in three TextViews. setData stores the episode, raises bit 0x1 and
 * schedules a rebind. Later, executeBindings copies the title, the duration with a " mins" suffix
 * and the short description into views 1 to 3. invalidateAll uses bit 0x2, and either bit
 * refreshes all three texts together. The play button is the only view found by id and is handed
 * to the base class untouched.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.bo.TtvboEpisode;

/**
 * Concrete binding for ttvbo_episode_list_item. The episode's title, duration and short
 * description are shown.
 */
public class TtvboEpisodeListItemBindingImpl extends TtvboEpisodeListItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Maps the play button to slot 4; slots 0 to 3 hold the root and the three text views, which
    // are found without ids.
    sViewsWithIds.put(R.id.playBtn, 4);
  }
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final TextView mboundView1;
  @NonNull
  private final TextView mboundView2;
  @NonNull
  private final TextView mboundView3;

  public TtvboEpisodeListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root LinearLayout at 0, the TextViews at 1 to 3 and the play button at 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private TtvboEpisodeListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[4]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    // The flags become 0x2 after the all-ones initializer, so if no episode has been set yet, the
    // first pass writes null texts.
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
    // Accepts only id 3, the id setData passes to notifyPropertyChanged; other ids return false. A
    // non-TtvboEpisode value under id 3 throws ClassCastException at the cast.
    if (3 == variableId) {
      setData((TtvboEpisode) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable TtvboEpisode Data) {
    this.mData = Data;
    synchronized(this) {
      // OR-ing keeps any pending 0x2, so neither cause of the rebind is lost.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    // Schedules the rebind rather than running it, so the texts update on the next
    // executeBindings, not in this call.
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
      // Takes and clears the flags under the lock. A setData that arrives during the writes raises
      // a new bit for another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    TtvboEpisode data = mData;
    String dataTitle = null;
    String dataDurationMin = null;
    String dataDescriptionShort = null;

    // Mask 0x3 matches either bit; when the flags are 0, nothing is written and the views keep
    // their current text.
    if ((dirtyFlags & 0x3L) != 0) {
      if (data != null) {
        dataTitle = data.title;
        // Concatenation turns the getDurationMin() result into text: a value of 42 gives "42
        // mins".
        dataDurationMin = data.getDurationMin() + " mins";
        dataDescriptionShort = data.descriptionShort;
      }
      // With a null episode all three strings stay null, so the three views are given null text
      // together.
      TextViewBindingAdapter.setText(this.mboundView1, dataTitle);
      TextViewBindingAdapter.setText(this.mboundView2, dataDurationMin);
      TextViewBindingAdapter.setText(this.mboundView3, dataDescriptionShort);
    }
  }
  /**
   * Bit 0x1 marks a new episode and 0x2 a full invalidate; the constructor replaces this all-ones
   * start value.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): null
    flag mapping end*/
}
