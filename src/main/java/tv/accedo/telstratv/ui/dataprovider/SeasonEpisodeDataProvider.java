/*
 * Loads the episodes of one season at a time for a series whose season numbers and ids come from
 * an ArgSeasons argument. The constructor takes the season numbers from the map's keys and creates
 * an empty view model. loadSeasonEpisodes maps a season number to its id and fetches with user
 * credentials when logged in, or through the anonymous call otherwise. It passes each response
 * into the shared model and hands the season to the caller's own callback rather than to this
 * provider.
 */
package tv.accedo.telstratv.ui.dataprovider;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.SeasonEpisodeViewModel;
import tv.accedo.telstratv.model.bo.ArgSeasons;
import tv.accedo.telstratv.model.bo.TtvboSeason;
import tv.accedo.telstratv.model.bo.TtvboSeasonEpisodeResponse;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.FeedService;

public class SeasonEpisodeDataProvider extends BaseDataProvider<SeasonEpisodeViewModel> {

    /**
     * Season numbers in the key order of seasonNumberIdMap; null when that map is null.
     */
    private List<Integer> allSeasons;

    /**
     * Service fetched once per provider, when the provider is constructed.
     */
    private FeedService feedService = ServiceManager.getFeedService();

    private ArgSeasons mArgSeasons ;

    public SeasonEpisodeDataProvider(DataManager dataManager, ArgSeasons argSeasons) {
        super(dataManager);
        ServiceManager.getUserService();
        mArgSeasons = argSeasons;
        int selectedSeasonNumber = mArgSeasons.selectedSeasonNumber;

        if(mArgSeasons.seasonNumberIdMap != null) {
            allSeasons = new ArrayList<>(mArgSeasons.seasonNumberIdMap.keySet());
        }

        model = new SeasonEpisodeViewModel();
    }
    public List<Integer> getSeasonNumbers()
    {
        return allSeasons;
    }


    /**
     * Unlike the other loads, this one neither reports loading nor cancels the previous task; it
     * only replaces the task field.
     */
    public void loadSeasonEpisodes(final int seasonNumber, final ServiceCallback<TtvboSeason> cb) {
        // The id is resolved on the calling thread before the task starts.
        final String seasonId = this.mArgSeasons.getSelectedSeasonId(seasonNumber);
        task = new ServiceTask<TtvboSeason>(cb) {
            @Override
            public TtvboSeason call() throws ServiceException {
                // A null model ends the task with a null season and no fetch.
                if(model == null){
                    return null;
                }

                // The OK API flag is read on each call and passed to both fetch paths.
                boolean isOKAPIEnabled = DataManager.getInstance().isOKAPIEnabled();
                if(UserManager.getInstance().isLoggedIn()) {
                    String user = UserManager.getInstance().getUuid();
                    String access_token = UserManager.getInstance().getAccessToken();
                    TtvboSeasonEpisodeResponse  seasonEpisodeResponse = feedService.retrieveSeasonEpisodes(seasonId,user, access_token, isOKAPIEnabled);
                    // A response with no seasons fails the task with a ServiceException before the
                    // model is touched.
                    if(seasonEpisodeResponse.seasons == null || seasonEpisodeResponse.seasons.isEmpty()){
                        throw new ServiceException(18, "No data provided");
                    }
                    model.addSeasonEpisodeResposne(seasonEpisodeResponse);
                    return seasonEpisodeResponse.getTtvboSeason();
                }else {
                    TtvboSeasonEpisodeResponse  seasonEpisodeResponse = feedService.retrieveSeasonEpisodesForAnonymousUser(seasonId, isOKAPIEnabled);
                    if(seasonEpisodeResponse.seasons == null || seasonEpisodeResponse.seasons.isEmpty()){
                        throw new ServiceException(18, "No data provided");
                    }
                    model.addSeasonEpisodeResposne(seasonEpisodeResponse);
                    return  seasonEpisodeResponse.getTtvboSeason();
                }
            }
        }.executeAndReturn();
    }
    /**
     * Nothing is loaded on view start; seasons are fetched only when loadSeasonEpisodes is called.
     */
    @Override
    protected void onViewStart() {

    }


}
