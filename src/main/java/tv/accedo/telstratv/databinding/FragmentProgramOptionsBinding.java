/*
 * Holds nine views of fragment_program_options as final fields: a cancel Button and two option
 * rows, each a LinearLayout with an icon and a title and subtitle TextView. The protected
 * constructor sets the fields once. Static inflate overloads make a new tree and bind overloads
 * wrap an existing root. The component-free overloads forward
 * DataBindingUtil.getDefaultComponent() to deprecated ones, which call ViewDataBinding with this
 * layout's id and cast the result.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_program_options, the dialog with up to two actions for a guide program
 * (watch or pair and launch, reminders, more information) and a cancel button.
 */
public abstract class FragmentProgramOptionsBinding extends ViewDataBinding {
  @NonNull
  public final Button cancel;

  @NonNull
  public final LinearLayout primaryOption;

  @NonNull
  public final ImageView primaryOptionIcon;

  @NonNull
  public final TextView primaryOptionSubtitle;

  @NonNull
  public final TextView primaryOptionTitle;

  @NonNull
  public final LinearLayout secondaryOption;

  @NonNull
  public final ImageView secondaryOptionIcon;

  @NonNull
  public final TextView secondaryOptionSubtitle;

  @NonNull
  public final TextView secondaryOptionTitle;

  /**
   * Title and subtitle share the TextView type in both rows, so a subclass that swaps them still
   * compiles. The fields are assigned in exactly this parameter order.
   */
  protected FragmentProgramOptionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button cancel, LinearLayout primaryOption, ImageView primaryOptionIcon,
      TextView primaryOptionSubtitle, TextView primaryOptionTitle, LinearLayout secondaryOption,
      ImageView secondaryOptionIcon, TextView secondaryOptionSubtitle,
      TextView secondaryOptionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.primaryOption = primaryOption;
    this.primaryOptionIcon = primaryOptionIcon;
    this.primaryOptionSubtitle = primaryOptionSubtitle;
    this.primaryOptionTitle = primaryOptionTitle;
    this.secondaryOption = secondaryOption;
    this.secondaryOptionIcon = secondaryOptionIcon;
    this.secondaryOptionSubtitle = secondaryOptionSubtitle;
    this.secondaryOptionTitle = secondaryOptionTitle;
  }

  @NonNull
  public static FragmentProgramOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout parameters, and with attachToRoot true the new tree is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProgramOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProgramOptionsBinding>inflateInternal(inflater, R.layout.fragment_program_options, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProgramOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProgramOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so no container layout parameters are applied.
    return ViewDataBinding.<FragmentProgramOptionsBinding>inflateInternal(inflater, R.layout.fragment_program_options, null, false, component);
  }

  public static FragmentProgramOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProgramOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind returns for fragment_program_options, so view
    // must be the root of that layout.
    return (FragmentProgramOptionsBinding)bind(component, view, R.layout.fragment_program_options);
  }
}
