/*
 * Exposes the TV guide layout's five views as typed fields, with the static calls that create or
 * attach a binding for R.layout.fragment_epg. inflate overloads without a component forward
 * DataBindingUtil's default component to the overloads that reach inflateInternal. bind(View)
 * likewise forwards to ViewDataBinding.bind for a view already inflated from that layout. Fields
 * are final and assigned once in the constructor, so they keep pointing at the same views for the
 * binding's life.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.NoAuthOverlay;
import tv.accedo.telstratv.ui.widget.epg.EpgView;

/**
 * Binding for fragment_epg, the TV guide: the day picker tabs above the guide grid, with its
 * progress and empty indicators and the sign-in overlay on top.
 */
public abstract class FragmentEpgBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout dayPicker;

  @NonNull
  public final TextView emptyDataLabel;

  @NonNull
  public final ProgressBar epgProgressBar;

  @NonNull
  public final EpgView epgView;

  @NonNull
  public final NoAuthOverlay noAuthOverlay;

  /**
   * The view parameters are in alphabetical order of field name, not in the slot order
   * FragmentEpgBindingImpl uses for its id table.
   */
  protected FragmentEpgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout dayPicker, TextView emptyDataLabel, ProgressBar epgProgressBar, EpgView epgView,
      NoAuthOverlay noAuthOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayPicker = dayPicker;
    this.emptyDataLabel = emptyDataLabel;
    this.epgProgressBar = epgProgressBar;
    this.epgView = epgView;
    this.noAuthOverlay = noAuthOverlay;
  }

  @NonNull
  public static FragmentEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot decides whether the inflated view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEpgBinding>inflateInternal(inflater, R.layout.fragment_epg, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEpgBinding>inflateInternal(inflater, R.layout.fragment_epg, null, false, component);
  }

  public static FragmentEpgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEpgBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only narrows the library's ViewDataBinding result to this type.
    return (FragmentEpgBinding)bind(component, view, R.layout.fragment_epg);
  }
}
