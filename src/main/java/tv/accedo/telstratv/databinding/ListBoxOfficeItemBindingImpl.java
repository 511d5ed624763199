/*
 * Maps the list_box_office_item tree into ListBoxOfficeItemBinding's six view fields and runs a
 * rebind cycle with nothing to bind, since no variable or expression is declared. mapBindings
 * walks the tree once, placing the root LinearLayout in slot 0 and each id from sViewsWithIds in
 * its slot. The private constructor casts those slots and passes them to the base class.
 * invalidateAll sets the full-rebind flag and schedules a pass that executeBindings ends by
 * clearing every flag.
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

import tv.accedo.telstratv.R;

public class ListBoxOfficeItemBindingImpl extends ListBoxOfficeItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 6 follow layout order; with the root in slot 0, mapBindings needs 7.
        sViewsWithIds.put(R.id.buyStrip, 1);
        sViewsWithIds.put(R.id.buySeason, 2);
        sViewsWithIds.put(R.id.rendition, 3);
        sViewsWithIds.put(R.id.price, 4);
        sViewsWithIds.put(R.id.errorMsg, 5);
        sViewsWithIds.put(R.id.seeAllEpisodeLink, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ListBoxOfficeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ListBoxOfficeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reordered from slot order to the base constructor's field-name order; moving a slot here
        // assigns a view to the wrong field.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        synchronized(this) {
            // There are no bindings to apply, so clearing the flags completes the pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
