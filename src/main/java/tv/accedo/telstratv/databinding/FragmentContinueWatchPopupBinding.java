/*
 * Abstract binding type for the continue-watching popup. Its description text and two buttons are
 * final fields, set once by the subclass constructor. Static inflate overloads create the view
 * tree from fragment_continue_watch_popup, and bind overloads attach to an existing tree. Each
 * non-deprecated entry supplies the default component and calls a deprecated overload that does
 * the work.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_continue_watch_popup, the dialog that offers to resume or restart playback.
 */
public abstract class FragmentContinueWatchPopupBinding extends ViewDataBinding {
  @NonNull
  public final TextView continueWatchDesp;

  @NonNull
  public final Button fromStart;

  @NonNull
  public final Button resume;

  /**
   * Receives the three views, already cast by the subclass, in the order description, fromStart,
   * resume. Swapping the two Button arguments would swap the fields without any type error.
   */
  protected FragmentContinueWatchPopupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView continueWatchDesp, Button fromStart, Button resume) {
    super(_bindingComponent, _root, _localFieldCount);
    this.continueWatchDesp = continueWatchDesp;
    this.fromStart = fromStart;
    this.resume = resume;
  }

  @NonNull
  public static FragmentContinueWatchPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContinueWatchPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root. When false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentContinueWatchPopupBinding>inflateInternal(inflater, R.layout.fragment_continue_watch_popup, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContinueWatchPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContinueWatchPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the popup's root is neither attached nor given container layout
    // parameters.
    return ViewDataBinding.<FragmentContinueWatchPopupBinding>inflateInternal(inflater, R.layout.fragment_continue_watch_popup, null, false, component);
  }

  public static FragmentContinueWatchPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContinueWatchPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // Selects the binder by layout id, so the view passed must be the root of a
    // fragment_continue_watch_popup tree.
    return (FragmentContinueWatchPopupBinding)bind(component, view, R.layout.fragment_continue_watch_popup);
  }
}
