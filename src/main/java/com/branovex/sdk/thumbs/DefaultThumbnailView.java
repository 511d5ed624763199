/*
 * Displays one thumbnail at a time, supplied by a ThumbnailProvider. show() requests a bitmap for
 * a timestamp; the provider answers through thumbnailCallback, which stores the bitmap and its
 * times and invalidates the view. onDraw clears an offscreen buffer the size of the view, asks the
 * caller's Callback for a target rect, and draws the thumbnail there at its own aspect ratio with
 * an optional rounded border. The buffer is then copied onto the view's canvas.
 */
package com.branovex.sdk.thumbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.branovex.utils.Log;

/**
 * A view that draws thumbnails.
 * It requires a valid {@link ThumbnailProvider} to display content in it.
 * By default, the thumbnail is drawn with a black rounded border.
 */
public class DefaultThumbnailView extends View {

    private static final String TAG = "ThumbnailRenderer";

    /**
     * Reused on every draw; its bounds are written by the Callback.
     */
    private final Rect renderRect = new Rect();
    private final ThumbnailInfo thumbnailInfo = new ThumbnailInfo();
    private Bitmap thumbsBitmap;
    private Canvas thumbsCanvas;
    /**
     * Set by show() and cleared by hide(); while null, onDraw draws only the cleared, transparent
     * buffer.
     */
    private Callback lastSizeCallback;

    @Nullable
    private ThumbnailProvider thumbnailProvider;
    private Bitmap currentThumbnail;
    private long currentRequestedPositionUs;
    private long currentThumbnailPositionUs;

    private Rect scaleDestination = new Rect();

    @Nullable
    private Paint borderPaint;
    private RectF borderRect = new RectF();
    private boolean isSmallScreen = false;

    public DefaultThumbnailView(Context context) {
        super(context);
        init(context);
    }

    public DefaultThumbnailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultThumbnailView(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        setBackgroundResource(com.branovex.sdk.R.color.cl_transparent);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setWillNotDraw(false);
        // Passed to the Callback so it can size the rect differently on small screens.
        isSmallScreen = !isTablet(context);

        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStrokeWidth(10f);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Changes the paint used for border drawing. If set to {@code null},
     * then no border will be displayed.
     * @param borderPaint a {@link Paint} instance or {@code null}.
     */
    public void setBorderPaint(@Nullable Paint borderPaint) {
        this.borderPaint = borderPaint;
    }

    public void setThumbnailProvider(@Nullable ThumbnailProvider thumbnailProvider) {
        this.thumbnailProvider = thumbnailProvider;
    }

    /**
     * Does nothing without a provider. A negative timestamp hides the thumbnail but still forwards
     * the request, and a later provider answer is not drawn because the callback was cleared.
     */
    public void show(long timestampUs, Callback callback, int flags) {
        if (thumbnailProvider == null) {
            Log.w(TAG, "show() called but no ThumbnailProvider is set.");
            return;
        }
        lastSizeCallback = callback;
        if (timestampUs < 0) {
            hide();
        } else {
            this.setVisibility(View.VISIBLE);
        }
        thumbnailProvider.getThumbnail(timestampUs, thumbnailCallback, flags);
    }

    public void show(long timestampUs, Callback callback) {
        show(timestampUs, callback, 0);
    }

    /**
     * Leaves the view visible; only clearing lastSizeCallback keeps onDraw from drawing the
     * thumbnail.
     */
    public void hide() {
        lastSizeCallback = null;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateBufferBitmap(getWidth(), getHeight());
        // Cleared every frame so a previous thumbnail does not stay on screen.
        thumbsCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (currentThumbnail != null && lastSizeCallback != null) {
            thumbnailInfo.width = currentThumbnail.getWidth();
            thumbnailInfo.height = currentThumbnail.getHeight();
            thumbnailInfo.requestedTime = currentRequestedPositionUs;
            thumbnailInfo.actualTime = currentThumbnailPositionUs;

            // Returning here also skips the final copy of the buffer, so nothing is drawn this
            // frame.
            if (thumbnailInfo.width == 0 || thumbnailInfo.height == 0) {
                Log.w(TAG, "Can't draw thumbnail with dimensions " + thumbnailInfo.width + "x" + thumbnailInfo.height);
                return;
            }

            lastSizeCallback.getThumbnailRect(renderRect, thumbnailInfo, isSmallScreen);

            int targetWidth = renderRect.width();
            int targetHeight = renderRect.height();

            if (targetWidth == 0 || targetHeight == 0) {
                Log.w(TAG, "Can't draw thumbnail on rect with dimensions " + targetWidth + "x" + targetHeight);
                return;
            }

            final float requiredRatio = (float) thumbnailInfo.width / (float) thumbnailInfo.height;

            if (requiredRatio > 0) {
                final float currentRatio = (float) targetWidth / (float) targetHeight;
                // Keeps the rect when the ratios differ by 1% or less; otherwise shrinks one side:
                // a 160x90 thumbnail (ratio 1.78) in a 200x200 rect gets height 200 / 1.78 = 112.
                if (Math.abs((requiredRatio / currentRatio) - 1) > 0.01f) {
                    if ((requiredRatio / currentRatio) > 1) {
                        targetHeight = (int) (targetWidth / requiredRatio);
                    } else {
                        targetWidth = (int) (targetHeight * requiredRatio);
                    }
                }

                // The scaled image is anchored at the rect's top-left corner, while the border
                // below outlines the whole rect.
                scaleDestination.set(renderRect.left, renderRect.top, renderRect.left + targetWidth, renderRect.top + targetHeight);
                thumbsCanvas.drawBitmap(currentThumbnail, null, scaleDestination, null);
                if (borderPaint != null) {
                    borderRect.set(renderRect.left, renderRect.top, renderRect.right, renderRect.bottom);
                    thumbsCanvas.drawRoundRect(borderRect, 10, 10, borderPaint);
                }
            }
        }
        canvas.drawBitmap(thumbsBitmap, 0, 0, null);
    }

    /**
     * A null thumbnail is stored as well, and onDraw then draws nothing.
     */
    private ThumbnailProvider.Callback thumbnailCallback = new ThumbnailProvider.Callback() {
        @Override
        public void onThumbnailLoaded(long requestedPositionUs, long actualPositionUs, @Nullable Bitmap thumbnail) {
            currentRequestedPositionUs = requestedPositionUs;
            currentThumbnailPositionUs = actualPositionUs;
            currentThumbnail = thumbnail;
            DefaultThumbnailView.this.invalidate();
        }
    };

    /**
     * Updates the backing thumbnail image buffer
     */
    private void updateBufferBitmap(int width, int height) {
        // Re-created only when the view size changes; the old bitmap is recycled first.
        if (thumbsBitmap == null || thumbsBitmap.getWidth() != width
                || thumbsBitmap.getHeight() != height) {
            if (thumbsBitmap != null) {
                thumbsBitmap.recycle();
            }
            thumbsBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            thumbsCanvas = new Canvas(thumbsBitmap);
        }
    }

    private static boolean isTablet(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Measured in physical inches: 1080x2400 pixels at 400 dpi give 2.7 x 6 inches, a diagonal
        // of about 6.58, so such a screen counts as a tablet.
        float screenHeight = dm.heightPixels / dm.ydpi;
        float screenWidth = dm.widthPixels / dm.xdpi;
        double screenDiagonal = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
        // Screens with a diagonal of at least 6.5 inches count as tablets
        return screenDiagonal >= 6.5;
    }

    /**
     * One instance is reused; onDraw fills it before each Callback call, and callers can only read
     * it.
     */
    public static final class ThumbnailInfo {
        private int width;
        private int height;
        private long requestedTime;
        private long actualTime;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getRequestedTimeUs() {
            return requestedTime;
        }
        public long getActualTimeUs() {
            return actualTime;
        }
    }

    /**
     * The implementer writes the drawing bounds into rect; a rect with zero width or height skips
     * drawing.
     */
    public interface Callback {
        void getThumbnailRect(Rect rect, ThumbnailInfo thumbnail, boolean isSmallScreen);
    }
}
