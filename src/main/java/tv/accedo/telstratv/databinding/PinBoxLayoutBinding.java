/*
 * Exposes the five text fields of the PIN entry layout as typed references and supplies static
 * factories that inflate pin_box_layout or bind a view already built from it. All factory paths
 * finish in ViewDataBinding.inflateInternal or ViewDataBinding.bind for that layout, and they pass
 * the default component when the caller gives none. The fields are final and are set only by the
 * constructor.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.telstratv.R;

/**
 * Base binding for pin_box_layout: four display boxes and the hidden field that takes the typing.
 * It declares no bindable variables.
 */
public abstract class PinBoxLayoutBinding extends ViewDataBinding {
  /**
   * Taken from slot 1 of the concrete binding's view array; box2, box3 and box4 take slots 2, 3
   * and 4 in the same order.
   */
  @NonNull
  public final EditText box1;

  @NonNull
  public final EditText box2;

  @NonNull
  public final EditText box3;

  @NonNull
  public final EditText box4;

  /**
   * Taken from slot 5, the last id registered for this layout.
   */
  @NonNull
  public final EditText hiddenBox;

  /**
   * The concrete class supplies all five EditTexts already cast, plus 0 observable fields.
   */
  protected PinBoxLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText box1, EditText box2, EditText box3, EditText box4, EditText hiddenBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.box1 = box1;
    this.box2 = box2;
    this.box3 = box3;
    this.box4 = box4;
    this.hiddenBox = hiddenBox;
  }

  @NonNull
  public static PinBoxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot decides whether the inflated layout is added to
    // root or root only lends it layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PinBoxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PinBoxLayoutBinding>inflateInternal(inflater, R.layout.pin_box_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PinBoxLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent layout parameters until it is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PinBoxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PinBoxLayoutBinding>inflateInternal(inflater, R.layout.pin_box_layout, null, false, component);
  }

  public static PinBoxLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PinBoxLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from pin_box_layout.
    return (PinBoxLayoutBinding)bind(component, view, R.layout.pin_box_layout);
  }
}
