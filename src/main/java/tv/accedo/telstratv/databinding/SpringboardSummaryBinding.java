/*
 * Gives typed access to the springboard summary layout: a RecyclerView, five TextViews, two plain
 * divider Views and a bindable view-model slot. The static factories inflate springboard_summary
 * or wrap an existing view of it, returning data binding's concrete subclass, which implements
 * setViewModel. getViewModel returns what that subclass stored, or null before any model is set,
 * so callers obtain the binding before setting the model.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SpringboardViewModel;

public abstract class SpringboardSummaryBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned once in the constructor from the subclass's view
   * lookup.
   */
  @NonNull
  public final RecyclerView summaryAvailableOnList;

  @NonNull
  public final TextView summaryAvailableOnTitle;

  @NonNull
  public final TextView summaryClassfication;

  @NonNull
  public final TextView summaryClassificationTitle;

  @NonNull
  public final TextView summaryCol1Title;

  @NonNull
  public final TextView summaryCol1Value;

  /**
   * Typed as plain View, so only general View operations such as visibility apply without a cast.
   */
  @NonNull
  public final View summaryDivider1;

  @NonNull
  public final View summaryDivider2;

  /**
   * Null until setViewModel runs in the concrete subclass.
   */
  @Bindable
  protected SpringboardViewModel mViewModel;

  /**
   * The subclass passes the views by position in this order, so reordering these parameters means
   * changing that call to match.
   */
  protected SpringboardSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView summaryAvailableOnList, TextView summaryAvailableOnTitle,
      TextView summaryClassfication, TextView summaryClassificationTitle,
      TextView summaryCol1Title, TextView summaryCol1Value, View summaryDivider1,
      View summaryDivider2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.summaryAvailableOnList = summaryAvailableOnList;
    this.summaryAvailableOnTitle = summaryAvailableOnTitle;
    this.summaryClassfication = summaryClassfication;
    this.summaryClassificationTitle = summaryClassificationTitle;
    this.summaryCol1Title = summaryCol1Title;
    this.summaryCol1Value = summaryCol1Value;
    this.summaryDivider1 = summaryDivider1;
    this.summaryDivider2 = summaryDivider2;
  }

  public abstract void setViewModel(@Nullable SpringboardViewModel viewModel);

  @Nullable
  public SpringboardViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SpringboardSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's current default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SpringboardSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only contributes layout parameters to the inflated tree.
    return ViewDataBinding.<SpringboardSummaryBinding>inflateInternal(inflater, R.layout.springboard_summary, root, attachToRoot, component);
  }

  @NonNull
  public static SpringboardSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SpringboardSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached anywhere.
    return ViewDataBinding.<SpringboardSummaryBinding>inflateInternal(inflater, R.layout.springboard_summary, null, false, component);
  }

  public static SpringboardSummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpringboardSummaryBinding bind(@NonNull View view, @Nullable Object component) {
    // Data binding picks the concrete class from the layout id; the cast assumes view is the root
    // of this layout.
    return (SpringboardSummaryBinding)bind(component, view, R.layout.springboard_summary);
  }
}
