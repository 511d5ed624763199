/*
 * Gives typed access to the springboard genres layout: its RecyclerView and a bindable view-model
 * slot. The static factories either inflate that layout or wrap an already inflated view, and data
 * binding returns a concrete subclass that implements setViewModel. Callers obtain the binding
 * first, then set the model, which getViewModel reads back.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SpringboardViewModel;

public abstract class SpringboardGenresBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView genreTagRecyclerView;

  /**
   * Written only by the subclass's setViewModel, so it stays null until a model is set.
   */
  @Bindable
  protected SpringboardViewModel mViewModel;

  protected SpringboardGenresBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView genreTagRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.genreTagRecyclerView = genreTagRecyclerView;
  }

  public abstract void setViewModel(@Nullable SpringboardViewModel viewModel);

  @Nullable
  public SpringboardViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SpringboardGenresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component DataBindingUtil currently holds as its default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SpringboardGenresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters for the inflated tree.
    return ViewDataBinding.<SpringboardGenresBinding>inflateInternal(inflater, R.layout.springboard_genres, root, attachToRoot, component);
  }

  @NonNull
  public static SpringboardGenresBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root view gets no container layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SpringboardGenresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SpringboardGenresBinding>inflateInternal(inflater, R.layout.springboard_genres, null, false, component);
  }

  public static SpringboardGenresBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpringboardGenresBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a springboard_genres layout.
    return (SpringboardGenresBinding)bind(component, view, R.layout.springboard_genres);
  }
}
