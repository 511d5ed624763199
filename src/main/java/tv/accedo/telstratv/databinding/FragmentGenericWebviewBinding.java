/*
 * Exposes the progress bar and web view of fragment_generic_webview as public final fields, which
 * the subclass constructor sets once. Static inflate and bind methods create a binding or attach
 * one to existing views. Each overload without a component argument passes DataBindingUtil's
 * default component to its deprecated twin. That twin hands the fragment_generic_webview layout id
 * to ViewDataBinding.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_generic_webview, a web page with a loading indicator over it.
 */
public abstract class FragmentGenericWebviewBinding extends ViewDataBinding {
  /**
   * FragmentGenericWebviewBindingImpl fills this from slot 2 of its mapped views.
   */
  @NonNull
  public final ProgressBar progressSingUp;

  @NonNull
  public final WebView webSignUp;

  /**
   * The local field count is passed straight to ViewDataBinding, and the subclass passes 0.
   */
  protected FragmentGenericWebviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressSingUp, WebView webSignUp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressSingUp = progressSingUp;
    this.webSignUp = webSignUp;
  }

  @NonNull
  public static FragmentGenericWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentGenericWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed through unchanged. Only the layout id is fixed here.
    return ViewDataBinding.<FragmentGenericWebviewBinding>inflateInternal(inflater, R.layout.fragment_generic_webview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGenericWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentGenericWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller has to place the returned root
    // view itself.
    return ViewDataBinding.<FragmentGenericWebviewBinding>inflateInternal(inflater, R.layout.fragment_generic_webview, null, false, component);
  }

  public static FragmentGenericWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGenericWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base class's result to this type. The view must therefore come from the
    // fragment_generic_webview layout.
    return (FragmentGenericWebviewBinding)bind(component, view, R.layout.fragment_generic_webview);
  }
}
