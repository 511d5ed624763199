/*
 * A toggle button that adds an asset to a locally stored My List or removes it, drawn as an
 * animated plus or tick. setAsset builds a MyListItem and sets the icon without animation, based
 * on whether the manager reports the item's asset id as added. onClick flips that membership,
 * plays the transition and sends an Omniture event. The show methods and isTransitioning share
 * mAVD, so taps and icon changes are ignored while an animation runs. The manager is created in
 * init and closed when the view is detached.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.db.MyListDBHelper;
import tv.accedo.telstratv.manager.MyListManager;
import tv.accedo.telstratv.model.MyListItem;
import tv.accedo.telstratv.model.UniversalAsset;
import tv.accedo.telstratv.model.UniversalAssetImage;
import tv.accedo.telstratv.ui.fragment.MyListFragment;
import tv.accedo.telstratv.util.UIUtil;

public class MyListButton extends FrameLayout implements View.OnClickListener {
    private MyListItem mMyListItem;
    private MyListManager mMyListManager;
    private AppCompatImageView mImageView;
    private String mFromWhere;
    private AnimatedVectorDrawableCompat mAVD;
    private UniversalAsset mAsset;

    public MyListButton(Context context) {
        super(context);
        init();
    }

    public MyListButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyListButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setAsset(UniversalAsset asset) {
        // A null asset only hides the button; the fields keep whatever an earlier asset set.
        if (asset == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        mMyListItem = createMyListItem(asset);
        this.mAsset = asset;
        // The resting icon comes from the opposite transition drawable, installed without being
        // started: showTick(false) installs tick_to_plus, and showPlus(false) installs
        // plus_to_tick.
        if (mMyListManager.isAssetAdded(mMyListItem.getAssetId())) {
            showTick(false);
        } else {
            showPlus(false);
        }
    }

    public void setFromWhere(String fromWhere) {
        this.mFromWhere = fromWhere;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the manager, which was built over a MyListDBHelper, when this view leaves the
        // window.
        mMyListManager.close();
    }

    @Override
    public void onClick(View view) {
        // Ignoring taps during an animation keeps the icon in step with the stored state.
        if (mMyListItem == null || isTransitioning()) {
            return;
        }
        // Membership is read from the manager on every tap instead of a cached flag.
        if (mMyListManager.isAssetAdded(mMyListItem.getAssetId())) {
            mMyListManager.removeFromMyList(mMyListItem.getAssetId());
            showPlus(true);
            OmnitureManager.trackMyListItemRemoved(mAsset);
        } else {
            mMyListManager.addToMyList(mMyListItem);
            showTick(true);
            // With a source set, the add is tracked with that source and the list item; otherwise
            // it is tracked with the asset. Removals are always tracked with the asset.
            if (mFromWhere != null) {
                OmnitureManager.trackMyListAdded(mFromWhere, mMyListItem);
            } else {
                OmnitureManager.trackMyListItemAdded(mAsset);
            }
        }
    }

    private void init() {
        // The same dimension pads all four sides around the icon.
        int margin = UIUtil.getDimension(getContext(), R.dimen.content_margin_top);
        setPadding(margin, margin, margin, margin);
        setOnClickListener(this);
        setForeground(getResources().getDrawable(R.drawable.my_list_button_foreground));

        mImageView = new AppCompatImageView(getContext());
        addView(mImageView);
        MyListFragment.getBestImageWidth(getContext());
        mMyListManager = new MyListManager(new MyListDBHelper(getContext()));
    }

    /**
     * Takes the URL and image type name from the image whose aspect ratio is "2:3", ignoring case.
     * The loop does not stop, so the last match wins, and with no match both strings stay empty.
     */
    private MyListItem createMyListItem(UniversalAsset item) {
        String imageUrl = "";
        String assetId = "";
        if (item.getImages() != null) {
            for (UniversalAssetImage image : item.getImages()) {
                if (image.getAspectRatio().equalsIgnoreCase("2:3")) {
                    imageUrl = image.getUrl();
                    assetId = image.getImageType() == null ? "" : image.getImageType().name();
                }
            }
        }
        return new MyListItem(item.getTmsId(), item.getTitle(), imageUrl, item.getAssetType(),
                assetId);
    }

    /**
     * With a transition, tick_to_plus is started; without one, plus_to_tick is installed
     * unstarted.
     */
    private void showPlus(boolean transition) {
        if (isTransitioning()) {
            return;
        }
        if (transition) {
            mAVD = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.tick_to_plus);
            mAVD.start();
        } else {
            mAVD = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.plus_to_tick);
        }
        mImageView.setImageDrawable(mAVD);
    }

    private void showTick(boolean transition) {
        if (isTransitioning()) {
            return;
        }
        if (transition) {
            mAVD = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.plus_to_tick);
            mAVD.start();
        } else {
            mAVD = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.tick_to_plus);
        }
        mImageView.setImageDrawable(mAVD);
    }

    /**
     * Only a started drawable that is still playing counts, so the unstarted resting drawables
     * never block a tap.
     */
    private boolean isTransitioning() {
        return mAVD != null && mAVD.isRunning();
    }
}
