/*
 * Exposes the nine views of the first-run terms step as typed final fields, with the static calls
 * that inflate R.layout.fragment_frs_account_set_up or bind an existing view of it. Each overload
 * without a component forwards DataBindingUtil.getDefaultComponent(). The overloads that take a
 * component reach inflateInternal or ViewDataBinding.bind, which return the concrete subclass. The
 * fields are set once, by the constructor that subclass calls.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_frs_account_set_up, the terms of use step of the first-run setup: the
 * over-18 and offer notification check boxes and the continue and skip actions.
 */
public abstract class FragmentFrsAccountSetUpBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBoxAgeVerification;

  @NonNull
  public final CheckBox checkBoxOfferNotification;

  @NonNull
  public final Button continueBtn;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final Button skipForNow;

  @NonNull
  public final TextView stepPrompt;

  @NonNull
  public final TextView txtAccountDesc;

  @NonNull
  public final TextView txtAgeVerification;

  @NonNull
  public final TextView txtOfferNotification;

  /**
   * Parameters are in alphabetical order of field name; FragmentFrsAccountSetUpBindingImpl reads
   * its slots in a different order to match, so the signature and that call have to change
   * together.
   */
  protected FragmentFrsAccountSetUpBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkBoxAgeVerification, CheckBox checkBoxOfferNotification,
      Button continueBtn, TextView pageTitle, Button skipForNow, TextView stepPrompt,
      TextView txtAccountDesc, TextView txtAgeVerification, TextView txtOfferNotification) {
    // _localFieldCount sizes the base class's table of observed fields;
    // FragmentFrsAccountSetUpBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBoxAgeVerification = checkBoxAgeVerification;
    this.checkBoxOfferNotification = checkBoxOfferNotification;
    this.continueBtn = continueBtn;
    this.pageTitle = pageTitle;
    this.skipForNow = skipForNow;
    this.stepPrompt = stepPrompt;
    this.txtAccountDesc = txtAccountDesc;
    this.txtAgeVerification = txtAgeVerification;
    this.txtOfferNotification = txtOfferNotification;
  }

  @NonNull
  public static FragmentFrsAccountSetUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; with attachToRoot true the inflated view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFrsAccountSetUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFrsAccountSetUpBinding>inflateInternal(inflater, R.layout.fragment_frs_account_set_up, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFrsAccountSetUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFrsAccountSetUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no layout params are created for the root
    // view.
    return ViewDataBinding.<FragmentFrsAccountSetUpBinding>inflateInternal(inflater, R.layout.fragment_frs_account_set_up, null, false, component);
  }

  public static FragmentFrsAccountSetUpBinding bind(@NonNull View view) {
    // Uses the default component set on DataBindingUtil, which is null if none was set.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFrsAccountSetUpBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the generic ViewDataBinding the library returns.
    return (FragmentFrsAccountSetUpBinding)bind(component, view, R.layout.fragment_frs_account_set_up);
  }
}
