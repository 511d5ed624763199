/*
 * Gives typed access to the sectionTitle TextView of list_credit_history_section_title and creates
 * the binding by inflating that layout or by wrapping a view already inflated from it. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() to the overloads that
 * take one, which call inflateInternal or bind with R.layout.list_credit_history_section_title.
 * Nothing in the binding writes the title, since it has no variables.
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
 * Base binding for list_credit_history_section_title. Its root is the sectionTitle TextView,
 * and it declares no bindable variables.
 */
public abstract class ListCreditHistorySectionTitleBinding extends ViewDataBinding {
  @NonNull
  public final TextView sectionTitle;

  /**
   * The concrete binding passes the title view it found in the inflated tree, so callers reach it
   * through this final field without a lookup.
   */
  protected ListCreditHistorySectionTitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView sectionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sectionTitle = sectionTitle;
  }

  @NonNull
  public static ListCreditHistorySectionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListCreditHistorySectionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is attached to root only when attachToRoot is true; a non-null root still gives it
    // layout params.
    return ViewDataBinding.<ListCreditHistorySectionTitleBinding>inflateInternal(inflater, R.layout.list_credit_history_section_title, root, attachToRoot, component);
  }

  @NonNull
  public static ListCreditHistorySectionTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListCreditHistorySectionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root the view gets no parent layout params until it is added somewhere.
    return ViewDataBinding.<ListCreditHistorySectionTitleBinding>inflateInternal(inflater, R.layout.list_credit_history_section_title, null, false, component);
  }

  public static ListCreditHistorySectionTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListCreditHistorySectionTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id chooses the binding class, so the view must come from
    // list_credit_history_section_title for this cast to hold.
    return (ListCreditHistorySectionTitleBinding)bind(component, view, R.layout.list_credit_history_section_title);
  }
}
