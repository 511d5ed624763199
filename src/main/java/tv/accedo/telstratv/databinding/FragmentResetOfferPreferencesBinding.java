/*
 * Binding class for the reset offer preferences layout. It exposes the cancel and reset TextViews
 * as final fields. Its inflate and bind factories all resolve to the library with
 * R.layout.fragment_reset_offer_preferences, and the library builds the concrete subclass that
 * fills those fields in.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

public abstract class FragmentResetOfferPreferencesBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView reset;

  /**
   * The subclass passes cancel before reset, and these arguments must keep that order to land in
   * the right fields.
   */
  protected FragmentResetOfferPreferencesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancel, TextView reset) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.reset = reset;
  }

  /**
   * Inflates with the default binding component. When attachToRoot is true, the new tree becomes a
   * child of root.
   */
  @NonNull
  public static FragmentResetOfferPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentResetOfferPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The resource id passed here is what ties every factory in this class to the reset offer
    // preferences layout.
    return ViewDataBinding.<FragmentResetOfferPreferencesBinding>inflateInternal(inflater, R.layout.fragment_reset_offer_preferences, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentResetOfferPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentResetOfferPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root
    // view.
    return ViewDataBinding.<FragmentResetOfferPreferencesBinding>inflateInternal(inflater, R.layout.fragment_reset_offer_preferences, null, false, component);
  }

  public static FragmentResetOfferPreferencesBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentResetOfferPreferencesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the general result of the library bind to this layout's binding type.
    return (FragmentResetOfferPreferencesBinding)bind(component, view, R.layout.fragment_reset_offer_preferences);
  }
}
