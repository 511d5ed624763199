/*
 * Exposes fragment_library's tab bar, refresh wrapper, list, two empty-state panels with their
 * texts, log-in button and progress bar as public final fields, set once by the subclass
 * constructor. Static inflate and bind factories create or attach a binding. Overloads without a
 * component hand DataBindingUtil's default component to their deprecated twins, which pass the
 * fragment_library layout id to ViewDataBinding. Showing or hiding the states is done by callers
 * through these fields.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_library, the wishlist and purchases tabs over one list, with the empty and
 * loading states and the log in button shown in place of the list.
 */
public abstract class FragmentLibraryBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyLibraryDesp;

  /**
   * The panel the subclass fills from slot 6. emptyLibraryDesp, at slot 7, is its text.
   */
  @NonNull
  public final LinearLayout emptyLibraryView;

  @NonNull
  public final TextView emptyWishlistDesp;

  /**
   * The panel the subclass fills from slot 4. emptyWishlistDesp, at slot 5, is its text.
   */
  @NonNull
  public final LinearLayout emptyWishlistView;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final Button loginBtn;

  /**
   * Filled from slot 3, right after swipeRefresh at slot 2. This binding sets no adapter.
   */
  @NonNull
  public final RecyclerView recyclerLibraryMain;

  /**
   * Filled from slot 2. Refresh callbacks are attached by callers.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tablayoutLibrary;

  /**
   * Parameters follow alphabetical field order, and the subclass must cast its slots to match. Two
   * LinearLayout fields and two TextView fields sit side by side here, so a swapped index would
   * still compile and bind the wrong view.
   */
  protected FragmentLibraryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyLibraryDesp, LinearLayout emptyLibraryView, TextView emptyWishlistDesp,
      LinearLayout emptyWishlistView, ProgressBar loadingIndicator, Button loginBtn,
      RecyclerView recyclerLibraryMain, SwipeRefreshLayout swipeRefresh,
      TabLayout tablayoutLibrary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyLibraryDesp = emptyLibraryDesp;
    this.emptyLibraryView = emptyLibraryView;
    this.emptyWishlistDesp = emptyWishlistDesp;
    this.emptyWishlistView = emptyWishlistView;
    this.loadingIndicator = loadingIndicator;
    this.loginBtn = loginBtn;
    this.recyclerLibraryMain = recyclerLibraryMain;
    this.swipeRefresh = swipeRefresh;
    this.tablayoutLibrary = tablayoutLibrary;
  }

  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Only the layout id is fixed, while root and attachToRoot pass through unchanged.
    return ViewDataBinding.<FragmentLibraryBinding>inflateInternal(inflater, R.layout.fragment_library, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller adds the root view.
    return ViewDataBinding.<FragmentLibraryBinding>inflateInternal(inflater, R.layout.fragment_library, null, false, component);
  }

  public static FragmentLibraryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLibraryBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base class's result, so the view must come from the fragment_library layout.
    return (FragmentLibraryBinding)bind(component, view, R.layout.fragment_library);
  }
}
