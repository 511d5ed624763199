/*
 * Base binding for list_item_search. It holds four views as public final fields that the
 * constructor sets once, in the parameter order image, text, titleOverlay, yearAndType. Subclasses
 * find those views and pass them up. The static inflate and bind overloads without a component use
 * DataBindingUtil.getDefaultComponent() and forward to the component overloads, which pass
 * R.layout.list_item_search to ViewDataBinding.inflateInternal or bind.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Base binding for list_item_search, a search result poster with its title and year line. It
 * declares no bindable variables.
 */
public abstract class ListItemSearchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView titleOverlay;

  @NonNull
  public final TextView yearAndType;

  /**
   * The parameter order differs from the subclasses' slot numbers: text is slot 3 but the second
   * argument, and titleOverlay is slot 2 but the third.
   */
  protected ListItemSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, TextView text, TextView titleOverlay, TextView yearAndType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.text = text;
    this.titleOverlay = titleOverlay;
    this.yearAndType = yearAndType;
  }

  @NonNull
  public static ListItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is added to root only when attachToRoot is true; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<ListItemSearchBinding>inflateInternal(inflater, R.layout.list_item_search, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent; the caller attaches the returned root.
    return ViewDataBinding.<ListItemSearchBinding>inflateInternal(inflater, R.layout.list_item_search, null, false, component);
  }

  public static ListItemSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // view is taken as the root of a list_item_search layout, and the result is cast to this type.
    return (ListItemSearchBinding)bind(component, view, R.layout.list_item_search);
  }
}
