/*
 * Declares the three views of the My List screen and the static ways to get a binding for
 * R.layout.fragment_mylist. The three views are a RecyclerView, its empty-message layout and a
 * NoAuthOverlay. The inflate overloads route through ViewDataBinding.inflateInternal and the bind
 * overloads through the base bind, using the default component unless one is given. The
 * constructor stores the views a subclass passes, in parameter order.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.NoAuthOverlay;

/**
 * Binding for fragment_mylist, the My List grid with its empty message and the sign-in overlay.
 */
public abstract class FragmentMylistBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyListMessageLayout;

  @NonNull
  public final NoAuthOverlay noAuthOverlay;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The order is emptyListMessageLayout, noAuthOverlay, recyclerView; subclasses must pass their
   * slots in this order.
   */
  protected FragmentMylistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emptyListMessageLayout, NoAuthOverlay noAuthOverlay, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyListMessageLayout = emptyListMessageLayout;
    this.noAuthOverlay = noAuthOverlay;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentMylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns null unless the app has set one, and the overload below takes a
    // nullable component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMylistBinding>inflateInternal(inflater, R.layout.fragment_mylist, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root comes back detached.
    return ViewDataBinding.<FragmentMylistBinding>inflateInternal(inflater, R.layout.fragment_mylist, null, false, component);
  }

  public static FragmentMylistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMylistBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by layout id, so view should be the root inflated from fragment_mylist.
    return (FragmentMylistBinding)bind(component, view, R.layout.fragment_mylist);
  }
}
