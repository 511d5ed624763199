/*
 * Binds one wishlist poster. It sizes the image and an overlaid title for either a wide BO_TV item
 * or a portrait item, loads the picture with Glide and shows the title only for key-art images.
 * bindData uses the request manager that onViewHolderCreated creates, so that call must come
 * first.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.WishlistCarouselPosterItemBinding;
import tv.accedo.telstratv.model.bo.WishListCarousel;
import tv.accedo.telstratv.model.bo.WishListCarouselItem;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;
import tv.accedo.telstratv.util.UIUtil;

public class WishListCarouselItemHelper implements ViewHolderHelper<WishListCarouselItem> {

    /**
     * Built from the application context, so image loads are not tied to an activity's lifecycle.
     */
    private RequestManager requestManager;
    @Override
    public int layoutId() {
        return R.layout.wishlist_carousel_poster_item;
    }

    @Override
    public boolean isMyData(WishListCarouselItem wishListCarouselItem, int position) {
        return true;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {
        requestManager = Glide.with(holder.itemView.getContext().getApplicationContext());
    }

    @Override
    public void bindData(GeneralViewHolder holder, WishListCarouselItem itemData, int position) {
        WishlistCarouselPosterItemBinding  binding = (WishlistCarouselPosterItemBinding) holder.getViewDataBinding();
        int plchdr=-1;
        Context context=holder.itemView.getContext();
        // BO_TV items get a wide cell. With a 200 px height, the title box is (int)(200 × 1.78) =
        // 356 px wide and the image's ratio is reset to 1.77.
        if(itemData.getType() == WishListCarousel.Type.BO_TV){
            int itemHeight = UIUtil.getDimension(context, R.dimen.wishlist_tv_carousel_item_height);
            ConstraintLayout.LayoutParams lp=new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,0);
            lp.height=itemHeight;
            binding.image.setLayoutParams(lp);
            binding.image.setAspectRatioType(1);
            binding.image.resetAspectRatio(1.77f);
            binding.keyartTitle.setLayoutParams(new ConstraintLayout.LayoutParams((int) (itemHeight * 1.78f), itemHeight));
            plchdr=R.drawable.ic_tv_placeholder_16by9;
        }
        else {
            // Other types get a portrait cell. With the same 200 px height, the title box is
            // (int)(200 × 0.67) = 134 px wide, and the image uses 0.66.
            int itemHeight = UIUtil.getDimension(context, R.dimen.list_item_horizontal_portrait_poster_height);
            ConstraintLayout.LayoutParams lp=new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,0);
            lp.height=itemHeight;
            binding.image.setLayoutParams(lp);
            binding.image.setAspectRatioType(1);
            binding.image.resetAspectRatio(0.66f);
            binding.keyartTitle.setLayoutParams(new ConstraintLayout.LayoutParams((int) (itemHeight * 0.67f), itemHeight));
            plchdr= R.drawable.gallery_movie_placeholder;
        }
        // DiskCacheStrategy.SOURCE keeps the downloaded source data on disk. The placeholder
        // chosen above matches the cell's shape.
        requestManager.load(itemData.getmImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(plchdr)
                .into(binding.image);

        // The title appears only on key-art images. Setting it to GONE otherwise stops a recycled
        // cell from keeping the previous item's title.
        if (itemData.isKeyartUrl()){
            binding.keyartTitle.setText(itemData.getmTitle());
            binding.keyartTitle.setVisibility(View.VISIBLE);
        }else{
            binding.keyartTitle.setVisibility(View.GONE);
        }
    }
}
