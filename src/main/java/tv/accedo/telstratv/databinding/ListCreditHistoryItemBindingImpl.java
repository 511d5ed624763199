/*
 * Fills one credit history row from a CreditHistoryItem. setData or setVariable stores the item
 * and sets dirty bit 0x1, invalidateAll sets bit 0x2, and either bit makes executeBindings copy
 * date, item name and amount into three TextViews and set the delimiter view's visibility. The
 * flags are read and cleared under a lock and the views are then written from that snapshot, so a
 * setData arriving mid-pass leaves its bit set for the next pass. Construction clears the binding
 * tags of all five views, stores the binding on the root and starts with a full rebind.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import tv.accedo.telstratv.model.bo.CreditHistoryItem;

/**
 * Shows the date, item name and amount of data, and its delimiter line only when
 * data.isShowDelimiter() is true.
 */
public class ListCreditHistoryItemBindingImpl extends ListCreditHistoryItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final View mboundView4;

    public ListCreditHistoryItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 root, 1 date, 2 item name, 3 amount, 4 delimiter.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListCreditHistoryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each of the five views had a marker tag for binding lookup; clearing them frees the tags
        // for other use.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (View) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit, replacing any pending bits, which still passes
                // the 0x3 check in executeBindings so every view is rewritten.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 3 is the id setData reports through notifyPropertyChanged; any other id returns
        // false, telling the caller the variable does not belong to this layout.
        if (3 == variableId) {
            setData((CreditHistoryItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable CreditHistoryItem Data) {
        // The field is written before the dirty bit is set, so the pass scheduled below always
        // sees the new item.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding hear of the change at once, while the views only change later
        // when executeBindings runs.
        notifyPropertyChanged(3);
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
            // Snapshot then clear under the lock; everything below uses only the local copy, so
            // setData may run during the pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading mData once keeps all four values from one item even if setData swaps it
        // mid-pass.
        CreditHistoryItem data = mData;
        String dataDate = null;
        String dataItemName = null;
        String dataAmount = null;
        boolean dataShowDelimiter = false;
        int dataShowDelimiterViewVISIBLEViewGONE = 0;

        // Both bits lead to the same work: flags of 0x1 (new item), 0x2 (full rebind) or 0x3 all
        // give a non-zero AND with 0x3, while 0 skips the block.
        if ((dirtyFlags & 0x3L) != 0) {
                // With null data the three texts stay null, clearing the TextViews, and the
                // delimiter flag stays false.
                if (data != null) {
                    dataDate = data.getDate();
                    dataItemName = data.getItemName();
                    dataAmount = data.getAmount();
                    dataShowDelimiter = data.isShowDelimiter();
                }
                // GONE, not INVISIBLE, so a hidden delimiter takes no room in the row;
                // isShowDelimiter() true gives VISIBLE, false or a null item gives GONE.
                dataShowDelimiterViewVISIBLEViewGONE = dataShowDelimiter ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, dataDate);
            TextViewBindingAdapter.setText(this.mboundView2, dataItemName);
            TextViewBindingAdapter.setText(this.mboundView3, dataAmount);
            this.mboundView4.setVisibility(dataShowDelimiterViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: data
        0x2L: full rebind
    flag mapping end*/
}
