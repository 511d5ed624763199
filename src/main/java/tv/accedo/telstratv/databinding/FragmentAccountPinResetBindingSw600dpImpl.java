/*
 * Concrete binding for the account PIN reset screen in its sw600dp layout. mapBindings fills
 * eighteen slots: slot 0 is the root ConstraintLayout, slot 1 is the included loading_splash
 * binding, and slots 2 to 17 are views found by id. The constructor passes these to the parent in
 * the parent's parameter order, with null in one position. The included splash binding is the one
 * local field: invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all
 * forward to it. A change it reports with field id 0 sets dirty bit 0x1 here.
 */
package tv.accedo.telstratv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Variant for the sw600dp layout. It has guideLinePassword and guideLineShowPasswordStart in place
 * of guideLineEmail, which stays null here.
 */
public class FragmentAccountPinResetBindingSw600dpImpl extends FragmentAccountPinResetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size of 18 matches the slot count given to mapBindings. Only index 0, the root, has
        // includes.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        // The single include under the root, tagged loading_splash, is inflated from
        // R.layout.loading_splash and stored in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"loading_splash"},
            new int[] {1},
            new int[] {R.layout.loading_splash});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideLineLoginText, 2);
        sViewsWithIds.put(R.id.guideLineItemsStart, 3);
        sViewsWithIds.put(R.id.guideLineItemsEnd, 4);
        sViewsWithIds.put(R.id.guideLinePassword, 5);
        sViewsWithIds.put(R.id.guideLineShowPasswordStart, 6);
        sViewsWithIds.put(R.id.fragmentAccountPinResetTelstraId, 7);
        sViewsWithIds.put(R.id.resetUserNameTextView, 8);
        sViewsWithIds.put(R.id.input_layout_resetpin_password, 9);
        sViewsWithIds.put(R.id.editTxtResetPassword, 10);
        sViewsWithIds.put(R.id.txtNewPin, 11);
        sViewsWithIds.put(R.id.imgLoginShowPassword, 12);
        sViewsWithIds.put(R.id.txtPasswordError, 13);
        sViewsWithIds.put(R.id.pin_box, 14);
        sViewsWithIds.put(R.id.btnResetPinConfirm, 15);
        sViewsWithIds.put(R.id.btnResetPinCancel, 16);
        sViewsWithIds.put(R.id.txtForgotPassword, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentAccountPinResetBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentAccountPinResetBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 makes room for one observed field, which onFieldChange handles
        // as localFieldId 0. The arguments follow the parent's order, not slot order. For example,
        // the cancel button from slot 16 comes before the confirm button from slot 15.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[15]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[7]
            , null
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (tv.accedo.telstratv.databinding.LoadingSplashBinding) bindings[1]
            , (android.widget.ImageView) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (tv.accedo.telstratv.ui.widget.PinBoxView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending 0x1 with the full-refresh bit 0x2, and also invalidates the
                // splash binding so both rebind.
                mDirtyFlags = 0x2L;
        }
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
        // A pending rebind in the included splash counts as pending here, even when this binding's
        // own flags are clear.
        if (icludeProgressSplashLyt.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any id without storing a value, because this layout declares no
            // variables.
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding ties the included binding to the same lifecycle owner as the screen.
        icludeProgressSplashLyt.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the included splash binding. No other local field exists, so any
            // other id falls through to false.
            case 0 :
                return onChangeIcludeProgressSplashLyt((tv.accedo.telstratv.databinding.LoadingSplashBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIcludeProgressSplashLyt(tv.accedo.telstratv.databinding.LoadingSplashBinding IcludeProgressSplashLyt, int fieldId) {
        // Field id 0 means the included binding as a whole changed. Other field ids are ignored
        // and reported as unhandled.
        if (fieldId == 0) {
            synchronized(this) {
                    // Whichever bit is set, executeBindings clears them all.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending work within this pass. The screen itself has no
        // expressions, so clearing its flags is the only other step.
        executeBindingsOn(icludeProgressSplashLyt);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icludeProgressSplashLyt
        flag 1 (0x2L): null
    flag mapping end*/
}
