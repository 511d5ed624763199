package tv.accedo.telstratv.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import tv.accedo.telstratv.R;

/**
 * Background shown behind the device icon while the network is searched: rings that grow out of
 * the centre and fade away, one after the other, until {@link #stop()} or until the drawable is no
 * longer attached to a view.
 */
public class DiscoveryBackgroundDrawable extends Drawable implements Animatable {

    private static final int RING_COUNT = 3;
    private static final long CYCLE_DURATION_MS = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * 0 to 1 within one cycle. Each ring is shifted by 1 / RING_COUNT of a cycle.
     */
    private float progress;
    /**
     * Set by start and cleared by stop; hiding the drawable pauses a started animation only.
     */
    private boolean started;
    private int alpha = 255;

    public static DiscoveryBackgroundDrawable newInstance(Context context) {
        return new DiscoveryBackgroundDrawable(ContextCompat.getColor(context, R.color.blue_highlight),
                context.getResources().getDisplayMetrics().density);
    }

    private DiscoveryBackgroundDrawable(int color, float density) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);

        animator.setDuration(CYCLE_DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A drawable replaced in its view has no callback any more; the endless animation
                // is stopped then instead of running on unseen.
                if (getCallback() == null) {
                    stop();
                    return;
                }
                progress = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        float maxRadius = Math.min(bounds.width(), bounds.height()) / 2f;
        for (int i = 0; i < RING_COUNT; i++) {
            float ringProgress = (progress + (float) i / RING_COUNT) % 1f;
            // Rings start small and opaque and end at the edge fully transparent.
            paint.setAlpha((int) (alpha * (1f - ringProgress)));
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), maxRadius * ringProgress, paint);
        }
    }

    /**
     * A view hides its drawable when the drawable is replaced, the view is hidden or it leaves the
     * window; the animation pauses until the drawable is shown again.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            animator.cancel();
        } else if (started && !animator.isStarted()) {
            animator.start();
        }
        return changed;
    }

    @Override
    public void start() {
        started = true;
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        started = false;
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
