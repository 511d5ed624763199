/*
 * Exposes the pager, its tab indicator and the two buttons of fragment_launch as public final
 * fields, set once by whichever subclass constructor is used. Static inflate and bind factories
 * create or attach a binding. Overloads without a component pass DataBindingUtil's default
 * component to their deprecated twins, which give the fragment_launch layout id to
 * ViewDataBinding.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_launch, the welcome pages with their indicator and the log in and skip
 * actions.
 */
public abstract class FragmentLaunchBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLaunchLogIn;

  @NonNull
  public final Button btnSkipLogin;

  /**
   * Both subclasses fill this from slot 1.
   */
  @NonNull
  public final ViewPager pagerLaunch;

  /**
   * Both subclasses fill this from slot 2. Linking it to pagerLaunch is left to callers.
   */
  @NonNull
  public final TabLayout pagerLaunchIndiactor;

  /**
   * Parameters are in alphabetical field order, and each subclass casts its slots 3, 4, 1 and 2 to
   * match.
   */
  protected FragmentLaunchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLaunchLogIn, Button btnSkipLogin, ViewPager pagerLaunch,
      TabLayout pagerLaunchIndiactor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLaunchLogIn = btnLaunchLogIn;
    this.btnSkipLogin = btnSkipLogin;
    this.pagerLaunch = pagerLaunch;
    this.pagerLaunchIndiactor = pagerLaunchIndiactor;
  }

  @NonNull
  public static FragmentLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Only the layout id is fixed, while root and attachToRoot pass through unchanged.
    return ViewDataBinding.<FragmentLaunchBinding>inflateInternal(inflater, R.layout.fragment_launch, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and unattached, so the caller must place the root view.
    return ViewDataBinding.<FragmentLaunchBinding>inflateInternal(inflater, R.layout.fragment_launch, null, false, component);
  }

  public static FragmentLaunchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLaunchBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base class's result, so the view must come from the fragment_launch layout.
    return (FragmentLaunchBinding)bind(component, view, R.layout.fragment_launch);
  }
}
