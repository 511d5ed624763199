/*
 * Binding for a payment method row with a ConstraintLayout root and five id views. The constructor
 * maps six slots and passes them to its base class in the order the base constructor expects, then
 * tags the root and marks itself dirty. There are no expressions, so executeBindings only clears
 * the flag.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

public class ListItemPaymentMethodBindingImpl extends ListItemPaymentMethodBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 go to the id views; slot 0 is the root, which the base exposes as
        // providerCard.
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.detail, 3);
        sViewsWithIds.put(R.id.actionLink, 4);
        sViewsWithIds.put(R.id.tickIcon, 5);
    }

    public ListItemPaymentMethodBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus the five id views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ListItemPaymentMethodBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order here (actionLink, detail, icon, root, tickIcon, title) follows the base
        // constructor, not the slot numbers; swapping two entries of the same type would compile
        // but attach the wrong views.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (ImageView) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[5]
            , (TextView) bindings[2]
            );
        // The root is reached through the providerCard field, so its mapping tag is cleared there.
        this.providerCard.setTag(null);
        setRootTag(root);
        // Schedules the first rebind, so hasPendingBindings is true until it runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
