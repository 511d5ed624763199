/*
 * Exposes the views of the view_remote_mic_active_overlay layout as public final fields and
 * provides static factories that inflate or bind it. Overloads without a component argument fetch
 * DataBindingUtil's default component. They then forward to the deprecated overload that accepts a
 * component, which passes the layout resource id to ViewDataBinding's inflateInternal or bind. A
 * concrete subclass for the inflated layout hands each view to the protected constructor, which
 * stores it once. Unlike the remote controller binding, every field is marked @NonNull, including
 * all seven guidelines.
 */
package tv.accedo.telstratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ViewRemoteMicActiveOverlayBinding extends ViewDataBinding {
  /**
   * The seven Guideline fields share one type, so the constructor can only tell them apart by
   * argument position.
   */
  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final Guideline guideLineImgInline;

  @NonNull
  public final Guideline guideLineMicActiveOverlayProcessingText;

  @NonNull
  public final Guideline guideLineMicActiveOverlayText;

  @NonNull
  public final Guideline guideLineMicActiveOverlayText2;

  @NonNull
  public final Guideline guideLineProgress;

  @NonNull
  public final Guideline guideLineText;

  @NonNull
  public final ImageView imgRemoteMicActiveOvalInline;

  /**
   * Typed as ConstraintLayout rather than View, so callers can use it as a ConstraintLayout
   * without a cast.
   */
  @NonNull
  public final ConstraintLayout lytMainRemoteMicActiveOverlay;

  @NonNull
  public final LinearLayout lytRemoteMicActiveText;

  /**
   * progressRemoteMicActiveOval and progressRemoteMicActiveThinking are both ProgressBar, so their
   * constructor arguments can be swapped without a compile error.
   */
  @NonNull
  public final ProgressBar progressRemoteMicActiveOval;

  @NonNull
  public final ProgressBar progressRemoteMicActiveThinking;

  @NonNull
  public final TextView txtRemoteMicActiveStateInput;

  @NonNull
  public final TextView txtRemoteMicActiveStateTitle;

  /**
   * Views arrive by position in the same order as the fields. Same-typed arguments, the
   * guidelines, the two progress bars and the two text views, would compile if swapped but bind
   * the wrong view. _localFieldCount is forwarded unchanged to ViewDataBinding.
   */
  protected ViewRemoteMicActiveOverlayBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline guideLine, Guideline guideLineImgInline,
      Guideline guideLineMicActiveOverlayProcessingText, Guideline guideLineMicActiveOverlayText,
      Guideline guideLineMicActiveOverlayText2, Guideline guideLineProgress, Guideline guideLineText,
      ImageView imgRemoteMicActiveOvalInline, ConstraintLayout lytMainRemoteMicActiveOverlay,
      LinearLayout lytRemoteMicActiveText, ProgressBar progressRemoteMicActiveOval,
      ProgressBar progressRemoteMicActiveThinking, TextView txtRemoteMicActiveStateInput,
      TextView txtRemoteMicActiveStateTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideLine = guideLine;
    this.guideLineImgInline = guideLineImgInline;
    this.guideLineMicActiveOverlayProcessingText = guideLineMicActiveOverlayProcessingText;
    this.guideLineMicActiveOverlayText = guideLineMicActiveOverlayText;
    this.guideLineMicActiveOverlayText2 = guideLineMicActiveOverlayText2;
    this.guideLineProgress = guideLineProgress;
    this.guideLineText = guideLineText;
    this.imgRemoteMicActiveOvalInline = imgRemoteMicActiveOvalInline;
    this.lytMainRemoteMicActiveOverlay = lytMainRemoteMicActiveOverlay;
    this.lytRemoteMicActiveText = lytRemoteMicActiveText;
    this.progressRemoteMicActiveOval = progressRemoteMicActiveOval;
    this.progressRemoteMicActiveThinking = progressRemoteMicActiveThinking;
    this.txtRemoteMicActiveStateInput = txtRemoteMicActiveStateInput;
    this.txtRemoteMicActiveStateTitle = txtRemoteMicActiveStateTitle;
  }

  @NonNull
  public static ViewRemoteMicActiveOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with DataBindingUtil's default component so the caller needs no component
    // argument.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as an Object. App code should call inflate(inflater)
   * instead to get the default component.
   */
  @Deprecated
  @NonNull
  public static ViewRemoteMicActiveOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot false make LayoutInflater return the view unattached and ignore
    // its root layout parameters. The caller must add it to a parent.
    return ViewDataBinding.<ViewRemoteMicActiveOverlayBinding>inflateInternal(inflater, tv.accedo.telstratv.R.layout.view_remote_mic_active_overlay, null, false, component);
  }

  @NonNull
  public static ViewRemoteMicActiveOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as an Object. App code should call
   * inflate(inflater, root, attachToRoot) instead to get the default component.
   */
  @Deprecated
  @NonNull
  public static ViewRemoteMicActiveOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot true adds the view to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ViewRemoteMicActiveOverlayBinding>inflateInternal(inflater, tv.accedo.telstratv.R.layout.view_remote_mic_active_overlay, root, attachToRoot, component);
  }

  public static ViewRemoteMicActiveOverlayBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component; the return is not annotated
    // @NonNull.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as an Object. App code should call bind(view)
   * instead to get the default component.
   */
  @Deprecated
  public static ViewRemoteMicActiveOverlayBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes ViewDataBinding.bind returns a subclass of this type for this layout id.
    return (ViewRemoteMicActiveOverlayBinding)bind(component, view, tv.accedo.telstratv.R.layout.view_remote_mic_active_overlay);
  }
}
