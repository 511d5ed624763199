/*
 * Concrete binding for fragment_account_pin_reset, which nests a loading_splash include. A static
 * table gives the include slot 1 under the root and fifteen view ids slots 2 to 16, and
 * mapBindings fills a 17-entry array from the tree. The included binding is the only observed
 * local field, so its changes reach onFieldChange. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each handle this binding's own state and then forward to
 * the included binding. The dirty bits are 0x1, set when the include reports a change, and 0x2,
 * set by invalidateAll.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.textfield.TextInputLayout;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.PinBoxView;

public class FragmentAccountPinResetBindingImpl extends FragmentAccountPinResetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 17 is the slot count. setIncludes(0, ...) records that the include sits under the root
        // at slot 0, takes slot 1 and is inflated from R.layout.loading_splash.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(0, 
            new String[] {"loading_splash"},
            new int[] {1},
            new int[] {R.layout.loading_splash});
        // The guidelines get slots 2 to 5. guideLinePassword and guideLineShowPasswordStart have
        // no entry, so no view is looked up for them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideLineLoginText, 2);
        sViewsWithIds.put(R.id.guideLineItemsStart, 3);
        sViewsWithIds.put(R.id.guideLineItemsEnd, 4);
        sViewsWithIds.put(R.id.guideLineEmail, 5);
        sViewsWithIds.put(R.id.fragmentAccountPinResetTelstraId, 6);
        sViewsWithIds.put(R.id.resetUserNameTextView, 7);
        sViewsWithIds.put(R.id.input_layout_resetpin_password, 8);
        sViewsWithIds.put(R.id.editTxtResetPassword, 9);
        sViewsWithIds.put(R.id.txtNewPin, 10);
        sViewsWithIds.put(R.id.imgLoginShowPassword, 11);
        sViewsWithIds.put(R.id.txtPasswordError, 12);
        sViewsWithIds.put(R.id.pin_box, 13);
        sViewsWithIds.put(R.id.btnResetPinConfirm, 14);
        sViewsWithIds.put(R.id.btnResetPinCancel, 15);
        sViewsWithIds.put(R.id.txtForgotPassword, 16);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentAccountPinResetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentAccountPinResetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for the included binding. The two unmapped
        // guidelines are passed as null, and the rest are cast from their slots, e.g.
        // btnResetPinCancel comes from slot 15 as the first view argument.
        super(bindingComponent, root, 1
            , (Button) bindings[15]
            , (Button) bindings[14]
            , (EditText) bindings[9]
            , (TextView) bindings[6]
            , (Guideline) bindings[5]
            , (Guideline) bindings[4]
            , (Guideline) bindings[3]
            , (Guideline) bindings[2]
            , null
            , null
            , (LoadingSplashBinding) bindings[1]
            , (ImageView) bindings[11]
            , (TextInputLayout) bindings[8]
            , (PinBoxView) bindings[13]
            , (TextView) bindings[7]
            , (TextView) bindings[16]
            , (TextView) bindings[10]
            , (TextView) bindings[12]
            );
        // Here the root is a ConstraintLayout, taken from slot 0.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Cascades so that the included layout also rebinds all of its expressions, not only this
        // binding.
        icludeProgressSplashLyt.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, so a caller checking this binding
        // also waits on the nested one.
        if (icludeProgressSplashLyt.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on after the superclass stores it, so both bindings use the same
        // lifecycle.
        icludeProgressSplashLyt.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included binding, reserved by the constructor's count of 1. Any
        // other id returns false and triggers no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIcludeProgressSplashLyt((LoadingSplashBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIcludeProgressSplashLyt(LoadingSplashBinding IcludeProgressSplashLyt, int fieldId) {
        switch (fieldId) {
            // 0 means every field of the included binding changed
            case 0: {
                synchronized(this) {
                        // Sets bit 0x1 and returns true so that a rebind is scheduled. For
                        // example, flags of 0 become 0x1, and executeBindings later resets them to
                        // 0.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        // Any other field id returns false, so the included binding's field-specific changes do
        // not mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears both bits first, then runs the include's pending bindings through
            // executeBindingsOn so the nested views update in the same pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(icludeProgressSplashLyt);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): IcludeProgressSplashLyt
        flag 1 (0x2L): null
    flag mapping end*/
}
