/*
 * Response wrapper whose content is the series asset.
 */
package tv.accedo.telstratv.model.bo;

public class SeriesSynopsisResponse {
    public SeriesAsset content;

}
