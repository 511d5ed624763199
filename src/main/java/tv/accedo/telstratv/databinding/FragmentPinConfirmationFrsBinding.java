/*
 * Holds the six views of fragment_pin_confirmation_frs as final fields, set once by the protected
 * constructor, and offers static factories for the binding. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to their deprecated counterparts. Those either inflate the
 * layout through ViewDataBinding.inflateInternal or wrap an already inflated view through
 * ViewDataBinding.bind, then cast the result to this type.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.PinBoxView;

/**
 * Binding for fragment_pin_confirmation_frs, where the account PIN is entered to confirm a step.
 * The account setup header is hidden outside the first-run setup.
 */
public abstract class FragmentPinConfirmationFrsBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionDesp;

  @NonNull
  public final TextView actionTitle;

  @NonNull
  public final LinearLayout fragmentPinConfirmationFrsAccountSetup;

  @NonNull
  public final PinBoxView pinBoxView;

  @NonNull
  public final TextView pinForgottenLink;

  @NonNull
  public final TextView stepPrompt;

  /**
   * Views are stored in parameter order, so a subclass must pass them in exactly this order.
   * _localFieldCount goes unchanged to ViewDataBinding as the number of observed fields.
   */
  protected FragmentPinConfirmationFrsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView actionDesp, TextView actionTitle,
      LinearLayout fragmentPinConfirmationFrsAccountSetup, PinBoxView pinBoxView,
      TextView pinForgottenLink, TextView stepPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionDesp = actionDesp;
    this.actionTitle = actionTitle;
    this.fragmentPinConfirmationFrsAccountSetup = fragmentPinConfirmationFrsAccountSetup;
    this.pinBoxView = pinBoxView;
    this.pinForgottenLink = pinForgottenLink;
    this.stepPrompt = stepPrompt;
  }

  /**
   * root supplies layout parameters and, when attachToRoot is true, also receives the inflated
   * tree as a child.
   */
  @NonNull
  public static FragmentPinConfirmationFrsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPinConfirmationFrsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPinConfirmationFrsBinding>inflateInternal(inflater, R.layout.fragment_pin_confirmation_frs, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPinConfirmationFrsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPinConfirmationFrsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root view gets no layout parameters
    // from a container.
    return ViewDataBinding.<FragmentPinConfirmationFrsBinding>inflateInternal(inflater, R.layout.fragment_pin_confirmation_frs, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_pin_confirmation_frs tree, since that is the
   * layout id passed on.
   */
  public static FragmentPinConfirmationFrsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPinConfirmationFrsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPinConfirmationFrsBinding)bind(component, view, R.layout.fragment_pin_confirmation_frs);
  }
}
