/*
 * Shows search results as a gallery, optionally paged locally by a LocalPaginationHelper that
 * holds the full list and adds a footer row. The localPaginationEnabled flag decides whether
 * count, view types, item lookup and preloading come from the helper or from AssetGalleryAdapter.
 * updateItemsWithLocalPagination sets the flag and updateItems clears it. On the last page the
 * footer reports a back-to-top click; otherwise it loads the next page. Item clicks reach the
 * SearchGalleryItemClickListener tagged as GALLERY_ASSET.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.AssetGalleryItem;
import tv.accedo.telstratv.model.SearchAssetGalleryItem;
import tv.accedo.telstratv.model.UniversalAssetImage;
import tv.accedo.telstratv.ui.widget.SearchGalleryFooterView;
import tv.accedo.telstratv.util.ImageUtil;

/**
 * Adapter for gallery item list
 */
public class SearchResultGalleryAdapter extends AssetGalleryAdapter<SearchAssetGalleryItem> implements View.OnClickListener {
    /**
     * Footer view type. In paged mode, 1 marks an ordinary item.
     */
    public static final int VIEW_FOOTER = 2;
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Set by whichever update method ran last.
     */
    private boolean localPaginationEnabled = false;
    private LocalPaginationHelper<SearchAssetGalleryItem> mLocalPaginationHelper;
    private SearchGalleryItemClickListener mSearchGalleryItemClickListener;

    public SearchResultGalleryAdapter(Context context, List<SearchAssetGalleryItem> data,
                                      final SearchGalleryItemClickListener searchGalleryItemClickListener) {
        super(context, data, null);
        this.mSearchGalleryItemClickListener = searchGalleryItemClickListener;
        // Replaces the base click listener. The view tag holds the item position, looked up
        // through getGalleryItemAt so paged mode is respected.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int galleryItemId = (int) v.getTag();
                AssetGalleryItem galleryItem = getGalleryItemAt(galleryItemId);
                if(searchGalleryItemClickListener != null) {
                    searchGalleryItemClickListener.onSearchGalleryItemClicked(galleryItem, SearchGalleryItemClickListener.EventSource.GALLERY_ASSET);
                }
            }
        };
    }

    public void updateItemsWithLocalPagination(List<SearchAssetGalleryItem> searchAssetGalleryItems) {
        // The helper is created lazily on the first paged update and reused by later ones.
        if(mLocalPaginationHelper == null) {
            mLocalPaginationHelper = new LocalPaginationHelper<>(this, mContext);
        }
        localPaginationEnabled = true;
        mLocalPaginationHelper.updateItemsWithLocalPagination(searchAssetGalleryItems);
    }

    @Override
    public void updateItems(List<SearchAssetGalleryItem> data, boolean appendGalleryIfNeeded) {
        // The helper is kept but ignored until the next paged update.
        localPaginationEnabled = false;
        super.updateItems(data, appendGalleryIfNeeded);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == VIEW_FOOTER) {
            // The footer is built in code at full width, and this adapter handles its clicks.
            View footerView = new SearchGalleryFooterView(parent.getContext());
            footerView.setLayoutParams(
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));

            footerView.setOnClickListener(SearchResultGalleryAdapter.this);
            viewHolder = new FooterViewHolder(footerView);
        } else {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof FooterViewHolder) {
            // A footer holder exists only in paged mode, so the helper is set here. The last page
            // shows the helper's to-top text; earlier pages show load-more with the remaining
            // count.
            if(mLocalPaginationHelper.isLastPage()) {
                ((SearchGalleryFooterView)holder.itemView).updateToTopFooter(mLocalPaginationHelper.getFooterTextId());
            } else {
                ((SearchGalleryFooterView)holder.itemView).updateLoadMoreFooter(
                        R.string.search_gallery_footer_load_more,
                        mLocalPaginationHelper.getNumberOfRest());
            }
        } else {
            super.onBindViewHolder(holder, pos);
        }
    }

    @Override
    public void onClick(View view) {
         if(view instanceof SearchGalleryFooterView){
             // On the last page the listener learns whether the footer is the refine-your-search
             // variant; otherwise the next page is loaded.
             if(mLocalPaginationHelper.isLastPage()){
                 if(mSearchGalleryItemClickListener != null) {
                     mSearchGalleryItemClickListener.onToTopClicked(mLocalPaginationHelper.isFooterRefineYourSearch());
                 }
             } else {
                 mLocalPaginationHelper.loadMore();
             }
        }
    }

    @Override
    protected AssetGalleryItem getGalleryItemAt(int position) {
        return localPaginationEnabled ? mLocalPaginationHelper.getItemDataAt(position) : super.getGalleryItemAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        if(localPaginationEnabled) {
            // Positions at or past the shown list size are the footer; with 20 shown, position 20
            // is the footer.
            return position >= mLocalPaginationHelper.getShowingListSize() ? VIEW_FOOTER : 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return localPaginationEnabled ? mLocalPaginationHelper.getItemCount() : super.getItemCount();
    }

    @Override
    public List<String> getPreloadItems(int position) {
        if(localPaginationEnabled) {
            // The footer position has no image. In paged mode, a missing image or a zero width
            // yields null rather than an empty list.
            UniversalAssetImage universalAssetImage = position < mLocalPaginationHelper.getShowingListSize() ?
                    mLocalPaginationHelper.getItemDataAt(position).findProperImage() : null;
            if(universalAssetImage != null && mImageWidth > 0) {
                return Arrays.asList(ImageUtil.getResizeUrl(universalAssetImage.getUrl(),
                        mImageWidth));
            } else {
                return null;
            }
        } else {
            return super.getPreloadItems(position);
        }
    }
}
