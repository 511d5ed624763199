/*
 * Base binding type for the parental control layout, exposing its Done button, left and right
 * arrow images, ViewPager and TabLayout indicator as public final fields. Two concrete subclasses
 * exist, one for the default layout and one for sw600dp, and both pass the same five views into
 * the protected constructor. The inflate and bind methods hand this layout id to the library,
 * which returns the subclass it maps to the inflated layout. The overloads without a component use
 * the default DataBindingComponent.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_parental_control, the settings screen that changes the parental control
 * level: a pager of classification levels with arrows and a page indicator.
 */
public abstract class FragmentParentalControlBinding extends ViewDataBinding {
  @NonNull
  public final Button btnPRDone;

  @NonNull
  public final ImageView imgParentalControlLeftArrow;

  @NonNull
  public final ImageView imgParentalControlRightArrow;

  @NonNull
  public final ViewPager pagerParentalControl;

  @NonNull
  public final TabLayout pagerParentalCtlIndiactor;

  protected FragmentParentalControlBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnPRDone, ImageView imgParentalControlLeftArrow,
      ImageView imgParentalControlRightArrow, ViewPager pagerParentalControl,
      TabLayout pagerParentalCtlIndiactor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPRDone = btnPRDone;
    this.imgParentalControlLeftArrow = imgParentalControlLeftArrow;
    this.imgParentalControlRightArrow = imgParentalControlRightArrow;
    this.pagerParentalControl = pagerParentalControl;
    this.pagerParentalCtlIndiactor = pagerParentalCtlIndiactor;
  }

  @NonNull
  public static FragmentParentalControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The three-argument form is the usual entry point; it forwards to the deprecated form with
    // the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentParentalControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentParentalControlBinding>inflateInternal(inflater, R.layout.fragment_parental_control, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentParentalControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentParentalControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the inflated root's layout_ attributes are ignored until the root is added
    // to a container.
    return ViewDataBinding.<FragmentParentalControlBinding>inflateInternal(inflater, R.layout.fragment_parental_control, null, false, component);
  }

  public static FragmentParentalControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentParentalControlBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view inflated from fragment_parental_control. The instance built is
    // whichever subclass the library maps to that layout.
    return (FragmentParentalControlBinding)bind(component, view, R.layout.fragment_parental_control);
  }
}
