/*
 * Entry points for the library_contatiner layout, whose binding holds no view fields and no
 * variables, so it serves only to inflate the layout or wrap an inflated one and expose its root.
 * The component-free overloads take DataBindingUtil's default component and forward to the
 * overloads that accept one. Those pass R.layout.library_contatiner to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Base binding for library_contatiner. The layout has no views with ids and declares no
 * bindable variables.
 */
public abstract class LibraryContatinerBinding extends ViewDataBinding {
  /**
   * LibraryContatinerBindingImpl passes 0 for _localFieldCount, as nothing observable is watched.
   */
  protected LibraryContatinerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LibraryContatinerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibraryContatinerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LibraryContatinerBinding>inflateInternal(inflater, R.layout.library_contatiner, root, attachToRoot, component);
  }

  @NonNull
  public static LibraryContatinerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibraryContatinerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller gets a detached root to add
    // itself.
    return ViewDataBinding.<LibraryContatinerBinding>inflateInternal(inflater, R.layout.library_contatiner, null, false, component);
  }

  public static LibraryContatinerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LibraryContatinerBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a library_contatiner layout for the cast to hold.
    return (LibraryContatinerBinding)bind(component, view, R.layout.library_contatiner);
  }
}
