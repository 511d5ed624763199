/*
 * Declares the typed views of the web sign-in layout and the static ways to inflate or bind it.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.fragment_login_webview, and every bind overload ends in the base bind. In both cases
 * the concrete binding object comes from the data binding library and is cast to this type. The
 * constructor only stores the three views a subclass hands it.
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
import tv.accedo.telstratv.ui.widget.IconStateToolbar;

/**
 * Binding for fragment_login_webview, the web sign-in page under its own toolbar.
 */
public abstract class FragmentLoginWebviewBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final IconStateToolbar toolbar;

  @NonNull
  public final WebView webview;

  protected FragmentLoginWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressbar, IconStateToolbar toolbar, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressbar = progressbar;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @NonNull
  public static FragmentLoginWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingComponent; with attachToRoot false, root only supplies
    // layout parameters for the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginWebviewBinding>inflateInternal(inflater, R.layout.fragment_login_webview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned root view is detached and gets no layout
    // parameters from a parent.
    return ViewDataBinding.<FragmentLoginWebviewBinding>inflateInternal(inflater, R.layout.fragment_login_webview, null, false, component);
  }

  public static FragmentLoginWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup goes by layout id, so view should be the root inflated from
    // fragment_login_webview.
    return (FragmentLoginWebviewBinding)bind(component, view, R.layout.fragment_login_webview);
  }
}
