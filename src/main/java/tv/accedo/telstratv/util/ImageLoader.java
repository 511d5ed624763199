/*
 * Loads an image from a URL into an ImageView through Glide, optionally with a placeholder and
 * rounded corners. Every public overload funnels into the private five-argument loadImage, where
 * -1 means no placeholder and a null transformation means plain fitCenter scaling. The view's tag
 * under R.id.image records the URL of the last image actually shown, so a repeat call for that URL
 * is skipped. The tag is cleared before each new request and set again only when the target
 * receives the resource. RoundCornersTransformation runs after the center step and draws the
 * scaled bitmap through a shader into a rounded rectangle.
 */
package tv.accedo.telstratv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import tv.accedo.telstratv.R;

public class ImageLoader {

    private static final String TAG = "ImageLoader";


    /**
     * With a null RequestManager the private overload falls back to Glide bound to the application
     * context.
     */
    public static void loadImage(ImageView imageView, String imageUrl) {
        loadImage(null, imageView, imageUrl);
    }

    public static void loadImage(final RequestManager requestManager, final ImageView imageView, final String imageUrl) {
        // -1 means no placeholder, because only ids greater than zero are applied.
        loadImage(requestManager, imageView, imageUrl, -1, null);
    }
    public static void loadImage(final RequestManager requestManager, final ImageView imageView, final String imageUrl, int placeholderResourceId) {
        loadImage(requestManager, imageView, imageUrl, placeholderResourceId, null);
    }

    public static void loadImageAsRoundCorners(RequestManager requestManager, ImageView imageView, String imageUrl, int cornersRadiusInDp) {
        // Converts dp to pixels for the current display. For example, 8 dp at density 2.0 gives
        // 16.0, and the cast to int truncates any fraction.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornersRadiusInDp, imageView.getContext().getResources().getDisplayMetrics());
        loadImage(requestManager, imageView, imageUrl, -1, new RoundCornersTransformation(imageView.getContext(), (int) radius));
    }

    public static void loadImageAsRoundCorners(ImageView imageView, String imageUrl, int cornersRadiusInDp) {
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornersRadiusInDp, imageView.getContext().getResources().getDisplayMetrics());
        loadImage(null, imageView, imageUrl, -1, new RoundCornersTransformation(imageView.getContext(), (int) radius));
    }


    /**
     * A null or empty URL starts no request: the placeholder is shown if one is given, otherwise
     * the image is cleared. A URL equal to the tag is skipped.
     */
    private static void loadImage(final RequestManager requestManager, final ImageView imageView, final String imageUrl, int placeholderResourceId, Transformation<Bitmap> bitmapTransformation) {
        L.d(TAG, "loadImage url: " + imageUrl);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // Holds the URL set by the target once a resource was delivered, or null after a clear
            // or a failed load.
            String loadedImageUrl = (String) imageView.getTag(R.id.image);
            if(loadedImageUrl != null && imageUrl.equals(loadedImageUrl)) {
                L.d(TAG, "loadImage url: " + imageUrl + " DISCARD already loaded");
            }
            else {
                // Cleared first so that, if this request fails or is still pending, a later call
                // with the same URL is not discarded as already loaded.
                imageView.setTag(R.id.image, null);
                // The application-context fallback ties the request to the application's lifetime
                // rather than to any activity.
                DrawableTypeRequest<Uri> request = (requestManager != null ? requestManager : Glide.with(imageView.getContext().getApplicationContext())).load(Uri.parse(imageUrl));

                if (placeholderResourceId > 0) {
                    request.placeholder(placeholderResourceId);
                }

                if (bitmapTransformation != null) {
                    // The scale step runs before the rounding, so corners are cut on the already
                    // fitted or cropped bitmap. CENTER_INSIDE views keep the whole image, and
                    // every other scale type is cropped to fill.
                    if (imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE)
                        request.bitmapTransform(new FitCenter(imageView.getContext()), bitmapTransformation);
                    else
                        request.bitmapTransform(new CenterCrop(imageView.getContext()), bitmapTransformation);

                }
                else
                    request.fitCenter();

                request.listener(new RequestListener<Uri, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling, and
                        // the tag stays null.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The bitmap is read only for logging, and only when the delivered
                        // drawable is a GlideBitmapDrawable.
                        if (resource instanceof GlideBitmapDrawable) {
                            Bitmap image = ((GlideBitmapDrawable) resource).getBitmap();
                            L.d(TAG, "onResourceReady isFromMemoryCache: " +isFromMemoryCache + ", uri: " + model + " imagesize: " + image.getWidth() + "x" + image.getHeight() );
                        }
                        // Returning false lets the target below set the drawable.
                        return false;
                    }
                });
                // ALL caches both the downloaded source and the transformed result on disk.
                request.diskCacheStrategy(DiskCacheStrategy.ALL);

                request.into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        // Runs after super has set the drawable, so the tag names a URL only once
                        // its image is on screen.
                        imageView.setTag(R.id.image, imageUrl);
                    }
                });
            }
        }
        else if (placeholderResourceId > 0) {
            // Cleared so that a later real URL, even the one last shown, starts a new request.
            imageView.setTag(R.id.image, null);
            imageView.setImageResource(placeholderResourceId);
        }
        else {
            imageView.setTag(R.id.image, null);
            imageView.setImageBitmap(null);
        }
    }


    /**
     * Ignores outWidth and outHeight and keeps the source's own size, painting its pixels inside a
     * rounded rectangle of radius mRadius pixels.
     */
    private static class RoundCornersTransformation implements Transformation<Bitmap> {

        private BitmapPool mBitmapPool;
        private int mRadius;

        RoundCornersTransformation(Context context, int radius) {
            // Uses Glide's shared bitmap pool so that output bitmaps can be reused across
            // transformations.
            this.mBitmapPool = Glide.get(context).getBitmapPool();
            this.mRadius = radius;
        }

        @Override
        public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
            Bitmap source = resource.get();
            int width = source.getWidth();
            int height = source.getHeight();

            // The pool may have no bitmap of this exact size and config. In that case it returns
            // null, and a new one is allocated.
            Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The CLAMP shader maps source pixels one to one onto the canvas. Drawing the round
            // rect with it paints the image only inside the rounded shape.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            RectF rect = new RectF(0, 0, width, height);
            canvas.drawRoundRect(rect, mRadius, mRadius, paint);

            // The result is wrapped with the pool so that Glide can return the bitmap to it when
            // it is released.
            return BitmapResource.obtain(bitmap, mBitmapPool);
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so results with different radii are cached
            // separately.
            return "RoundedTransformation(radius=" + mRadius + ")";
        }

    }
}
