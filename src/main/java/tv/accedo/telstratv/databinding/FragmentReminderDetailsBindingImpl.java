/*
 * Concrete binding for the reminder details layout. It finds the sixteen id-tagged views and the
 * root LinearLayout in one pass over the inflated tree and hands them to the parent constructor.
 * After that it runs the usual dirty-flag cycle. There are no variables or observed fields, so
 * invalidateAll sets one flag, requestRebind schedules executeBindings, and executeBindings only
 * clears that flag without touching any view.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

public class FragmentReminderDetailsBindingImpl extends FragmentReminderDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so ids
        // take slots 1 to 16; for example R.id.cancelButton goes into bindings[16].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reminderIcon, 1);
        sViewsWithIds.put(R.id.topTitle, 2);
        sViewsWithIds.put(R.id.programTitle, 3);
        sViewsWithIds.put(R.id.programStartTime, 4);
        sViewsWithIds.put(R.id.fiveMinButton, 5);
        sViewsWithIds.put(R.id.fiveMinButtonTitle, 6);
        sViewsWithIds.put(R.id.fiveMinButtonSubtitle, 7);
        sViewsWithIds.put(R.id.fifteenMinButton, 8);
        sViewsWithIds.put(R.id.fifteenMinButtonTitle, 9);
        sViewsWithIds.put(R.id.fifteenMinButtonSubtitle, 10);
        sViewsWithIds.put(R.id.oneHrButton, 11);
        sViewsWithIds.put(R.id.oneHrButtonTitle, 12);
        sViewsWithIds.put(R.id.oneHrButtonSubtitle, 13);
        sViewsWithIds.put(R.id.primaryButton, 14);
        sViewsWithIds.put(R.id.secondaryButton, 15);
        sViewsWithIds.put(R.id.cancelButton, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Starts with every bit set, but the constructor's call to invalidateAll replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentReminderDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 17 in this call is the array size: the root in slot 0 plus the sixteen mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentReminderDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because this layout observes nothing. Each cast index comes from
        // sViewsWithIds, so cancelButton receives bindings[16] and fifteenMinButton receives
        // bindings[8].
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view, so bind
        // can find it later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag is changed under the instance lock so that it cannot interleave with
                // the reset in executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is still owed. After executeBindings resets the flag
            // to 0, this returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id is reported as set while nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, a binding pass only marks the state clean.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
