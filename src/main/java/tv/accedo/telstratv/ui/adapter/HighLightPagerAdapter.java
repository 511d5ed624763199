/*
 * Pages through highlights in a ViewPager. When an ad banner is given, it occupies page 0 and
 * assets follow; otherwise assets start at page 0. getAsset shifts the page index by one to
 * account for the banner. Each page view stores its position in its tag and shares one click
 * listener, which sends banner taps and asset taps to separate listener methods.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.AdResponse;
import tv.accedo.telstratv.model.Asset;
import tv.accedo.telstratv.model.Image;
import tv.accedo.telstratv.util.ImageLoader;

public class HighLightPagerAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    /**
     * Fixed at construction by whether adBanner is non-null, so the page layout never changes
     * afterwards.
     */
    private final boolean isBanner;
    private final List<Asset> assetList;
    private final AdResponse.AdBanner adBanner;
    /**
     * With a banner, page 0 goes to the ad callback and page 3 maps to asset 2. Without one, page
     * 3 maps to asset 3.
     */
    private View.OnClickListener onHighLightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            if (position == 0 && isBanner) {
                highLightPagerListener.onHighLightAdClick(position, adBanner);
            } else {
                highLightPagerListener.onHighLightAssetClick(position, getAsset(position));
            }
        }
    };
    private final HighLightPagerListener highLightPagerListener;

    public HighLightPagerAdapter(Context context, List<Asset> assetList, AdResponse.AdBanner adBanner, HighLightPagerListener highLightPagerListener) {
        this.assetList = assetList;
        this.adBanner = adBanner;
        this.highLightPagerListener = highLightPagerListener;
        inflater = LayoutInflater.from(context);
        isBanner = adBanner != null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewItem = inflater.inflate(R.layout.pager_item_highlight, container, false);
        // The banner page loads the ad image URL, and every other page loads an asset poster.
        if (position == 0 && isBanner) {
            ImageView image = (ImageView)viewItem.findViewById(R.id.image);
            ImageLoader.loadImage(image, adBanner.getImageURL());
        } else {
            Asset asset = getAsset(position);
            ImageLoader.loadImage((ImageView)viewItem.findViewById(R.id.image), getPosterImage(asset));
        }
        // The position tag is what the shared click listener reads to route the tap.
        viewItem.setTag(position);
        viewItem.setOnClickListener(onHighLightClickListener);
        container.addView(viewItem);
        return viewItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // For example, 4 assets with a banner give 5 pages.
        return assetList.size() + (isBanner ? 1 : 0);
    }

    private Asset getAsset(int position) {
        // Undoes the banner offset so page 1 reads asset 0 when a banner is present.
        position = isBanner ? position - 1 : position ;
        return assetList.get(position);
    }

    private String getPosterImage(Asset asset) {
        // Returns the first image that is 480 wide. If none is, it returns the last image's URL,
        // and null when the asset has no images.
        String url = null;
        for (Image image : asset.getImages()) {
            url = image.getUrl();
            if (image.getWidth() == 480) {
                break;
            }
        }
        return url;
    }

    @Override
    public boolean isViewFromObject(View view, Object objects) {
        // Matches because instantiateItem returns the page view as its key object.
        return view == objects;
    }

    public interface HighLightPagerListener {
        void onHighLightAdClick(int position, AdResponse.AdBanner adBanner);
        void onHighLightAssetClick(int position, Asset asset);
    }
}
