/*
 * A Glide bitmap transformation that fits a poster to the requested width and shades it with a
 * vertical dark-to-clear gradient. When the source already has the output size, it draws onto the
 * source in place. Otherwise it takes an ARGB_8888 bitmap from the pool, or makes a new one, fills
 * it black and draws the source scaled to the output width.
 */
package tv.accedo.telstratv.ui.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class SpringboardPosterTransformation extends BitmapTransformation {

    public SpringboardPosterTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap;
        // An exact size match means no scaling is needed, so the gradient is painted straight onto
        // the incoming bitmap.
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            bitmap = toTransform;
        } else {
            bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            if(bitmap==null) {
                bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            }
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        if (bitmap != toTransform) {
            canvas.drawColor(Color.BLACK);
            // The scale comes from width alone, and the height follows it. For example, a 400x600
            // source with a 800x900 output scales by 2 to 800x1200, and the bottom 300 px are cut
            // off. A 400x300 source would fill only 600 px, leaving a black band below it.
            float scale = (float) outWidth / (float) toTransform.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            canvas.drawBitmap(toTransform, matrix, paint);
        }
        int bottom = toTransform.getHeight();

        // Vertical gradient from semi-transparent black at the top to transparent at the bottom
        int[] pixels = new int[]{0x4d000000, 0};
        float[] positions = new float[]{0, 1};
        // The gradient runs over the full output height, and the drawn rect equals the canvas, so
        // the REPEAT tile mode never actually repeats.
        Shader gradient = new LinearGradient(0, 0, 0, outHeight, pixels, positions, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        android.graphics.RectF rect = new android.graphics.RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRect(rect, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache keys, so it must change whenever the drawing here
        // changes, or stale cached posters are served.
        return "springboardPoster";
    }
}
