/*
 * Shows an asset's description followed by optional director and actor lines whose labels are
 * coloured, and starts cut down to the height of the description alone. bindAsset builds the
 * styled text and waits until the text view has a size. onMeasured then lays out both texts at
 * that width to get the collapsed and expanded heights, and resets the view to collapsed. Each
 * click animates this layout's own height between the two values. Until onMeasured runs, both
 * heights are 0.
 */
package tv.accedo.telstratv.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.WidgetExpandableSynopsisBinding;
import tv.accedo.telstratv.model.AssetExtended;
import tv.accedo.telstratv.util.ViewUtil;

public class ExpandableSynopsisLayout extends ConstraintLayout implements View.OnClickListener {

    /**
     * Description only; its laid-out height becomes collapsedHeight.
     */
    private String persistentText;
    /**
     * Description plus the label lines; its laid-out height becomes expandedHeight.
     */
    private SpannableStringBuilder fullText;
    private boolean mIsExpanded = false;
    private WidgetExpandableSynopsisBinding mBinding;
    /**
     * Kept so that a click during a running height animation can cancel it.
     */
    private ValueAnimator mAnim;
    private int collapsedHeight;
    private int expandedHeight;

    private void init() {
        setOnClickListener(this);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.widget_expandable_synopsis, this, true);
    }

    public ExpandableSynopsisLayout(Context context) {
        super(context);
        init();
    }

    public ExpandableSynopsisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableSynopsisLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void bindAsset(AssetExtended asset) {
        // A null asset leaves the previous text and heights in place.
        if (asset == null) return;

        persistentText = asset.getDesc();
        fullText = new SpannableStringBuilder(persistentText);
        int labelColor = getContext().getResources().getColor(R.color.gray_A);
        // A null or empty list adds no section.
        boolean hasDirectors = (asset.getDirectors() != null && !asset.getDirectors().isEmpty());
        boolean hasActors = (asset.getActors() != null && !asset.getActors().isEmpty());
        if (hasDirectors) {
            // Each section starts on a new line, and only the label gets the colour span. For
            // example, directors "A" and "B" append "\n" + label, then " A, B" in the default
            // colour.
            String directorText = " " + TextUtils.join(", ", asset.getDirectors());
            String directorLabel = "\n" + getContext().getString(R.string.directors_label);
            SpannableStringBuilder directorsBuilder = new SpannableStringBuilder(directorLabel);
            directorsBuilder.setSpan(new ForegroundColorSpan(labelColor), 0, directorLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fullText.append(directorsBuilder).append(directorText);
        }
        if (hasActors) {
            String actorText = " " + TextUtils.join(", ", asset.getActors());
            String actorLabel = "\n" + getContext().getString(R.string.actors_label);
            SpannableStringBuilder actorsBuilder = new SpannableStringBuilder(actorLabel);
            actorsBuilder.setSpan(new ForegroundColorSpan(labelColor), 0, actorLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fullText.append(actorsBuilder).append(actorText);
        }
        mBinding.textView.setText(fullText);
        // With neither section, the collapsed and expanded texts are the same, so the icon is
        // hidden.
        mBinding.expandIcon.setVisibility(!hasActors && !hasDirectors ? GONE : VISIBLE);

        // Both heights depend on the text view's measured width, so they are computed only once
        // the view has been sized.
        ViewUtil.postOnSizeKnown(mBinding.textView, new ViewUtil.ViewCallback() {
            @Override
            public void onViewCallback(View v) {
                onMeasured();
            }
        });
    }

    private void onMeasured() {
        TextView textView = mBinding.textView;

        // Uses the text view's paint, width and line spacing so that the measured heights match
        // what the text view draws.
        StaticLayout staticLayout = new StaticLayout(persistentText, textView.getPaint(), textView.getMeasuredWidth(), Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), true);
        collapsedHeight = staticLayout.getHeight();
        staticLayout = new StaticLayout(fullText, textView.getPaint(), textView.getMeasuredWidth(), Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), true);
        expandedHeight = staticLayout.getHeight();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Sets the height of this layout, not of the text view, so the text is clipped to the
        // collapsed height.
        layoutParams.height = collapsedHeight;
        setLayoutParams(layoutParams);
        // Rebinding always returns to the collapsed state with the icon unrotated.
        mIsExpanded = false;
        mBinding.expandIcon.setRotation(0);
    }

    @Override
    public void onClick(View v) {
        // The target is the opposite state. The animation starts from the current height, so a
        // click during an animation reverses from where it stopped.
        int toHeight = mIsExpanded ? collapsedHeight : expandedHeight;
        int fromHeight = getLayoutParams().height;

        mBinding.expandIcon.animate().rotation(mIsExpanded ? 0 : 180).start();
        // Stops the running animator so two animators don't write the height at the same time.
        if (mAnim != null && mAnim.isRunning()) mAnim.cancel();
        mAnim = ValueAnimator.ofInt(fromHeight, toHeight);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = (int) valueAnimator.getAnimatedValue();
                setLayoutParams(layoutParams);
            }
        });
        mAnim.start();

        // The flag flips as soon as the animation starts, not when it ends, so the next click
        // targets the other height.
        mIsExpanded = !mIsExpanded;
    }
}
