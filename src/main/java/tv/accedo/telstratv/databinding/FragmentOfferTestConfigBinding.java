/*
 * Base binding type for the offer test config layout, exposing its one EditText, muidInput. The
 * static inflate and bind methods route to inflateInternal or the library's bind with this layout
 * id, and the shorter overloads fill in the default DataBindingComponent. The protected
 * constructor only stores the text field given by a subclass.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_offer_test_config, the test screen where an MUID is entered.
 */
public abstract class FragmentOfferTestConfigBinding extends ViewDataBinding {
  @NonNull
  public final EditText muidInput;

  protected FragmentOfferTestConfigBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText muidInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.muidInput = muidInput;
  }

  @NonNull
  public static FragmentOfferTestConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null, and in that case attachToRoot has nothing to attach to.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOfferTestConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOfferTestConfigBinding>inflateInternal(inflater, R.layout.fragment_offer_test_config, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOfferTestConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOfferTestConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned binding's root is not yet in any view
    // hierarchy.
    return ViewDataBinding.<FragmentOfferTestConfigBinding>inflateInternal(inflater, R.layout.fragment_offer_test_config, null, false, component);
  }

  public static FragmentOfferTestConfigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOfferTestConfigBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding over the existing view rather than inflating a new one.
    return (FragmentOfferTestConfigBinding)bind(component, view, R.layout.fragment_offer_test_config);
  }
}
