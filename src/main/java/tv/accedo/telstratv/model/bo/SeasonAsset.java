/*
 * A season with its episode array and counts, which can pick out the episodes that a
 * purchase-options response makes playable.
 */
package tv.accedo.telstratv.model.bo;

import java.util.ArrayList;
import java.util.List;

public class SeasonAsset extends BoAsset {

    public EpisodeAsset[] episodes;
    public int episodesAvailable;
    public int episodesTotal;
    public int seasonNumber;
    private boolean isSeasonFullyBought;
    private PurchaseOptions.Button buyButton;

    public boolean isSeasonFullyBought() {
        return isSeasonFullyBought;
    }

    public void setSeasonFullyBought(boolean seasonFullyBought) {
        isSeasonFullyBought = seasonFullyBought;
    }

    public PurchaseOptions.Button getBuyButton() {
        return buyButton;
    }

    public void setBuyButton(PurchaseOptions.Button buyButton) {
        this.buyButton = buyButton;
    }

    /**
     * Keeps, in array order, the episodes that have a play button; a null episodes array gives an
     * empty list.
     */
    public List<EpisodeAsset> getPlayableEpisodeList(PurchaseOptionsResponse purchaseOptionsResponse) {
        List<EpisodeAsset> episodesList = new ArrayList<>();
        if (episodes != null) {
            for (EpisodeAsset asset : episodes) {
                if (isEpisodePlayable(asset, purchaseOptionsResponse)) {
                    episodesList.add(asset);
                }
            }
        }

        return episodesList;
    }

    /**
     * Looks up the episode's buttons by its id and, on the first "play" button, stores that button
     * on the episode as a side effect. Any exception, such as a null response or no entry for the
     * id, is swallowed and reported as not playable.
     */
    private boolean isEpisodePlayable(EpisodeAsset episodeAsset, PurchaseOptionsResponse purchaseOptionsResponse) {
        try {
            PurchaseOptions.Button[] buttons = purchaseOptionsResponse.content.getButtons().get(episodeAsset.id);
            for (PurchaseOptions.Button button : buttons) {
                if (PurchaseOptionTypes.PLAY.equalsIgnoreCase(button.type)) {
                    episodeAsset.playButton = button;
                    return true;
                }
            }
        } catch (Exception ignore) {
        }

        return false;
    }
}
