/*
 * Series asset with a season count field and its season array.
 */
package tv.accedo.telstratv.model.bo;

public class SeriesAsset extends BoAsset{

    public int seasons_total;
    public SeasonAsset[] seasons;
}
