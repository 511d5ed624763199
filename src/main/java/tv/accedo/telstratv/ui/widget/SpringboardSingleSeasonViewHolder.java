/*
 * Fills a single-season card with the key art, resized to screen width and given rounded corners.
 * It also shows the season number in two views, the episode and provider counts, and the provider
 * panel supplied at construction. View references are looked up once in the constructor and reused
 * on each bindData call.
 */
package tv.accedo.telstratv.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SpringboardUIProvider;
import tv.accedo.telstratv.model.SpringboardUISeason;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.util.ImageLoader;
import tv.accedo.telstratv.util.ImageUtil;

public class SpringboardSingleSeasonViewHolder {

    private BaseActivity mBaseActivity;
    private ImageView seasonKeyartImage;
    private TextView defaultSeasonNumber;
    private TextView seasonNumber;
    private TextView episodeCount;
    private TextView providerBrief;
    private SeriesProviderContainer seasonProviderContainer;

    public SpringboardSingleSeasonViewHolder(BaseActivity baseActivity, View singleSeason,
                                             SeriesProviderContainer seasonProviderContainer) {
        this.mBaseActivity = baseActivity;

        seasonKeyartImage = singleSeason.findViewById(R.id.image);
        defaultSeasonNumber = singleSeason.findViewById(R.id.default_season_number);
        seasonNumber = singleSeason.findViewById(R.id.seasonNumber);
        episodeCount = singleSeason.findViewById(R.id.episodeCount);
        providerBrief = singleSeason.findViewById(R.id.providerBrief);

        this.seasonProviderContainer = seasonProviderContainer;
    }


    public void bindData(SpringboardUISeason season, String assetType) {
        // The resize URL is built from the display's width in pixels.
        int screenWidth = mBaseActivity.getResources().getDisplayMetrics().widthPixels;
        String resizedImgUrl = ImageUtil.getResizeUrl(season.getSeasonImgUrl(), screenWidth);
        ImageLoader.loadImageAsRoundCorners(Glide.with(mBaseActivity), seasonKeyartImage, resizedImgUrl, 3);
        defaultSeasonNumber.setText(String.valueOf(season.getSeasonNumber()));
        seasonNumber.setText(mBaseActivity.getResources().getString(R.string.springboard_season_number, season.getSeasonNumber()));

        // Singular form: drop the trailing plural "s"
        String episodeCountStr =
                mBaseActivity.getResources().getString(R.string.springboard_season_episode_count, season.getEpisodeCount());
        // Counts of 0 and 1 both lose the last character. This relies on the formatted string
        // ending in the plural letter.
        if (season.getEpisodeCount() <= 1) {
            episodeCountStr = episodeCountStr.substring(0, episodeCountStr.length() - 1);
        }
        episodeCount.setText(episodeCountStr);

        // A null provider list counts as zero, so it gets the singular text and no panel binding.
        int providerCount = season.getProviders() != null ? season.getProviders().size() : 0;
        String validProviderCountStr =
                mBaseActivity.getResources().getString(R.string.springboard_season_valid_provider_count,
                        providerCount);
        if (providerCount <= 1) {
            validProviderCountStr = validProviderCountStr.substring(0, validProviderCountStr.length() - 1);
        }
        providerBrief.setText(validProviderCountStr);

        // The asset type is set before the providers are bound, the same order the season selector
        // uses.
        seasonProviderContainer.setAssetType(assetType);
        if (season.getProviders() != null) {
            // Copying keeps the removals below off the season's own list. Each provider whose name
            // matches case-insensitively leaves the regular list, and the last match goes to the
            // separate box-office window.
            List<SpringboardUIProvider> providers = new ArrayList<>(season.getProviders());
            SpringboardUIProvider telstraProvider = null;
            for (Iterator<SpringboardUIProvider> iterator = providers.iterator(); iterator.hasNext(); ) {
                SpringboardUIProvider provider = iterator.next();
                if ("telstra".equalsIgnoreCase(provider.getName())) {
                    telstraProvider = provider;
                    iterator.remove();
                }
            }
            // When the season's list is null, this is skipped and the panel keeps what it showed
            // before.
            seasonProviderContainer.bindProviders(providers, mBaseActivity);
            if (telstraProvider != null) {
                seasonProviderContainer.addTelstraBoxOfficeWindow(telstraProvider);
            }
        }

    }
}
