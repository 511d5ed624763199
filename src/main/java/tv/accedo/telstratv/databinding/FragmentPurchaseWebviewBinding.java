/*
 * Exposes the views of fragment_purchase_webview as final fields and offers static factories that
 * inflate the layout or attach to a view already inflated from it. Every factory ends in
 * inflateInternal or bind with this layout id, using DataBindingUtil's default component when none
 * is given; a concrete subclass fills the fields from the mapped view tree.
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
 * Base binding for fragment_purchase_webview: a toolbar over a WebView with a progress bar. It
 * declares no bindable variables.
 */
public abstract class FragmentPurchaseWebviewBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final IconStateToolbar toolbar;

  @NonNull
  public final WebView webview;

  protected FragmentPurchaseWebviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressbar, IconStateToolbar toolbar, WebView webview) {
    // The concrete subclass passes 0 here, so no observable fields are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressbar = progressbar;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @NonNull
  public static FragmentPurchaseWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters and the new view stays detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPurchaseWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPurchaseWebviewBinding>inflateInternal(inflater, R.layout.fragment_purchase_webview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPurchaseWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPurchaseWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, layout_ attributes on the layout's root are not turned into layout
    // parameters.
    return ViewDataBinding.<FragmentPurchaseWebviewBinding>inflateInternal(inflater, R.layout.fragment_purchase_webview, null, false, component);
  }

  public static FragmentPurchaseWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPurchaseWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells bind which binding class to expect; the cast relies on the view coming
    // from this layout.
    return (FragmentPurchaseWebviewBinding)bind(component, view, R.layout.fragment_purchase_webview);
  }
}
