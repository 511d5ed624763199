/*
 * Keeps the one TextView of list_credit_expiring_item in step with the bound CreditHistoryItem.
 * setData and invalidateAll each raise their own dirty bit and schedule a pass. executeBindings
 * takes and clears the bits under the lock, then writes the text only when one of those bits was
 * set. Both the root and the text are held as private fields, since the base class exposes no
 * views.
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
 * Shows data.getExpiringAmountStr() in the one bound text.
 */
public class ListCreditExpiringItemBindingImpl extends ListCreditExpiringItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;

    public ListCreditExpiringItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 root, 1 the expiring amount text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ListCreditExpiringItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        // Slot 0 is the root and slot 1 the text; both tags are cleared before setRootTag records
        // this binding on the root.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-rebind bit is set, so the first pass sets the text from whatever
                // mData holds, null if setData has not run.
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
        // 3 is the id this binding gives data, the same one setData announces through
        // notifyPropertyChanged; any other id returns false and is ignored.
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
        this.mData = Data;
        synchronized(this) {
            // ORed so that a pending full rebind is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // Called after the flag is set so the scheduled pass sees it.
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
            // Copying and zeroing under the lock means a setData racing with this pass raises a
            // fresh flag and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CreditHistoryItem data = mData;
        String dataExpiringAmountStr = null;

        // 0x3 covers both bits. Example: a new binding has flags 0x2, 0x2 & 0x3 is 2, so the text
        // is written; with data null it is set to null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (data != null) {
                    dataExpiringAmountStr = data.getExpiringAmountStr();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, dataExpiringAmountStr);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: data
        0x2L: full rebind
    flag mapping end*/
}
