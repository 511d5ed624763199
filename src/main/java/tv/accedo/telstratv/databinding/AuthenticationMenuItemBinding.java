/*
 * Exposes the views of the authentication menu item layout as typed final fields, along with the
 * static ways to get a binding for it. Inflate builds the view tree from the layout resource and
 * binds it. Bind wraps a view tree that already exists. Each overload without a component argument
 * supplies DataBindingUtil.getDefaultComponent() and delegates to the overload that takes one, so
 * every route ends in a ViewDataBinding helper keyed by the same layout id. The class declares no
 * bindable variables, so any content must be set on the views directly.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for authentication_menu_item, a merge layout with two roots: the signed-out row with the
 * login entry, and the signed-in block whose logoutLayout grows to reveal logout.
 */
public abstract class AuthenticationMenuItemBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once, in the constructor; the subclass casts it from the slot
   * array it maps from the layout.
   */
  @NonNull
  public final TextView boldTitle;

  @NonNull
  public final TextView email;

  @NonNull
  public final ImageView expand;

  @NonNull
  public final TextView fullname;

  @NonNull
  public final TextView login;

  @NonNull
  public final TextView logout;

  @NonNull
  public final LinearLayout logoutLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout userStatsBg;

  /**
   * The view parameters are sorted by field name, not by layout position, so a subclass must pass
   * its mapped views in exactly this order.
   */
  protected AuthenticationMenuItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView boldTitle, TextView email, ImageView expand, TextView fullname,
      TextView login, TextView logout, LinearLayout logoutLayout, TextView title,
      LinearLayout userStatsBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.boldTitle = boldTitle;
    this.email = email;
    this.expand = expand;
    this.fullname = fullname;
    this.login = login;
    this.logout = logout;
    this.logoutLayout = logoutLayout;
    this.title = title;
    this.userStatsBg = userStatsBg;
  }

  @NonNull
  public static AuthenticationMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AuthenticationMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AuthenticationMenuItemBinding>inflateInternal(inflater, R.layout.authentication_menu_item, root, attachToRoot, component);
  }

  @NonNull
  public static AuthenticationMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AuthenticationMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the views come back detached and get no layout
    // params from a parent.
    return ViewDataBinding.<AuthenticationMenuItemBinding>inflateInternal(inflater, R.layout.authentication_menu_item, null, false, component);
  }

  public static AuthenticationMenuItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AuthenticationMenuItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (AuthenticationMenuItemBinding)bind(component, view, R.layout.authentication_menu_item);
  }
}
