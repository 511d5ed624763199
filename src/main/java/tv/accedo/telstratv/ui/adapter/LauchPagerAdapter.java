/*
 * Supplies a fixed set of six introduction pages to a ViewPager. instantiateItem inflates a fresh
 * data binding layout for each position, fills its title, description and icon through
 * createIntroductionPage, adds it to the container and returns the root view itself as the page
 * key. isViewFromObject and destroyItem both depend on that key being the view. The pages keep no
 * state beyond the context used for inflating and for colors.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.PagerLaunchItemsBinding;

public class LauchPagerAdapter extends PagerAdapter {


    private Context mContext;

    public LauchPagerAdapter(Context pContext) {

        mContext = pContext;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so a page matches only its
        // own view.
        return view.equals(object);
    }

    @Override
    public int getCount() {
        // Positions 0 to 5 each have their own content in createIntroductionPage; raising this
        // count without adding a branch falls through to an empty page.
        return 6;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        PagerLaunchItemsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.pager_launch_items, container, false);
        View pagerView = binding.getRoot();
        createIntroductionPage(position, binding);
        container.addView(pagerView);
        return pagerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // instantiateItem always returns a View, so this check only guards the cast.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Picks the text and icon for a page by its position, then sets the icon tint according to
     * which icon was chosen.
     */
    private void createIntroductionPage(int position, PagerLaunchItemsBinding pItemsBinding) {

        String title, content;
        int logoRes;
        if (position == 0) {

            title = "Welcome";
            content = "Telstra TV brings together the content you love from entertainment apps like Netflix, Stan, Foxtel Now and Telstra TV Box Office, plus much more!";
            logoRes = R.drawable.login_logo;
        }else if (position == 1) {

            title = "Play Telstra TV Box Office\n movies and TV Shows";
            content = "Access your library of Telstra TV Box Office movies and TV shows.";
            logoRes = R.drawable.ic_tvshows;

        }else if (position == 2) {

            title = "Search across \n entertainment apps";
            content = "Find where to watch your favourite movies and TV shows without having to jump between multiple apps.";
            logoRes = R.drawable.ic_search_icon;

        } else if (position == 3) {

            title = "Exclusive offers";
            content = "Get access to a range of great entertainment offers.";
            logoRes = R.drawable.ic_welcome_offer;

        } else if (position == 4) {

            title = "Use your mobile \nas a remote";
            content = "Make the Telstra TV app your remote by pairing it to your Telstra TV.";
            logoRes = R.drawable.ic_welcome_remote;

        } else if (position == 5) {
            title = "Listen privately on\nyour mobile";
            content = "Watch Telstra TV on your big screen, but listen to the audio through your mobile headphones.";
            logoRes = R.drawable.ic_remote_active;
        } else {
            title = "";
            content = "";
            logoRes = R.drawable.login_logo;
        }

        pItemsBinding.textLaunchInroduction.setText(title);
        pItemsBinding.textLaunchDescription.setText(content);
        // The tint choice is keyed on the drawable id: the launch logo, used on the first page and
        // in the fallback, is drawn untinted, and every other icon is tinted white.
        if (logoRes == R.drawable.login_logo) {
            ImageViewCompat.setImageTintList(pItemsBinding.iconLogo, null);
        } else {
            int color = ContextCompat.getColor(mContext, R.color.white);
            ImageViewCompat.setImageTintList(pItemsBinding.iconLogo, ColorStateList.valueOf(color));
        }

        pItemsBinding.iconLogo.setImageResource(logoRes);
    }
}
