/*
 * Shows a horizontal strip of seasons, each with a rounded-corner image, data-bound text and a
 * selectable border, and also serves as an image preloader source. The image size is fixed once in
 * the constructor and shared by binding and preloading, so preloaded URLs and sizes match what
 * bindData loads. A click flips the expanded position, informs the listener and toggles the
 * clicked border. onBindViewHolder then restores each border's selected state from that position
 * when views are rebound.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListItemHorizontalSeasonBinding;
import tv.accedo.telstratv.model.SpringboardUISeason;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.util.ImageLoader;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.ResourcesUtil;
import tv.accedo.telstratv.util.UIUtil;

public class SeasonCarouselAdapter extends RecyclerView.Adapter<SeasonCarouselAdapter.SeasonItemViewHolder> implements RecyclerViewPreloader.Preloader<String> {
    private Context mContext;
    private List<SpringboardUISeason> mSeasons;
    private RequestManager requestManager;
    private int mImageWidth, mImageHeight;

    /**
     * Border views of bound items, gathered in onBindViewHolder so that a click can deselect every
     * other border.
     */
    private Set<View> hashSet = new HashSet<>();
    /**
     * Position of the selected season, or -1 when none is selected.
     */
    private int expandedPos = -1;
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void onItemClicked(int position);
    }

    public SeasonCarouselAdapter(Context context, List<SpringboardUISeason> seasons,
                                 ItemClickListener itemClickListener) {
        this.mContext = context;
        this.mSeasons = seasons;
        this.requestManager = Glide.with(context);
        this.mItemClickListener = itemClickListener;

        mImageHeight = UIUtil.getDimension(mContext, R.dimen.list_item_horizontal_portrait_season_img_height);
        // The width follows from the height and the aspect ratio, truncated to int; for example, a
        // 300 px height with ratio 0.7 gives 210.
        mImageWidth = (int) (mImageHeight * ResourcesUtil.getFloat(mContext, R.dimen.list_item_horizontal_season_img_aspect_ratio));
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position comes from the tag set in onBindViewHolder.
            int pos = (int) view.getTag();

            // Clicking the selected position again clears it: with expandedPos 2, a click on 2
            // gives -1 and a click on 4 gives 4.
            expandedPos = expandedPos == pos ? -1 : pos;
            if (mItemClickListener != null) {
                mItemClickListener.onItemClicked(pos);
            }
            toggleBorderForSelectedItem(view);
        }
    };

    private void toggleBorderForSelectedItem(View view) {
        View borderView = (View)view.findViewById(R.id.seasonBorder);
        for (View item : hashSet) {
            if (item == borderView) {
                continue;
            }
            item.setSelected(false);
        }
        // Flips rather than sets, so a second click on the same item clears its border, matching
        // expandedPos going back to -1.
        borderView.setSelected(!borderView.isSelected());
    }

    @Override
    public SeasonItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItemHorizontalSeasonBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(mContext),
                        R.layout.list_item_horizontal_season, parent, false);
        binding.setClickListener(mOnClickListener);
        return new SeasonCarouselAdapter.SeasonItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(SeasonCarouselAdapter.SeasonItemViewHolder holder, int position) {
        holder.bindData(mSeasons.get(position));
        holder.itemView.setTag(position);

        // Views are recycled, so the border state is reset from expandedPos here instead of being
        // kept from the view's previous item.
        holder.mBinding.seasonBorder.setSelected(expandedPos == position);
        hashSet.add(holder.mBinding.seasonBorder);
    }

    @Override
    public int getItemCount() {
        return mSeasons == null ? 0 : mSeasons.size();
    }

    class SeasonItemViewHolder extends RecyclerView.ViewHolder {
        ListItemHorizontalSeasonBinding mBinding;

        public SeasonItemViewHolder(ListItemHorizontalSeasonBinding binding) {
            super(binding.getRoot());
            this.mBinding = binding;
        }

        void bindData(SpringboardUISeason season) {
            if (!TextUtils.isEmpty(season.getSeasonImgUrl())) {
                String url = ImageUtil.getResizeUrl(season.getSeasonImgUrl(), mImageWidth);
                ImageLoader.loadImageAsRoundCorners(requestManager, mBinding.image,
                        url, 3);
            } else {
                // Without an image URL, the pending load, tag and drawable are cleared so that a
                // recycled view does not keep another season's image.
                Glide.clear(mBinding.image);
                mBinding.image.setTag(R.id.image, null);
                mBinding.image.setImageDrawable(null);
            }
            mBinding.setSeasonData(season);
            // Bindings are applied at once so the text fields below already hold the bound text
            // before their last character is trimmed.
            mBinding.executePendingBindings();

            if (season.getProviders().size() <= 1) {
                //single provider, remove trailing character(ex: '.')
                String text = mBinding.providerBrief.getText().toString();
                // Keeps the first length-1 characters of the bound text.
                mBinding.providerBrief.setText(text.substring(0, text.length() - 1));
            }

            if (season.getEpisodeCount() <= 1) {
                //single episode, remove trailing character(ex: 's')
                String text = mBinding.episodeCount.getText().toString();
                mBinding.episodeCount.setText(text.substring(0, text.length() - 1));
            }
        }
    }

    @Override
    public boolean isReady() {
        // Ready as soon as there is at least one season, since the image size is already known
        // from the constructor.
        return getItemCount() > 0;
    }

    @Override
    public List<String> getPreloadItems(int position) {
        if (mImageWidth > 0) {
            // Resizes with the same width as bindData, so the preloaded URL is the one the bound
            // image requests.
            return Arrays.asList(ImageUtil.getResizeUrl(mSeasons.get(position).getSeasonImgUrl(), mImageWidth));
        } else {
            // Without a positive width there is nothing to preload for this position.
            return null;
        }
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(String item) {
        return requestManager.load(item)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int[] getPreloadSize(String item, int adapterPosition, int perItemPosition) {
        // Reports the constructor's width and height for every item.
        return new int[]{mImageWidth, mImageHeight};
    }

    /**
     * Readiness comes from isReady alone, so the listener is not kept.
     */
    @Override
    public void setPreloaderReadyListener(RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener) {
        //ignore
    }
}
