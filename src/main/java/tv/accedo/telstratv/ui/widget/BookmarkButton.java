/*
 * Shows a single bookmark icon for a springboard asset and toggles that asset between two stores:
 * an online wishlist, reached through the feed service for logged-in users on box office assets,
 * and a local My List database, reached through MyListManager. setAsset must run first. It decides
 * visibility and fills buttonFilled and mWishlistType, which onClick then reads to pick add or
 * remove and to pick the store. Local changes swap the icon at once and report to analytics, while
 * wishlist changes swap it in the request callbacks. The manager opened in init is closed when the
 * view leaves the window.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.db.MyListDBHelper;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.MyListManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.MyListItem;
import tv.accedo.telstratv.model.SpringboardViewModel;
import tv.accedo.telstratv.model.UniversalAsset;
import tv.accedo.telstratv.model.UniversalAssetImage;
import tv.accedo.telstratv.service.ServiceManager;

public class BookmarkButton extends FrameLayout implements View.OnClickListener {

    private AppCompatImageView mImageView;

    private MyListManager mMyListManager;
    private MyListItem mMyListItem;
    private SpringboardViewModel mViewModel;
    /**
     * Holds "add-wishlist", "remove-wishlist" or null; the add and remove helpers test it with
     * contains, so these values must keep those words.
     */
    private String mWishlistType;
    private String mFromWhere;

    /**
     * Mirrors the icon shown: set by showAddedState and showToAddState, recomputed by
     * isBookmarkButtonFilled, and read by onClick to choose removal over addition.
     */
    private boolean buttonFilled = false;

    public BookmarkButton(Context context) {
        super(context);
        init();
    }

    public BookmarkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookmarkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Null input leaves the previous model and icon untouched, so a later click still acts on the
     * earlier asset. The icon is set without animation because this reflects stored state rather
     * than a tap.
     */
    public void setAsset(final SpringboardViewModel model) {
        if (model == null) {
            return;
        }

        mViewModel = model;
        if (!mViewModel.showBookmarkIcon()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        if (isBookmarkButtonFilled(model)) {
            showAddedState(false);
        } else {
            showToAddState(false);
        }
    }

    private boolean isBookmarkButtonFilled(SpringboardViewModel model) {
        // The wishlist check runs first on every call, so mWishlistType is always refreshed; when
        // it returns true the local database is not queried.
        buttonFilled = isItemAddedInWishlist(model) || isItemAddedLocally(model);
        return buttonFilled;
    }

    /**
     * Check if item is added in myList (local database)
     */
    boolean isItemAddedLocally(SpringboardViewModel model) {
        UniversalAsset content = model.getVODAsset();
        if (content != null) {
            // Local entries are keyed by the asset's TMS id, the same id createMyListItem stores
            // as the item's asset id.
            return mMyListManager.isAssetAdded(content.getTmsId());
        } else {
            return false;
        }
    }

    /**
     * Check if item is added in wishlist (online)
     */
    boolean isItemAddedInWishlist(SpringboardViewModel model) {
        // the online wishlist is only used for logged-in users and box office assets
        if (UserManager.getInstance().isLoggedIn() && mViewModel.isAssetAvailableOnBoxOffice()) {
            // mWishlistType only holds an action for logged-in users on box office assets. While it
            // stays empty, clicks go to the local list.
            if (model.getWishlistType()) {
                mWishlistType = "remove-wishlist";
            } else {
                mWishlistType = "add-wishlist";
            }
        } else {
            mWishlistType = null;
        }

        // The returned flag comes from the model in every case, so the button can show as filled
        // from it even when mWishlistType was cleared above.
        return model.getWishlistType();
    }

    public void setFromWhere(String mFromWhere) {
        this.mFromWhere = mFromWhere;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the database-backed manager created in init.
        mMyListManager.close();
    }

    @Override
    public void onClick(View v) {
        if (mViewModel == null) {
            return;
        }

        // if bookmarked, remove it from the wishlist or else from myList;
        // otherwise add it to the wishlist or else to myList
        if (buttonFilled) {
            // removeItemFromWishlist returns true when it has started a remote removal; the local
            // entry is then still deleted but without the to-add animation, since the request
            // callback shows it on success. With no remote removal the local delete animates the
            // icon itself.
            removeItemFromLocal(!removeItemFromWishlist());
        } else {
            if (!addItemToWishlist()) {
                // Falls back to the local list only when no wishlist add was started, so one click
                // never writes to both stores.
                addItemToLocal();
            }
        }
    }

    private boolean addItemToWishlist() {
        final String wishlistType = mWishlistType;
        if (!TextUtils.isEmpty(wishlistType)
                && wishlistType.contains("add")) {
            addAssetToWishlist(mViewModel.extractProviderIssuedAssetId());

            return true;
        }

        return false;
    }

    private boolean removeItemFromWishlist() {
        final String wishlistType = mWishlistType;
        if (!TextUtils.isEmpty(wishlistType)
                && wishlistType.contains("remove")) {
            removeAssetFromWishlist(mViewModel.extractProviderIssuedAssetId());

            return true;
        }
        return false;
    }

    private void addItemToLocal() {
        UniversalAsset content = mViewModel.getVODAsset();
        if (content != null) {
            mMyListItem = createMyListItem(content);
            // A repeated tap on an asset already stored does nothing: no insert, no icon change
            // and no analytics.
            if (!mMyListManager.isAssetAdded(mMyListItem.getAssetId())) {
                mMyListManager.addToMyList(mMyListItem);
                showAddedState(true);
                // When setFromWhere supplied a source, the add is tracked with that source and the
                // built item; otherwise only the asset is reported.
                if (mFromWhere != null) {
                    OmnitureManager.trackMyListAdded(mFromWhere, mMyListItem);
                } else {
                    OmnitureManager.trackMyListItemAdded(content);
                }

            }
        }
    }

    /**
     * entitled controls only the icon change; the entry is deleted and the removal tracked
     * whenever it exists, and nothing happens if it was never stored.
     */
    private void removeItemFromLocal(boolean entitled) {
        UniversalAsset content = mViewModel.getVODAsset();
        if (content != null) {
            mMyListItem = createMyListItem(content);
            if (mMyListManager.isAssetAdded(mMyListItem.getAssetId())) {
                mMyListManager.removeFromMyList(mMyListItem.getAssetId());
                if (entitled) {
                    showToAddState(true);
                }
                OmnitureManager.trackMyListItemRemoved(content);
            }
        }
    }

    private void init() {
        int horizontalPadding = getDimenPixelSize(R.dimen.springboard_keyart_mylist_icon_horizontal_padding);
        int verticalPadding = getDimenPixelSize(R.dimen.springboard_keyart_mylist_icon_vertical_padding);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        setOnClickListener(this);
        setForeground(getResources().getDrawable(R.drawable.my_list_button_foreground));
        mImageView = new AppCompatImageView(getContext());
        LayoutParams imageLayoutParams = new LayoutParams(getDimenPixelSize(R.dimen.springboard_keyart_mylist_icon_width),
                getDimenPixelSize(R.dimen.springboard_keyart_mylist_icon_height));
        mImageView.setLayoutParams(imageLayoutParams);

        addView(mImageView);

        // Each button gets its own manager and helper, used by the local checks and edits until
        // onDetachedFromWindow closes it.
        mMyListManager = new MyListManager(new MyListDBHelper(getContext()));
    }

    private int getDimenPixelSize(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    private MyListItem createMyListItem(UniversalAsset content) {
        String imageUrl = "";
        String imageType = "";
        if (content.getImages() != null) {
            // Every image is scanned and each 2:3 match overwrites the previous one, so the last
            // 2:3 image wins; with none, url and type stay empty strings. Example: ratios 16:9,
            // 2:3, 2:3 keep the third image.
            for (UniversalAssetImage image : content.getImages()) {
                if (image.getAspectRatio().equalsIgnoreCase("2:3")) {
                    imageUrl = image.getUrl();
                    imageType = (image.getImageType() == null) ? "" : image.getImageType().name();
                }
            }
        }
        return new MyListItem(content.getTmsId(), content.getTitle(), imageUrl, content.getAssetType(), imageType);
    }

    private void showToAddState(boolean animation) {
        if (animation) {
            // The resource is cast to AnimationDrawable and started, so it must stay an
            // animation-list drawable.
            mImageView.setImageResource(R.drawable.mylist_anim_to_no_item_added);
            ((AnimationDrawable) mImageView.getDrawable()).start();
        } else {
            mImageView.setImageResource(R.drawable.ic_mylist_inactive);
        }
        // Updated here so onClick and updateButtonAfterPurchase read the state the icon now shows.
        buttonFilled = false;
    }

    private void showAddedState(boolean animated) {
        if (animated) {
            mImageView.setImageResource(R.drawable.mylist_anim_to_item_added);
            ((AnimationDrawable) mImageView.getDrawable()).start();
        } else {
            mImageView.setImageResource(R.drawable.ic_mylist_active);
        }
        buttonFilled = true;
    }

    private void addAssetToWishlist(final String providerIssuedAssetId) {
        // Disabled until a callback runs, so repeated taps cannot start a second request for the
        // same asset.
        setEnabled(false);

        new ServiceTask<Boolean>(new ServiceCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        boolean success = result;
                        // A false result leaves icon and action unchanged and only re-enables the
                        // button; on true the action flips to removal so the next click removes it
                        // online.
                        if (success) {
                            showAddedState(true);
                            mWishlistType = "remove-wishlist";
                        }

                        setEnabled(true);
                    }

                    @Override
                    public void onError(ServiceException e) {
                        // Errors show a toast and keep the current icon and action, so the user
                        // can retry.
                        Toast.makeText(getContext(), "Failed to add in wish list, please try again later", Toast.LENGTH_LONG).show();
                        setEnabled(true);
                    }
                }) {

            @Override
            public Boolean call() throws ServiceException {
                // Sends the provider-issued asset id with the signed-in user's uuid and access
                // token and the OKAPI switch from DataManager.
                return ServiceManager.getFeedService().addToWishlist(providerIssuedAssetId,
                        UserManager.getInstance().getUuid(), UserManager.getInstance().getAccessToken(), DataManager.getInstance().isOKAPIEnabled());
            }
        }.executeAndReturn();
    }

    private void removeAssetFromWishlist(final String providerIssuedAssetId) {
        setEnabled(false);

        new ServiceTask<Boolean>(new ServiceCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        boolean success = result;
                        if (success) {
                            showToAddState(true);
                            // Flips the action back so the next click adds the asset online again.
                            mWishlistType = "add-wishlist";
                        }

                        setEnabled(true);
                    }

                    @Override
                    public void onError(ServiceException e) {
                        Toast.makeText(getContext(), "Failed to remove from wish list, please try again later", Toast.LENGTH_LONG).show();
                        setEnabled(true);
                    }
                }) {

            @Override
            public Boolean call() throws ServiceException {
                return ServiceManager.getFeedService().removeFromWishlist(providerIssuedAssetId,
                        UserManager.getInstance().getUuid(), UserManager.getInstance().getAccessToken(), DataManager.getInstance().isOKAPIEnabled());
            }
        }.executeAndReturn();
    }

    /**
     * After a purchase a bookmarked asset is taken out of its list: the state is recomputed from
     * vm, then the same remove path as onClick runs. Assets not bookmarked are left alone.
     */
    public void updateButtonAfterPurchase(SpringboardViewModel vm) {
        if (vm == null) {
            return;
        }

        // update bookmark button for the purchased asset
        if ((buttonFilled = isBookmarkButtonFilled(vm))) {
            removeItemFromLocal(!removeItemFromWishlist());
        }

    }
}
