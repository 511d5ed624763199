/*
 * Holds the twelve views of fragment_interstitial that are reached by id, as public final fields
 * set once by the subclass constructor. The class also provides static inflate and bind factories.
 * Each overload without a component hands DataBindingUtil's default component to its deprecated
 * twin. That twin passes the fragment_interstitial layout id to ViewDataBinding. Callers inflate
 * through these methods and then reach the buttons, images and the ViewSwitcher through the
 * fields.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for fragment_interstitial, the offer shown before a partner app opens. viewSwitcher holds
 * the offer page and the page that confirms blocking the offer.
 */
public abstract class FragmentInterstitialBinding extends ViewDataBinding {
  @NonNull
  public final TextView blockOffer;

  @NonNull
  public final Button cancel;

  /**
   * close1 and close2 are separate buttons that the subclass fills from slots 2 and 8. Handling
   * one does not reach the other.
   */
  @NonNull
  public final Button close1;

  @NonNull
  public final Button close2;

  @NonNull
  public final Button confirmBlock;

  @NonNull
  public final Button continueTo;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView offerTitle;

  @NonNull
  public final ImageView partnerLogo;

  @NonNull
  public final ImageView poster;

  @NonNull
  public final Button showOffer;

  /**
   * The subclass fills this from slot 1, ahead of every other view with an id. This binding never
   * changes the shown child, so callers choose it.
   */
  @NonNull
  public final ViewSwitcher viewSwitcher;

  /**
   * Parameters arrive in alphabetical field order, from blockOffer to viewSwitcher. The subclass
   * must cast its slots in this same order, or a view of a matching type would land in the wrong
   * field.
   */
  protected FragmentInterstitialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView blockOffer, Button cancel, Button close1, Button close2, Button confirmBlock,
      Button continueTo, TextView description, TextView offerTitle, ImageView partnerLogo,
      ImageView poster, Button showOffer, ViewSwitcher viewSwitcher) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blockOffer = blockOffer;
    this.cancel = cancel;
    this.close1 = close1;
    this.close2 = close2;
    this.confirmBlock = confirmBlock;
    this.continueTo = continueTo;
    this.description = description;
    this.offerTitle = offerTitle;
    this.partnerLogo = partnerLogo;
    this.poster = poster;
    this.showOffer = showOffer;
    this.viewSwitcher = viewSwitcher;
  }

  @NonNull
  public static FragmentInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed through unchanged, and only the layout id is fixed.
    return ViewDataBinding.<FragmentInterstitialBinding>inflateInternal(inflater, R.layout.fragment_interstitial, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller must add the returned root to
    // a container.
    return ViewDataBinding.<FragmentInterstitialBinding>inflateInternal(inflater, R.layout.fragment_interstitial, null, false, component);
  }

  public static FragmentInterstitialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInterstitialBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must come from the fragment_interstitial
    // layout.
    return (FragmentInterstitialBinding)bind(component, view, R.layout.fragment_interstitial);
  }
}
