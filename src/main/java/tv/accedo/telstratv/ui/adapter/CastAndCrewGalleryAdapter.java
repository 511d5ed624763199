/*
 * Shows a paged list of cast and crew members followed by a footer row. LocalPaginationHelper owns
 * the people list and the paging state, and every count, position lookup and footer text comes
 * from it. Clicking a person reports that person to the gallery listener. Clicking the footer
 * either loads the next page or, on the last page, fires the to-top callback. The first person
 * cell to be measured fixes the image size, signals the preloader that it is ready, and from then
 * on sizes both preload URLs and preload targets.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Arrays;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.People;
import tv.accedo.telstratv.model.PeopleImage;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.ui.widget.SearchGalleryFooterView;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.ViewUtil;

public class CastAndCrewGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewPreloader.Preloader<String>, View.OnClickListener {

    /**
     * Footer view type; person cells use view type 0.
     */
    public static final int VIEW_FOOTER = 1;
    protected SearchGalleryItemClickListener mSearchGalleryItemClickListener;
    private LocalPaginationHelper<People> mLocalPaginationHelper;
    private Context mContext;
    /**
     * Stays null until the first person image is measured, then holds its width and height, so the
     * size is captured only once.
     */
    private int[] stolenSize;
    private RequestManager requestManager;
    private RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener;
    /**
     * Both stay 0 until that first measurement, and getPreloadItems returns null while the width
     * is 0.
     */
    private int mImageHeight;
    private int mImageWidth;

    public CastAndCrewGalleryAdapter(Context context, SearchGalleryItemClickListener clickListener) {
        this.mContext = context;
        this.requestManager = Glide.with(context);
        this.mSearchGalleryItemClickListener = clickListener;
        // The helper receives this adapter together with the context.
        mLocalPaginationHelper = new LocalPaginationHelper<>(this, mContext);
    }

    public void updateItemsWithLocalPagination(List<People> peopleList){
        mLocalPaginationHelper.updateItemsWithLocalPagination(peopleList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_gallery_item_cast, parent, false);
            // Person cells share mOnClickListener, which resolves the person from the position
            // tag. The footer below uses this adapter's own onClick instead.
            view.setOnClickListener(mOnClickListener);
            holder = new GalleryItemViewHolder(view);
        } else {
            View view = new SearchGalleryFooterView(parent.getContext());
            view.setLayoutParams(new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(this);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           // The tag is the Integer position set in onBindViewHolder.
           int position = (Integer) view.getTag();
            People people = mLocalPaginationHelper.getItemDataAt(position);
            if(mSearchGalleryItemClickListener != null){
                mSearchGalleryItemClickListener.onSearchGalleryItemClicked(people, SearchGalleryItemClickListener.EventSource.GALLERY_CAST_CREW);
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryItemViewHolder) {
            ((GalleryItemViewHolder) holder).bindData(mLocalPaginationHelper.getItemDataAt(position));
            ((GalleryItemViewHolder) holder).itemView.setTag(position);
        } else if (holder instanceof FooterViewHolder) {
            // On the last page the footer shows the helper's to-top text; otherwise it shows a
            // load-more label with the count of items still to come.
            if (mLocalPaginationHelper.isLastPage()) {
                ((SearchGalleryFooterView) holder.itemView).updateToTopFooter(mLocalPaginationHelper.getFooterTextId());
            } else {
                ((SearchGalleryFooterView) holder.itemView).updateLoadMoreFooter(R.string.search_gallery_footer_load_more, mLocalPaginationHelper.getNumberOfRest());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view instanceof SearchGalleryFooterView) {
            // Checks the same condition as binding, so the click action matches the label the
            // footer shows.
            if (mLocalPaginationHelper.isLastPage()) {
                if (mSearchGalleryItemClickListener != null) {
                    mSearchGalleryItemClickListener.onToTopClicked(mLocalPaginationHelper.isFooterRefineYourSearch());
                }
            } else {
                mLocalPaginationHelper.loadMore();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position at or beyond the showing size is the footer. For example, with 20 people
        // showing, position 20 is the footer.
        return position >= mLocalPaginationHelper.getShowingListSize() ? VIEW_FOOTER : 0;
    }

    @Override
    public int getItemCount() {
        return mLocalPaginationHelper.getItemCount();
    }

    @Override
    public boolean isReady() {
        return getItemCount() > 0;
    }

    @Override
    public void setPreloaderReadyListener(RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener) {
        this.preloaderReadyListener = preloaderReadyListener;
    }

    @Override
    public List<String> getPreloadItems(int position) {
        PeopleImage peopleImage;
        // Footer positions have no person, so nothing is preloaded for them.
        if(position < mLocalPaginationHelper.getShowingListSize()){
            peopleImage = mLocalPaginationHelper.getItemDataAt(position).getImage();
        } else {
            peopleImage = null;
        }
        // Preloading uses the person's image URL resized to the measured width, and is skipped
        // when the person has no image or no width has been measured yet.
        return  ((peopleImage == null) || (mImageWidth <= 0)) ? null :
                Arrays.asList(ImageUtil.getResizeUrl(peopleImage.getUrl(), mImageWidth));
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(String model) {
        return this.requestManager
                .load(model)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int[] getPreloadSize(String item, int adapterPosition, int perItemPosition) {
        return new int[]{ mImageWidth, mImageHeight };
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter item view holder
     */
    class GalleryItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView castName;

        public GalleryItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            castName = (TextView) itemView.findViewById(R.id.castName);
        }

        void bindData(final People people) {
            // Runs once the image view has a measured size, because both the size capture and the
            // resized URL need real dimensions.
            ViewUtil.postOnSizeKnown(image, new ViewUtil.ViewCallback() {
                @Override
                public void onViewCallback(View view) {
                    // Only the first measured cell sets the shared size. Later cells are assumed
                    // to share those dimensions, and the ready signal fires once.
                    if (stolenSize == null) {
                        stolenSize = new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
                        mImageWidth = stolenSize[0];
                        mImageHeight = stolenSize[1];
                        if (preloaderReadyListener != null) {
                            preloaderReadyListener.onPreloaderReady();
                        }
                    }

                    castName.setText(people.getName());
                    // The actor or director icon serves as the placeholder while loading, and as
                    // the image itself when there is no URL.
                    VectorDrawableCompat db = VectorDrawableCompat.create(image.getResources(),
                            people.isActor() ? R.drawable.ic_actor : R.drawable.ic_director, null);
                    if (people.getCastImageUrl() != null) {
                        // Asks for the cast image at the cell's measured width and caches only the
                        // original download on disk (SOURCE).
                        requestManager.load(ImageUtil.getResizeUrl(people.getCastImageUrl(), view.getMeasuredWidth()))
                                .placeholder(db)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(image);
                    } else {
                        // Clears any Glide request still attached to this recycled view, so an
                        // earlier load cannot overwrite the icon set next.
                        Glide.clear(image);
                        image.setImageDrawable(db);
                    }
                }
            });
        }
    }
}
