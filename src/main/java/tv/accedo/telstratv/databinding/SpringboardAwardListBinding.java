/*
 * Exposes the awardContent TextView of R.layout.springboard_award_list and provides inflate and
 * bind factories, each of which resolves to ViewDataBinding with that layout id. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent(), so the deprecated overloads that
 * take a component hold the single real call.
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

/**
 * Typed view holder for R.layout.springboard_award_list, a merge layout inflated into
 * SpringboardAwardView. It declares no bindable variables.
 */
public abstract class SpringboardAwardListBinding extends ViewDataBinding {
  @NonNull
  public final TextView awardContent;

  /**
   * Stores the TextView the subclass found. The field is final, so it never changes after
   * construction.
   */
  protected SpringboardAwardListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView awardContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.awardContent = awardContent;
  }

  @NonNull
  public static SpringboardAwardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If this is a merge layout, LayoutInflater requires a non-null root with attachToRoot true;
    // otherwise inflation fails.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SpringboardAwardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SpringboardAwardListBinding>inflateInternal(inflater, R.layout.springboard_award_list, root, attachToRoot, component);
  }

  @NonNull
  public static SpringboardAwardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SpringboardAwardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so for a merge layout this overload cannot succeed.
    return ViewDataBinding.<SpringboardAwardListBinding>inflateInternal(inflater, R.layout.springboard_award_list, null, false, component);
  }

  public static SpringboardAwardListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpringboardAwardListBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the ViewDataBinding result; the view must belong to springboard_award_list for the
    // cast to hold.
    return (SpringboardAwardListBinding)bind(component, view, R.layout.springboard_award_list);
  }
}
