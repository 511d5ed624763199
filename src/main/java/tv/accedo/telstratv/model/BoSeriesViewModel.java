/*
 * Turns a synopsis response and a purchase-options response into sorted season tabs with their
 * episodes. The constructor runs preprocess once. preprocess keeps only seasons with at least one
 * playable episode and marks each kept season in place with a fully-bought flag and a buy button.
 */
package tv.accedo.telstratv.model;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import tv.accedo.telstratv.model.bo.EpisodeAsset;
import tv.accedo.telstratv.model.bo.PurchaseOptionsResponse;
import tv.accedo.telstratv.model.bo.SeasonAsset;
import tv.accedo.telstratv.model.bo.SeriesSynopsisResponse;

public class BoSeriesViewModel {

    /**
     * Keys are sorted by altName in descending order, because the comparator compares the second
     * season to the first. Two seasons with equal altName count as one key, and the later put
     * replaces the first season's episode list.
     */
    private TreeMap<SeasonAsset, List<EpisodeAsset>> seasonNameToEpisodes = new TreeMap<>(((asset, asset1) -> asset1.altName.compareTo(asset.altName)));
    private SeriesSynopsisResponse seriesSynopsisResponse;
    private PurchaseOptionsResponse purchaseOptionsResponse;

    public BoSeriesViewModel(SeriesSynopsisResponse seriesSynopsisResponse, PurchaseOptionsResponse purchaseOptionsResponse) {
        this.seriesSynopsisResponse = seriesSynopsisResponse;
        this.purchaseOptionsResponse = purchaseOptionsResponse;
        preprocess(seriesSynopsisResponse);
    }

    private void preprocess(SeriesSynopsisResponse seriesSynopsisResponse) {
        if (seriesSynopsisResponse != null && seriesSynopsisResponse.content != null && seriesSynopsisResponse.content.seasons != null) {
            for (SeasonAsset asset : seriesSynopsisResponse.content.seasons) {
                List<EpisodeAsset> playableEpisodeList = asset.getPlayableEpisodeList(purchaseOptionsResponse);
                if (!playableEpisodeList.isEmpty()) {
                    seasonNameToEpisodes.put(asset, playableEpisodeList);
                    // With episodesTotal 10, ten playable episodes mark the season fully bought,
                    // while seven do not.
                    asset.setSeasonFullyBought(asset.episodesTotal == playableEpisodeList.size());
                    asset.setBuyButton(purchaseOptionsResponse.findSeasonBuyButton(asset.id));
                }
            }
        }
    }

    public List<SeasonAsset> getTabTitles() {
        return new ArrayList<>(seasonNameToEpisodes.keySet());
    }

    public TreeMap<SeasonAsset, List<EpisodeAsset>> getSeasonNameToEpisodes() {
        return seasonNameToEpisodes;
    }
}
