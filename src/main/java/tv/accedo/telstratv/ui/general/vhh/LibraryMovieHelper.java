/*
 * Draws one purchased-movie tile in the library movie carousel. The tile shows the "slick" image
 * if present, and otherwise the "KEYART" image with the title over it. Rented movies with an end
 * date also show a status line and the formatted expiry. onViewHolderCreated must run before
 * bindData, which uses the Glide request manager it creates.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.LibraryMovieCarouselItemBinding;
import tv.accedo.telstratv.model.bo.MoviePurchaseItem;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;
import tv.accedo.telstratv.util.GenUtils;

public class LibraryMovieHelper implements ViewHolderHelper<MoviePurchaseItem> {

    /**
     * Shared by every holder from this helper and built from the application context, so loads are
     * not bound to an activity's lifecycle.
     */
    private RequestManager requestManager;

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {
        Context context = holder.itemView.getContext().getApplicationContext();
        requestManager = Glide.with(context);
    }

    @Override
    public void bindData(GeneralViewHolder holder, MoviePurchaseItem data, int position) {
        LibraryMovieCarouselItemBinding binding = (LibraryMovieCarouselItemBinding) holder.getViewDataBinding();
        String slickImageURL = data.getInfo().getImageUrlBy("slick");
        String keyartImageUrl = data.getInfo().getImageUrlBy("KEYART");
        // The placeholder shows until loading ends. SOURCE keeps the downloaded original on disk,
        // and fitCenter scales the poster to fit inside the view.
        requestManager.load(TextUtils.isEmpty(slickImageURL) ? keyartImageUrl : slickImageURL )
                   .placeholder(R.drawable.gallery_movie_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .into(binding.imgLibraryMoviesThumbNail);
        // The title is shown only when the keyart fallback is the image in use.
        if (TextUtils.isEmpty(slickImageURL)) {
            binding.keyartTitle.setVisibility(View.VISIBLE);
            binding.keyartTitle.setText(data.getInfo().getTitle());
        } else {
            binding.keyartTitle.setVisibility(View.GONE);
        }

        // Only items of type "rent", in any case, can show a watch status.
        if (data.getType().equalsIgnoreCase("rent")) {
            if (data.getRentalEndDateTime() != null) {
                binding.txtLibraryMoviesUserWatchStatus.setVisibility(View.VISIBLE);
                binding.txtLibraryMoviesUserWatchDateTime.setVisibility(View.VISIBLE);
                //If the rental playback is already started, then show the status as expires
                if (data.playbackStarted()) {
                    binding.txtLibraryMoviesUserWatchStatus.setText("Expires by");
                } else {
                    binding.txtLibraryMoviesUserWatchStatus.setText("Start watching by");
                }

                // The end date is formatted by GenUtils and shown under the status label.
                String formattedDate = GenUtils.getRentalExpiryDateString(data.getRentalEndDateTime());
                binding.txtLibraryMoviesUserWatchDateTime.setText(formattedDate);
            } else {
                // INVISIBLE rather than GONE keeps the space of the status rows, so the tile's
                // layout is the same with or without them.
                binding.txtLibraryMoviesUserWatchStatus.setVisibility(View.INVISIBLE);
                binding.txtLibraryMoviesUserWatchDateTime.setVisibility(View.INVISIBLE);
            }
        } else {
            binding.txtLibraryMoviesUserWatchStatus.setVisibility(View.INVISIBLE);
            binding.txtLibraryMoviesUserWatchDateTime.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isMyData(MoviePurchaseItem data, int position) {
        // Accepts every item; the movie carousel registers only this style.
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.library_movie_carousel_item;
    }
}
