/*
 * Draws one purchased TV-show tile in the library TV carousel. It loads the "slick" image and, if
 * there is none, falls back to the "keyart" image with the show title shown over it.
 * onViewHolderCreated creates the Glide request manager and must run before bindData.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.LibraryTvCarouselItemBinding;
import tv.accedo.telstratv.model.bo.TvPurchaseItem;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;

public class LibraryTvHelper implements ViewHolderHelper<TvPurchaseItem> {
    /**
     * Built from the application context and shared by every holder from this helper.
     */
    private RequestManager requestManager;

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {
        Context context = holder.itemView.getContext().getApplicationContext();
        requestManager = Glide.with(context);
    }

    @Override
    public void bindData(GeneralViewHolder holder, TvPurchaseItem data, int position) {
        LibraryTvCarouselItemBinding binding = (LibraryTvCarouselItemBinding) holder.getViewDataBinding();
        String slickImageURL = data.getInfo().getImageUrlBy("slick");
        String keyartImageUrl = data.getInfo().getImageUrlBy("keyart");
        // No scaling transform is applied here, so the image view's own scale type decides the
        // fit.
        requestManager.load(TextUtils.isEmpty(slickImageURL) ? keyartImageUrl : slickImageURL)
                .placeholder(R.drawable.ic_tv_placeholder_16by9)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(binding.tvImage);
        // The title appears only when the keyart fallback is in use.
        if (TextUtils.isEmpty(slickImageURL)) {
            binding.keyartTitle.setVisibility(View.VISIBLE);
            binding.keyartTitle.setText(data.getInfo().getTitle());
        } else {
            binding.keyartTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isMyData(TvPurchaseItem data, int position) {
        // Accepts every item, as the TV carousel adds only this style.
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.library_tv_carousel_item;
    }
}
