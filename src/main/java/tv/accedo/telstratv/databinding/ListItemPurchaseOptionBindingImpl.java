/*
 * Binds one PurchaseOptionViewObject to a row of two texts and an icon. setPurchaseOption, or
 * setVariable with id 10, stores the option, raises flag 0x1 and schedules a rebind; invalidateAll
 * raises 0x2 instead. executeBindings later takes and clears the flags under the lock and, when
 * either bit is set, copies type, price and drawable id into the views. mDirtyFlags is the state
 * shared between these calls, and every access to it synchronizes on the binding.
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

import tv.accedo.telstratv.model.PurchaseOptionViewObject;

/**
 * Shows the type and price of purchaseOption, and its quality icon only when the option has one
 * (getQualityDrawableId() is 0 for none).
 */
public class ListItemPurchaseOptionBindingImpl extends ListItemPurchaseOptionBinding {

    /**
     * Both are null: the layout includes no other layout and no view is looked up by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ListItemPurchaseOptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 root, 1 purchaseOptionText, 2 qualityIcon, 3 price.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * The array comes from mapBindings in slot order, and each slot is cast to the type the base
     * constructor expects, so a view of another type throws ClassCastException here.
     */
    private ListItemPurchaseOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (ImageView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Tags are reset once the views are collected, setRootTag links the root back to this
        // binding, and invalidateAll makes sure the first pass runs.
        this.mboundView0.setTag(null);
        this.price.setTag(null);
        this.purchaseOptionText.setTag(null);
        this.qualityIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so a pending 0x1 is replaced by 0x2; the 0x3
                // mask in executeBindings treats either one as dirty.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any set or invalidate until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 10 is the one setPurchaseOption reports through notifyPropertyChanged; any other id
        // returns false and changes nothing. A value of another type under id 10 fails the cast
        // with ClassCastException.
        if (10 == variableId) {
            setPurchaseOption((PurchaseOptionViewObject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPurchaseOption(@Nullable PurchaseOptionViewObject PurchaseOption) {
        // A null option is accepted; executeBindings then blanks both texts and hides the icon.
        this.mPurchaseOption = PurchaseOption;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared together under the lock, so a setter running during this
        // pass raises a fresh flag and gets another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PurchaseOptionViewObject purchaseOption = mPurchaseOption;
        String purchaseOptionType = null;
        String purchaseOptionPrice = null;
        // These defaults are what a null option produces: null texts, drawable 0 and a GONE icon.
        int purchaseOptionQualityDrawableId = 0;
        int qualityIconVisibility = View.GONE;

        // With no bit of 0x3 set, for example when nothing is pending, no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {
                if (purchaseOption != null) {
                    purchaseOptionType = purchaseOption.getType();
                    purchaseOptionPrice = purchaseOption.getPrice();
                    purchaseOptionQualityDrawableId = purchaseOption.getQualityDrawableId();
                }
                // Example: a drawable id of 0 gives GONE, and any nonzero resource id gives
                // VISIBLE.
                qualityIconVisibility = purchaseOptionQualityDrawableId != 0 ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.purchaseOptionText, purchaseOptionType);
            // Resource 0 clears the image, so a recycled row keeps no old icon.
            this.qualityIcon.setImageResource(purchaseOptionQualityDrawableId);
            this.qualityIcon.setVisibility(qualityIconVisibility);
            TextViewBindingAdapter.setText(this.price, purchaseOptionPrice);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: purchaseOption
        0x2L: full rebind
    flag mapping end*/
}
