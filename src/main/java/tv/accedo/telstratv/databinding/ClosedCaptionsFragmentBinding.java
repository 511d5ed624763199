/*
 * Exposes the closed captions screen's two spinners and its subtitle settings entry as typed
 * fields, plus one bindable flag, showCcStyling. The setter for that flag is abstract, so the
 * subclass can mark the binding dirty and schedule a rebind. The static inflate and bind overloads
 * all end in ViewDataBinding helpers keyed by the closed_captions_fragment layout id; the shorter
 * forms fill in the default component.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for closed_captions_fragment. show_cc_styling shows or hides the entry that opens the
 * caption style settings.
 */
public abstract class ClosedCaptionsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Spinner captionLanguages;

  @NonNull
  public final Spinner captionModes;

  @NonNull
  public final TextView updateSubtitleSettings;

  /**
   * Backing value for the bindable property, false until set. setShowCcStyling writes it and marks
   * it dirty, so assigning the field directly does not by itself update the view.
   */
  @Bindable
  protected boolean mShowCcStyling;

  protected ClosedCaptionsFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Spinner captionLanguages, Spinner captionModes,
      TextView updateSubtitleSettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.captionLanguages = captionLanguages;
    this.captionModes = captionModes;
    this.updateSubtitleSettings = updateSubtitleSettings;
  }

  /**
   * An implementation must store the value and request a rebind; getShowCcStyling returns the
   * stored field, not the view's current visibility.
   */
  public abstract void setShowCcStyling(boolean showCcStyling);

  public boolean getShowCcStyling() {
    return mShowCcStyling;
  }

  @NonNull
  public static ClosedCaptionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ClosedCaptionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ClosedCaptionsFragmentBinding>inflateInternal(inflater, R.layout.closed_captions_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ClosedCaptionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ClosedCaptionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ClosedCaptionsFragmentBinding>inflateInternal(inflater, R.layout.closed_captions_fragment, null, false, component);
  }

  public static ClosedCaptionsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClosedCaptionsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from a closed_captions_fragment inflation, because the layout id decides
    // which binding is built.
    return (ClosedCaptionsFragmentBinding)bind(component, view, R.layout.closed_captions_fragment);
  }
}
