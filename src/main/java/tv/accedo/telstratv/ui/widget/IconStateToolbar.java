/*
 * The two state flags are showArrow and homeIconFeatured, and syncHomeIcon picks the navigation
 * icon from them. setShowArrow animates the arrow drawable's progress and stores the running
 * animator as a view tag under R.id.animation, so a later call can cancel it. When the animation
 * ends, the icon is synced again and the tag is cleared. The dotted layer is built once, on first
 * need, around the same arrow drawable.
 */
package tv.accedo.telstratv.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.util.DrawableUtil;

/**
 * Toolbar whose navigation icon animates between drawer and arrow state.
 * When the home icon is featured and no arrow is shown, the icon is drawn with a small dot.
 */
public class IconStateToolbar extends Toolbar {

    public IconStateToolbar(Context context) {
        super(context);
        init(context);
    }

    public IconStateToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconStateToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Progress 1 is the arrow and 0 the drawer.
     */
    private static final float[] TOOLBAR_ANIMATE_PROGRESS_ARROW = {0, 1};
    private static final float[] TOOLBAR_ANIMATE_PROGRESS_DRAWER = {1, 0};
    private DrawerArrowDrawable toolbarArrowDrawable;
    private LayerDrawable toolbarLayerWithDotDrawable;
    private boolean showArrow;
    private boolean homeIconFeatured;

    private void init(Context context) {
        toolbarArrowDrawable = new DrawerArrowDrawable(context);
        toolbarArrowDrawable.setColor(Color.WHITE);
        syncHomeIcon();
    }

    public void setShowArrow(boolean showArrow) {
        // The flag is stored before any animation, so the end listener's sync sees the new state.
        this.showArrow = showArrow;

        // Skips when the drawable is already at the target and no animation is running. Otherwise
        // a new animation starts from the full start value, 0 or 1, not from the current progress.
        if (showArrow == (toolbarArrowDrawable.getProgress() == 1) && getTag(R.id.animation) == null)
            return;

        ObjectAnimator previousAnimator = (ObjectAnimator) getTag(R.id.animation);
        // Cancelling an Animator also calls its listener's onAnimationEnd, which syncs the icon
        // and clears the tag before the new animator is tagged.
        if (previousAnimator != null) previousAnimator.cancel();

        // While animating, the plain drawable is shown without the dot, even if the home icon is
        // featured.
        setNavigationIcon(toolbarArrowDrawable);
        ObjectAnimator animator = ObjectAnimator.ofFloat(toolbarArrowDrawable, "progress", showArrow ? TOOLBAR_ANIMATE_PROGRESS_ARROW : TOOLBAR_ANIMATE_PROGRESS_DRAWER);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                IconStateToolbar.this.syncHomeIcon();
                IconStateToolbar.this.setTag(R.id.animation, null);
            }
        });
        animator.start();
        setTag(R.id.animation, animator);
    }

    public void setHomeIconFeatured(boolean hasFeatured) {
        this.homeIconFeatured = hasFeatured;
        syncHomeIcon();
    }

    private void syncHomeIcon() {
        // The dot appears only when the home icon is featured and no arrow is shown.
        boolean showLayerWithDot = homeIconFeatured && !showArrow;
        if (showLayerWithDot && toolbarLayerWithDotDrawable == null) {
            toolbarLayerWithDotDrawable = DrawableUtil.getLayerWithBlueDotDrawable(getContext(), toolbarArrowDrawable);
        }
        setNavigationIcon(showLayerWithDot ? toolbarLayerWithDotDrawable : toolbarArrowDrawable);
    }
}
