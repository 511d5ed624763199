/*
 * Binding class for the reminder details layout. It exposes the layout's sixteen id-tagged views
 * as final fields: the three timed option rows with their titles and subtitles, the program title
 * and start time, the icon, and the primary, secondary and cancel buttons. Callers get an instance
 * through the inflate or bind factories. Each factory resolves to the library's inflateInternal or
 * bind with R.layout.fragment_reminder_details. The library then builds the concrete subclass,
 * which fills these fields in through the protected constructor.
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
 * Abstract so that the concrete subclass can supply the dirty-flag and rebind logic. This type
 * carries only the view references and the factory entry points.
 */
public abstract class FragmentReminderDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final LinearLayout fifteenMinButton;

  @NonNull
  public final TextView fifteenMinButtonSubtitle;

  @NonNull
  public final TextView fifteenMinButtonTitle;

  @NonNull
  public final LinearLayout fiveMinButton;

  @NonNull
  public final TextView fiveMinButtonSubtitle;

  @NonNull
  public final TextView fiveMinButtonTitle;

  @NonNull
  public final LinearLayout oneHrButton;

  @NonNull
  public final TextView oneHrButtonSubtitle;

  @NonNull
  public final TextView oneHrButtonTitle;

  @NonNull
  public final TextView primaryButton;

  @NonNull
  public final TextView programStartTime;

  @NonNull
  public final TextView programTitle;

  @NonNull
  public final ImageView reminderIcon;

  @NonNull
  public final TextView secondaryButton;

  @NonNull
  public final TextView topTitle;

  /**
   * The view arguments come in alphabetical field order, not layout order, so a subclass must pass
   * each view in the matching slot. Every reference is stored once here, and the fields never
   * change afterwards.
   */
  protected FragmentReminderDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancelButton, LinearLayout fifteenMinButton, TextView fifteenMinButtonSubtitle,
      TextView fifteenMinButtonTitle, LinearLayout fiveMinButton, TextView fiveMinButtonSubtitle,
      TextView fiveMinButtonTitle, LinearLayout oneHrButton, TextView oneHrButtonSubtitle,
      TextView oneHrButtonTitle, TextView primaryButton, TextView programStartTime,
      TextView programTitle, ImageView reminderIcon, TextView secondaryButton, TextView topTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.fifteenMinButton = fifteenMinButton;
    this.fifteenMinButtonSubtitle = fifteenMinButtonSubtitle;
    this.fifteenMinButtonTitle = fifteenMinButtonTitle;
    this.fiveMinButton = fiveMinButton;
    this.fiveMinButtonSubtitle = fiveMinButtonSubtitle;
    this.fiveMinButtonTitle = fiveMinButtonTitle;
    this.oneHrButton = oneHrButton;
    this.oneHrButtonSubtitle = oneHrButtonSubtitle;
    this.oneHrButtonTitle = oneHrButtonTitle;
    this.primaryButton = primaryButton;
    this.programStartTime = programStartTime;
    this.programTitle = programTitle;
    this.reminderIcon = reminderIcon;
    this.secondaryButton = secondaryButton;
    this.topTitle = topTitle;
  }

  /**
   * Uses the default binding component and forwards to the four-argument form. When attachToRoot
   * is true, the inflated tree is added to root.
   */
  @NonNull
  public static FragmentReminderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Each inflate path ends here or at the two-argument variant, passing this layout's resource id
   * so the library creates and wires the right binding type.
   */
  @Deprecated
  @NonNull
  public static FragmentReminderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentReminderDetailsBinding>inflateInternal(inflater, R.layout.fragment_reminder_details, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller must attach the returned root
   * view itself.
   */
  @NonNull
  public static FragmentReminderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentReminderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentReminderDetailsBinding>inflateInternal(inflater, R.layout.fragment_reminder_details, null, false, component);
  }

  /**
   * Wraps an already inflated view of this layout instead of inflating a new one, using the
   * default component.
   */
  public static FragmentReminderDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReminderDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The library bind returns a general ViewDataBinding, so the result is cast to this type for
    // the caller.
    return (FragmentReminderDetailsBinding)bind(component, view, R.layout.fragment_reminder_details);
  }
}
