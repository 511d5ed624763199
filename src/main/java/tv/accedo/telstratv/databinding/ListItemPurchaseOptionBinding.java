/*
 * Exposes the price, option-text and quality-icon views of a purchase option row, plus one
 * bindable purchase option value. Callers set the value through setPurchaseOption; the subclass
 * decides when and how the views reflect it, and getPurchaseOption returns the stored field. The
 * short inflate and bind entry points add DataBindingUtil's default component and delegate to
 * ViewDataBinding.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.PurchaseOptionViewObject;

/**
 * Base binding for list_item_purchase_option. The three views show the type, quality icon and
 * price of the bound purchase option.
 */
public abstract class ListItemPurchaseOptionBinding extends ViewDataBinding {
  @NonNull
  public final TextView price;

  @NonNull
  public final TextView purchaseOptionText;

  @NonNull
  public final ImageView qualityIcon;

  /**
   * Written only by the subclass setter; may be null.
   */
  @Bindable
  protected PurchaseOptionViewObject mPurchaseOption;

  /**
   * Subclasses pass the three views in price, option text, quality icon order.
   */
  protected ListItemPurchaseOptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView price, TextView purchaseOptionText, ImageView qualityIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.price = price;
    this.purchaseOptionText = purchaseOptionText;
    this.qualityIcon = qualityIcon;
  }

  /**
   * The abstract setter lets each subclass record the value and update its views in its own way.
   */
  public abstract void setPurchaseOption(@Nullable PurchaseOptionViewObject purchaseOption);

  @Nullable
  public PurchaseOptionViewObject getPurchaseOption() {
    // Returns the last value set, whether or not the views have been updated yet.
    return mPurchaseOption;
  }

  @NonNull
  public static ListItemPurchaseOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemPurchaseOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params for the row.
    return ViewDataBinding.<ListItemPurchaseOptionBinding>inflateInternal(inflater, R.layout.list_item_purchase_option, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemPurchaseOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemPurchaseOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The row is returned unattached and without parent-resolved layout params.
    return ViewDataBinding.<ListItemPurchaseOptionBinding>inflateInternal(inflater, R.layout.list_item_purchase_option, null, false, component);
  }

  public static ListItemPurchaseOptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemPurchaseOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the binding found for this layout id to this type.
    return (ListItemPurchaseOptionBinding)bind(component, view, R.layout.list_item_purchase_option);
  }
}
