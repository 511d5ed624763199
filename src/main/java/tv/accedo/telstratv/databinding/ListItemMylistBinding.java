/*
 * Exposes the poster and title-overlay views of the My List item layout, together with four
 * bindable state values whose effect on the views a subclass decides. Every inflate and bind
 * factory ends in ViewDataBinding's inflateInternal or bind with the list_item_mylist layout. The
 * overloads without a component pass DataBindingUtil's default component. Getters read the
 * protected fields that the subclass setters write, so they return the last value set even before
 * a rebind has applied it to the views.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

public abstract class ListItemMylistBinding extends ViewDataBinding {
  @NonNull
  public final ImageView poster;

  @NonNull
  public final TextView titleOverlay;

  /**
   * These fields are protected so the subclass setters can store a value before they mark the
   * matching dirty bit.
   */
  @Bindable
  protected boolean mIsLoadingDetails;

  @Bindable
  protected boolean mIsImagePosterArt;

  @Bindable
  protected boolean mSelectedToRemove;

  /**
   * This value is an ObservableBoolean rather than a plain boolean, so the subclass can react when
   * its value flips after the object was set, not only when a new object is passed.
   */
  @Bindable
  protected ObservableBoolean mInEditMode;

  protected ListItemMylistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView poster, TextView titleOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.poster = poster;
    this.titleOverlay = titleOverlay;
  }

  public abstract void setIsLoadingDetails(boolean isLoadingDetails);

  public abstract void setIsImagePosterArt(boolean isImagePosterArt);

  public abstract void setSelectedToRemove(boolean selectedToRemove);

  public abstract void setInEditMode(@Nullable ObservableBoolean inEditMode);

  public boolean getIsLoadingDetails() {
    return mIsLoadingDetails;
  }

  public boolean getIsImagePosterArt() {
    return mIsImagePosterArt;
  }

  public boolean getSelectedToRemove() {
    return mSelectedToRemove;
  }

  @Nullable
  public ObservableBoolean getInEditMode() {
    // The value stays null until setInEditMode is called, and the subclass treats null as not in
    // edit mode.
    return mInEditMode;
  }

  @NonNull
  public static ListItemMylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters and becomes the parent when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemMylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemMylistBinding>inflateInternal(inflater, R.layout.list_item_mylist, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemMylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemMylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false mean the view comes back detached, with no parent layout
    // parameters.
    return ViewDataBinding.<ListItemMylistBinding>inflateInternal(inflater, R.layout.list_item_mylist, null, false, component);
  }

  public static ListItemMylistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemMylistBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which binding to create for this view, and the result is
    // cast to this type.
    return (ListItemMylistBinding)bind(component, view, R.layout.list_item_mylist);
  }
}
