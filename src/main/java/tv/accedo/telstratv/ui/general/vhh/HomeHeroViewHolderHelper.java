/*
 * Shows the home hero banner row. isMyData claims items whose view type is "local_dfp", and
 * bindData loads the banner image into the horizontal-banner layout and wires taps to the listener
 * given at construction. On tablets the image goes through ImageLoader. On smaller screens Glide
 * decodes a bitmap, and the view is resized to the full screen width with the image's aspect ratio
 * kept. A missing banner clears the view's Glide load so a recycled row shows no earlier image.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListItemHorizontalBannerBinding;
import tv.accedo.telstratv.model.AdResponse;
import tv.accedo.telstratv.model.BannerProvider;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;
import tv.accedo.telstratv.util.ImageLoader;
import tv.accedo.telstratv.util.UIUtil;

/**
 * ViewHolderHelper to display the home banner.
 */
public class HomeHeroViewHolderHelper implements ViewHolderHelper {
    private HomeHeroClickListener mOnClickListener;

    /**
     * Instantiates a new Home hero view holder helper.
     *
     * @param clickListener the click listener
     */
    public HomeHeroViewHolderHelper(HomeHeroClickListener clickListener) {
        mOnClickListener = clickListener;
    }

    @Override
    public boolean isMyData(Object data, int position) {
        // Every item offered here must be a BannerProvider, since it is cast directly; the view
        // type comparison ignores case.
        return "local_dfp".equalsIgnoreCase(((BannerProvider) data).getViewType());
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder vh) {
    }

    @Override
    public void bindData(GeneralViewHolder vh, Object data, int position) {
        final Context context = vh.itemView.getContext();
        final AdResponse.AdBanner banner = ((BannerProvider) data).getBanner();
        final ListItemHorizontalBannerBinding binding = (ListItemHorizontalBannerBinding) vh.getViewDataBinding();
        if (banner == null) {
            // Clearing on a null banner stops a recycled view from keeping an image loaded for an
            // earlier position.
            Glide.clear(binding.image);
        } else if (isTablet(context)) {
            ImageLoader.loadImage((ImageView) binding.image, banner.getImageURL());
        } else {
            Glide.with(context.getApplicationContext()).load(banner.getImageURL())
                    .asBitmap().into(
                    new BitmapImageViewTarget((ImageView) binding.image) {
                        @Override
                        public void onResourceReady(final Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                            // The width fills the screen and the height follows the source ratio:
                            // a 1920x800 bitmap on a 1080-pixel-wide screen gets height
                            // 800*1080/1920 = 450.
                            final int srcWidth = resource.getWidth();
                            final int srcHeight = resource.getHeight();

                            final int screenWidth = UIUtil.getScreenWidth(context);

                            final int height = srcHeight * screenWidth / srcWidth;

                            // The view's existing layout params are changed in place. The bitmap
                            // is set by hand because this override replaces the target's default
                            // handling.
                            ViewGroup.LayoutParams lp = binding.image.getLayoutParams();
                            lp.height = height;
                            lp.width = screenWidth;
                            ((ImageView) binding.image).setImageBitmap(resource);
                        }
                    });
        }
        if (mOnClickListener != null) {
            binding.getRoot().setOnClickListener(view -> {
                // The banner is captured at bind time, so a tap reports the banner bound to this
                // row.
                if (mOnClickListener != null && banner != null) {
                    mOnClickListener.onHeroBannerClicked(banner);
                }
            });
        }
    }

    @Override
    public int layoutId() {
        return R.layout.list_item_horizontal_banner;
    }

    private boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // A smallest width of 600dp or more counts as a tablet, the same in either orientation.
        if (config.smallestScreenWidthDp >= 600)
            return true;
        return false;
    }


    /**
     * The interface Home hero click listener.
     */
    public interface HomeHeroClickListener {
        /**
         * On hero banner clicked.
         *
         * @param banner the banner
         */
        void onHeroBannerClicked(AdResponse.AdBanner banner);
    }
}
