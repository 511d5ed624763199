/*
 * Wires list_item_available_provider_new with the same slot scheme as the other provider card: the
 * root card takes slot 0 and a static id-to-slot map places the logo, description, offer and
 * quality icon at slots 1 to 4. The constructor passes those slots to the base class in its
 * parameter order. With no variables the binding keeps only a pending flag, which executeBindings
 * clears without touching any view.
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

public class ListItemAvailableProviderNewBindingImpl extends ListItemAvailableProviderNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Filled once when the class loads; each slot must stay below the array size of 5 given to
        // mapBindings, e.g. qualityIcon uses the last slot, 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.providerLogo, 1);
        sViewsWithIds.put(R.id.description, 2);
        sViewsWithIds.put(R.id.offer, 3);
        sViewsWithIds.put(R.id.qualityIcon, 4);
    }

    public ListItemAvailableProviderNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 and the four views found by id at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListItemAvailableProviderNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to parameters as 2 description, 3 offer, 0 providerCard, 1 providerLogo, 4
        // qualityIcon; e.g. the view with id R.id.description is read from slot 2.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[1]
            , (ImageView) bindings[4]
            );
        // Only the root's marker tag is cleared; the other four views are located by their ids in
        // sViewsWithIds.
        this.providerCard.setTag(null);
        setRootTag(root);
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
        // Clearing the flag is the whole pass, since no view here depends on a variable.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
