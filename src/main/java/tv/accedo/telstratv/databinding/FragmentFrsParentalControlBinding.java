/*
 * Exposes the eight views of the first-run parental control step as typed fields, with the static
 * calls that inflate or bind R.layout.fragment_frs_parental_control. Two subclasses fill the same
 * fields: FragmentFrsParentalControlBindingImpl and FragmentFrsParentalControlBindingSw600dpImpl.
 * The data binding library picks which one inflate or bind returns from the layout variant the
 * resources resolve to, so code that uses this type works with either. Overloads without a
 * component forward DataBindingUtil.getDefaultComponent() to the overloads that take one.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_frs_parental_control, the parental control step of the first-run setup: a
 * pager of classification levels with arrows and a page indicator.
 */
public abstract class FragmentFrsParentalControlBinding extends ViewDataBinding {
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

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView setupComplete;

  @NonNull
  public final TextView stepPrompt;

  /**
   * Both subclasses call this with arguments in alphabetical order of field name, reading their
   * slots as 6, 2, 4, 3, 5, 7, 8, 1.
   */
  protected FragmentFrsParentalControlBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnPRDone, ImageView imgParentalControlLeftArrow,
      ImageView imgParentalControlRightArrow, ViewPager pagerParentalControl,
      TabLayout pagerParentalCtlIndiactor, ProgressBar progressBar, TextView setupComplete,
      TextView stepPrompt) {
    // Both subclasses pass 0 for _localFieldCount, so the base class observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPRDone = btnPRDone;
    this.imgParentalControlLeftArrow = imgParentalControlLeftArrow;
    this.imgParentalControlRightArrow = imgParentalControlRightArrow;
    this.pagerParentalControl = pagerParentalControl;
    this.pagerParentalCtlIndiactor = pagerParentalCtlIndiactor;
    this.progressBar = progressBar;
    this.setupComplete = setupComplete;
    this.stepPrompt = stepPrompt;
  }

  @NonNull
  public static FragmentFrsParentalControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot decides whether the inflated view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFrsParentalControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFrsParentalControlBinding>inflateInternal(inflater, R.layout.fragment_frs_parental_control, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFrsParentalControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFrsParentalControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument form with a null root and attachToRoot false.
    return ViewDataBinding.<FragmentFrsParentalControlBinding>inflateInternal(inflater, R.layout.fragment_frs_parental_control, null, false, component);
  }

  public static FragmentFrsParentalControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFrsParentalControlBinding bind(@NonNull View view, @Nullable Object component) {
    // The library returns the variant that matches the view's layout; the cast narrows it to this
    // type.
    return (FragmentFrsParentalControlBinding)bind(component, view, R.layout.fragment_frs_parental_control);
  }
}
