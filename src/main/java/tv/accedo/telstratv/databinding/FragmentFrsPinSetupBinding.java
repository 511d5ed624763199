/*
 * Exposes the five views of the first-run PIN step as typed fields, with the static calls that
 * inflate R.layout.fragment_frs_pin_setup or bind a view inflated from it. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the overloads that take one. Those reach
 * inflateInternal or ViewDataBinding.bind and return the concrete subclass, whose constructor is
 * the only place the final fields are set.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.PinBoxView;

/**
 * Binding for fragment_frs_pin_setup, the first-run step that sets, then confirms, the account PIN.
 */
public abstract class FragmentFrsPinSetupBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionDesp;

  @NonNull
  public final TextView actionTitle;

  @NonNull
  public final Button continueBtn;

  @NonNull
  public final PinBoxView pinBoxView;

  @NonNull
  public final TextView stepPrompt;

  /**
   * Parameters follow the alphabetical order of the field names, which a subclass must match when
   * it passes its located views.
   */
  protected FragmentFrsPinSetupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionDesp, TextView actionTitle, Button continueBtn, PinBoxView pinBoxView,
      TextView stepPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionDesp = actionDesp;
    this.actionTitle = actionTitle;
    this.continueBtn = continueBtn;
    this.pinBoxView = pinBoxView;
    this.stepPrompt = stepPrompt;
  }

  @NonNull
  public static FragmentFrsPinSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot decides whether the inflated view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFrsPinSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFrsPinSetupBinding>inflateInternal(inflater, R.layout.fragment_frs_pin_setup, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFrsPinSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFrsPinSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller adds the view itself.
    return ViewDataBinding.<FragmentFrsPinSetupBinding>inflateInternal(inflater, R.layout.fragment_frs_pin_setup, null, false, component);
  }

  public static FragmentFrsPinSetupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFrsPinSetupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the library's ViewDataBinding result to this type.
    return (FragmentFrsPinSetupBinding)bind(component, view, R.layout.fragment_frs_pin_setup);
  }
}
