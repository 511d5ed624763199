/*
 * Shows saved list items as a grid of poster cells, each cell mCellWidth wide and one and a half
 * times as tall. In normal mode a tap marks that cell as loading and hands the item to
 * ItemClickListener. In edit mode taps toggle the item's asset id in mSelectedItems, and
 * deleteSelectedItems passes those ids to MyListManager. As a MyListManager.ChangeListener it
 * reloads the whole list on an addition and drops a single cell on a removal. Showcase mode fills
 * an empty list with sample items read from a bundled JSON asset.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListItemMylistBinding;
import tv.accedo.telstratv.manager.MyListManager;
import tv.accedo.telstratv.model.AssetExtended;
import tv.accedo.telstratv.model.MyListItem;
import tv.accedo.telstratv.ui.fragment.MyListFragment;
import tv.accedo.telstratv.util.AssetUtil;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.UIUtil;

public class MyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MyListManager.ChangeListener {

    /**
     * It holds current index of loading item
     */
    private int mLoadingItemIndex = -1;

    /**
     * It holds current binding of item which is loading
     */
    private ListItemMylistBinding mLoadingItemBinding;

    private Context mContext;

    private MyListManager mMyListManager;

    private ItemClickListener mListener;

    /**
     * Replaced by the manager's list or the sample list. onItemRemoved removes entries from
     * whichever list is current.
     */
    private List<MyListItem> mItems = new ArrayList<>();

    /**
     * Selection is keyed by asset id, not position, so a selected item stays selected when its
     * position shifts.
     */
    private List<String> mSelectedItems = new ArrayList<>();

    /**
     * The same observable object is passed to every cell binding, so a set() here updates all
     * bound cells through data binding.
     */
    private ObservableBoolean mIsInEditMode = new ObservableBoolean(false);

    /**
     * Computed once in the constructor; it sizes every cell and the requested image width.
     */
    private int mCellWidth;

    private MyListItemDecoration mItemDecoration;

    public MyListAdapter(Context context, ItemClickListener listener, MyListManager myListManager) {
        this.mContext = context;
        this.mMyListManager = myListManager;
        mItemDecoration = new MyListItemDecoration(context);
        mListener = listener;
        mCellWidth = MyListFragment.getCellWidth(mContext);
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return mItemDecoration;
    }

    public boolean isInEditMode() {
        return mIsInEditMode.get();
    }

    /**
     * Leaving edit mode drops the selection. Entering it cancels a pending loading indicator so no
     * cell shows as loading while selecting. The full redraw rebinds the selection flags.
     */
    public void setInEditMode(boolean isInEditMode) {
        mIsInEditMode.set(isInEditMode);
        if (!mIsInEditMode.get()) {
            mSelectedItems.clear();
        } else {
            //Clear if m List's item is loading
            clearLoadingState();
        }
        notifyDataSetChanged();
    }

    /**
     * The stored binding is switched off directly because it belongs to the cell now on screen. An
     * index of -1 matches no position, so later binds show no loading state.
     */
    public void clearLoadingState() {
        //Reset the loading item if there is any
        if (mLoadingItemBinding != null) {
            mLoadingItemBinding.setIsLoadingDetails(false);
            mLoadingItemBinding = null;
        }
        mLoadingItemIndex = -1;
    }

    /**
     * Sample items are used only when showcase is requested and the manager has no items. In every
     * other case the manager's list is shown, even when it is empty.
     */
    public void toggleShowcaseMode(boolean showcase) {
        List<MyListItem> myListItems = mMyListManager.getAllItems();
        if (myListItems.isEmpty() && showcase) {
            mItems = getSampleItems();
        } else {
            mItems = myListItems;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItemMylistBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.list_item_mylist, parent, false);
        return new MyListItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItemMylistBinding binding = ((MyListItemViewHolder) holder).getBinding();
        MyListItem item = mItems.get(position);
        binding.setInEditMode(mIsInEditMode);
        if (isInEditMode()) {
            // Outside edit mode the remove flag is not touched, so a recycled cell keeps the value
            // from its last edit-mode bind.
            binding.setSelectedToRemove(mSelectedItems.contains(item.getAssetId()));
        }
        binding.setIsLoadingDetails(mLoadingItemIndex == position);
        // When the loading position is rebound, its new binding is captured so clearLoadingState
        // reaches the view actually showing that item after recycling.
        if (mLoadingItemIndex == position) {
            mLoadingItemBinding = binding;
        }
        // getImageCategory and getAssetType below must be non-null, since methods are called on
        // them.
        binding.setIsImagePosterArt(item.getImageCategory().equals("POSTER"));

        binding.titleOverlay.setText(item.getTitle());

        // The series check picks the TV placeholder; every other asset type gets the movie
        // placeholder.
        boolean isSeries = item.getAssetType().equalsIgnoreCase(AssetExtended.PROG_TYPE_SERIE);

        // Glide gets the application context, so the request is not tied to an activity's
        // lifecycle. The image URL is resized to the cell width.
        Glide.with(mContext.getApplicationContext())
                .load(ImageUtil.getResizeUrl(item.getImageUrl(), mCellWidth))
                .placeholder(isSeries ? R.drawable.poster_placeholder_tv : R.drawable.poster_placeholder_mov)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(binding.poster);
        // Applies the bound values now rather than on the next frame, so a recycled cell does not
        // briefly show the previous item's state.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    private class MyListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ListItemMylistBinding mBinding;

        /**
         * Cells are sized in code: width mCellWidth and height mCellWidth * 3 / 2 in integer math,
         * e.g. 200 gives 300 and 201 gives 301. Existing layout params are reused when present.
         */
        public MyListItemViewHolder(ListItemMylistBinding binding) {
            super(binding.getRoot());
            this.mBinding = binding;
            binding.getRoot().setOnClickListener(this);
            ViewGroup.LayoutParams params = mBinding.getRoot().getLayoutParams();
            if (params != null) {
                params.width = mCellWidth;
                params.height = mCellWidth * 3 / 2;
                mBinding.getRoot().setLayoutParams(params);
            } else {
                mBinding.getRoot().setLayoutParams(new ViewGroup.LayoutParams(mCellWidth, mCellWidth * 3 / 2));
            }
        }

        public ListItemMylistBinding getBinding() {
            return mBinding;
        }

        @Override
        public void onClick(View v) {
            // Ignores taps on a cell that has no adapter position, such as one being removed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (isInEditMode()) {
                // Toggling edits only this cell's binding and the id list; no adapter notify is
                // needed because the binding is updated directly.
                String assetId = mItems.get(getAdapterPosition()).getAssetId();
                if (mSelectedItems.contains(assetId)) {
                    mSelectedItems.remove(assetId);
                    mBinding.setSelectedToRemove(false);
                } else {
                    mSelectedItems.add(assetId);
                    mBinding.setSelectedToRemove(true);
                }
                mBinding.executePendingBindings();
            } else {
                // Only one cell shows as loading at a time: the previous one is cleared before
                // this cell's binding and position are stored.
                clearLoadingState();
                //Sets new item binding to mLoadingItemBinding and setIsLoadingDetails to true
                mLoadingItemBinding = mBinding;
                mLoadingItemIndex = getAdapterPosition();
                mLoadingItemBinding.setIsLoadingDetails(true);
                if (mListener != null) {
                    mListener.onItemClicked(mItems.get(getAdapterPosition()));
                }
            }
        }
    }

    @Override
    public void onItemAdded(String assetId) {
        // Reloads the full list from the manager and redraws every cell.
        mItems = mMyListManager.getAllItems();
        notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(String assetId) {
        // Finds the first item whose asset id matches ignoring case. If none matches, nothing
        // changes; otherwise only that cell is removed with an animation.
        int index = -1;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getAssetId().equalsIgnoreCase(assetId)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            mItems.remove(index);
            notifyItemRemoved(index);
        }
    }

    public int getSelectedItemCount() {
        return mSelectedItems.size();
    }

    /**
     * Each selected id is passed to the manager. Edit mode is then turned off through the
     * observable alone, without notifyDataSetChanged or clearing the selection-to-remove flags of
     * the bound cells.
     */
    public void deleteSelectedItems() {
        for (int i = 0; i < mSelectedItems.size(); i++) {
            mMyListManager.removeFromMyList(mSelectedItems.get(i));
        }
        mSelectedItems.clear();
        mIsInEditMode.set(false);
    }

    @SuppressWarnings("unchecked")
    private List<MyListItem> getSampleItems() {
        // The TypeToken carries the generic List<MyListItem> type, which a class literal cannot
        // express. The result is cast without a check, hence the suppressed warning.
        return (List<MyListItem>) AssetUtil.getObjectFromAsset(mContext, new TypeToken<List<MyListItem>>() {
        }.getType(), "sampleMyListItems.json");
    }

    /**
     * Interface is responsible for handle interaction with click on item inside myList
     */
    public interface ItemClickListener {
        /**
         * Informs client that MyListItem has been clicked.
         */
        void onItemClicked(MyListItem myListItem);
    }

    private class MyListItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public MyListItemDecoration(Context context) {
            // Spacing taken once from the large space dimension resource.
            space = UIUtil.getDimension(context, R.dimen.space_large);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Skip views that have no adapter position; others get spacing on the right and bottom
            if (parent.getChildAdapterPosition(view) < 0) return;
            // Only the right and bottom edges get space, so each cell is separated from its
            // neighbour to the right and the one below.
            outRect.left = outRect.top = 0;
            outRect.right = outRect.bottom = space;
        }
    }
}
