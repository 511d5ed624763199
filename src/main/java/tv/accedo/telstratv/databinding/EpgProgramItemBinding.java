/*
 * Abstract binding type for one guide program cell. Its fields hold the card, the title, time,
 * classification and year-or-season texts, the reminder icon and two plain views. The static
 * inflate and bind entry points all resolve to the epg_program_item layout. The one- and
 * three-argument inflate overloads pass the default component to their deprecated counterparts,
 * which call inflateInternal. bind goes through the base-class lookup for the same layout id.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Binding for epg_program_item, one program cell of the guide. The progressBar background is a
 * layer list whose progressDrawable layer shows how far the current program has run.
 */
public abstract class EpgProgramItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView classification;

  @NonNull
  public final View progressBar;

  @NonNull
  public final ImageView reminderIcon;

  @NonNull
  public final View shortProgramOverlay;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView yearOrSeason;

  /**
   * Only stores views that the concrete subclass has already cast from its mapped bindings array.
   * _localFieldCount is the number of observable fields the subclass tracks.
   */
  protected EpgProgramItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, TextView classification, View progressBar, ImageView reminderIcon,
      View shortProgramOverlay, TextView time, TextView title, TextView yearOrSeason) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.classification = classification;
    this.progressBar = progressBar;
    this.reminderIcon = reminderIcon;
    this.shortProgramOverlay = shortProgramOverlay;
    this.time = time;
    this.title = title;
    this.yearOrSeason = yearOrSeason;
  }

  @NonNull
  public static EpgProgramItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpgProgramItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the new view is not added
    // to it. With true, the view is added to root.
    return ViewDataBinding.<EpgProgramItemBinding>inflateInternal(inflater, R.layout.epg_program_item, root, attachToRoot, component);
  }

  @NonNull
  public static EpgProgramItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpgProgramItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the inflated root is not attached and gets no layout parameters from a
    // container.
    return ViewDataBinding.<EpgProgramItemBinding>inflateInternal(inflater, R.layout.epg_program_item, null, false, component);
  }

  public static EpgProgramItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpgProgramItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so that the binder chosen is the one for epg_program_item rather than
    // some other layout.
    return (EpgProgramItemBinding)bind(component, view, R.layout.epg_program_item);
  }
}
