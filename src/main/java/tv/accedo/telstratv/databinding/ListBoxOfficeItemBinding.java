/*
 * Typed references to the six views with ids in list_box_office_item, plus static entry points
 * that inflate the layout or wrap an inflated view. Overloads without a component use
 * DataBindingUtil's default and forward to the component-taking ones. Those call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.list_box_office_item.
 * ListBoxOfficeItemBindingImpl supplies every view through the protected constructor, which takes
 * them in field-name order.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Base binding for list_box_office_item, the box office window of a season: the buy strip, an
 * error line and the episode list link. It declares no bindable variables.
 */
public abstract class ListBoxOfficeItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView buySeason;

  /**
   * The only field typed as a LinearLayout; the other five views are TextViews.
   */
  @NonNull
  public final LinearLayout buyStrip;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView rendition;

  @NonNull
  public final TextView seeAllEpisodeLink;

  /**
   * Parameters run in field-name order, which differs from layout slot order: buySeason is slot 2
   * and buyStrip slot 1, so the subclass passes slots 2, 1, 5, 4, 3, 6.
   */
  protected ListBoxOfficeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView buySeason, LinearLayout buyStrip, TextView errorMsg, TextView price,
      TextView rendition, TextView seeAllEpisodeLink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buySeason = buySeason;
    this.buyStrip = buyStrip;
    this.errorMsg = errorMsg;
    this.price = price;
    this.rendition = rendition;
    this.seeAllEpisodeLink = seeAllEpisodeLink;
  }

  @NonNull
  public static ListBoxOfficeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListBoxOfficeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListBoxOfficeItemBinding>inflateInternal(inflater, R.layout.list_box_office_item, root, attachToRoot, component);
  }

  @NonNull
  public static ListBoxOfficeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListBoxOfficeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached root, since no parent is given and attachToRoot is false.
    return ViewDataBinding.<ListBoxOfficeItemBinding>inflateInternal(inflater, R.layout.list_box_office_item, null, false, component);
  }

  public static ListBoxOfficeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListBoxOfficeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a list_box_office_item layout for the cast to hold.
    return (ListBoxOfficeItemBinding)bind(component, view, R.layout.list_box_office_item);
  }
}
