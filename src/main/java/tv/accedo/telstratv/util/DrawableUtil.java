/*
 * Builds drawables for the UI: a resource drawable tinted from a colour resource, a filled circle
 * in the highlight colour, and a layer that pins that circle to a base drawable's top-right
 * corner. getLayerWithBlueDotDrawable sizes the dot from a dimension resource and builds it
 * through getBlueDotDrawable. getBlurred returns a copy made with Bitmap.createBitmap.
 */
package tv.accedo.telstratv.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import tv.accedo.telstratv.R;

/**
 * Utility class for accessing {@link Drawable} resources.
 */

public class DrawableUtil {
    @NonNull
    public static Drawable getTintedDrawable(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, colorRes);
        Drawable unwrappedDrawable = ContextCompat.getDrawable(context, drawableRes);
        // mutate gives the wrapper its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable).mutate();
        // MULTIPLY multiplies the drawable's pixels by the tint. White areas take the tint colour
        // and transparent areas stay transparent.
        DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.MULTIPLY);
        DrawableCompat.setTintList(wrappedDrawable, colorStateList);
        return wrappedDrawable;
    }

    @NonNull
    public static ShapeDrawable getBlueDotDrawable(Context context, int diameter) {
        // blue dot for the corner of a featured icon
        ShapeDrawable blueDotDrawable = new ShapeDrawable(new OvalShape());
        blueDotDrawable.getPaint().setColor(ContextCompat.getColor(context, R.color.blue_highlight));
        // Width and height both equal the diameter, so the oval is drawn as a circle.
        blueDotDrawable.setIntrinsicHeight(diameter);
        blueDotDrawable.setIntrinsicWidth(diameter);
        return blueDotDrawable;
    }

    public static LayerDrawable getLayerWithBlueDotDrawable(Context context, Drawable baseDrawable) {
        // The dimension is a radius, so it is doubled to get the dot's width and height.
        int diameter = 2 * context.getResources().getDimensionPixelSize(R.dimen.featured_dot_radius);
        ShapeDrawable blueDotDrawable = getBlueDotDrawable(context, diameter);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {baseDrawable, blueDotDrawable});
        // Insetting the dot layer from the left by width minus diameter, and from the bottom by
        // height minus diameter, leaves a diameter-sized square at the top right. For example, a
        // 48x48 base with a 12 px dot gets insets of 36 on the left and 36 at the bottom.
        layerDrawable.setLayerInset(1, baseDrawable.getIntrinsicWidth() - diameter, 0, 0,
                baseDrawable.getIntrinsicHeight() - diameter);
        return layerDrawable;
    }
    /**
     * Return a copy of the input Bitmap
     * @return copied Bitmap, or null if the input is null
     */
    @Nullable
    public static Bitmap getBlurred(Context context, Bitmap bitmap){
        if(bitmap == null) return null;

        return Bitmap.createBitmap(bitmap);

    }

}
