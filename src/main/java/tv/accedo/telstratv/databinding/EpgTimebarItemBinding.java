/*
 * Abstract binding type for one time-bar label. It exposes the time TextView and static factories
 * that inflate or bind the epg_timebar_item layout. Each non-deprecated overload supplies the
 * default component and delegates to its deprecated twin, which calls the base class with the
 * layout id.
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
 * Binding for epg_timebar_item, one time label of the guide time bar.
 */
public abstract class EpgTimebarItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView time;

  /**
   * Stores the label view that the subclass has already cast. The base constructor receives the
   * observable field count.
   */
  protected EpgTimebarItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.time = time;
  }

  @NonNull
  public static EpgTimebarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpgTimebarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing a parent lets the inflated root take that parent's layout parameters. attachToRoot
    // decides whether the root is also added to the parent.
    return ViewDataBinding.<EpgTimebarItemBinding>inflateInternal(inflater, R.layout.epg_timebar_item, root, attachToRoot, component);
  }

  @NonNull
  public static EpgTimebarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpgTimebarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result is detached and has no container layout parameters.
    return ViewDataBinding.<EpgTimebarItemBinding>inflateInternal(inflater, R.layout.epg_timebar_item, null, false, component);
  }

  public static EpgTimebarItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpgTimebarItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree instead of inflating a new one, and selects the binder by the
    // epg_timebar_item layout id.
    return (EpgTimebarItemBinding)bind(component, view, R.layout.epg_timebar_item);
  }
}
