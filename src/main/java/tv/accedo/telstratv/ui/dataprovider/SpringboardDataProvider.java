/*
 * Builds the springboard view model for one piece of content on a background task, choosing the
 * source by the DataSource passed in: an EPG program, a reminder, a TMS id, a grace id, or an
 * already built model. Each public constructor stores one of those inputs and then delegates to
 * the private constructor. onViewStart either re-delivers the cached model or calls loadViewModel,
 * whose task runs onServiceCall. onServiceCall fetches springboard details from the feed service
 * and hands them to the buildViewModel overloads, which branch to series, movie or live-only
 * models; when that fetch fails on the EPG and reminder paths, it falls back to an EPG-only model.
 * Series and movie models carry per-provider entries ordered by episode range or availability
 * priority, and each build fires an analytics tracking call.
 */
package tv.accedo.telstratv.ui.dataprovider;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.OfferItem;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.SeasonAttribute;
import tv.accedo.telstratv.model.SpringboardUIProvider;
import tv.accedo.telstratv.model.SpringboardUISeason;
import tv.accedo.telstratv.model.SpringboardViewModel;
import tv.accedo.telstratv.model.UniversalAsset;
import tv.accedo.telstratv.model.UniversalAssetDeeplink;
import tv.accedo.telstratv.model.UniversalAssetDetails;
import tv.accedo.telstratv.model.UniversalAssetProvider;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.EpgService;
import tv.accedo.telstratv.service.contract.FeedService;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;

/**
 * This data provider is able to gather information from different sources: EPG, Feed and EPG,
 * Reminder Service.
 */
public class SpringboardDataProvider extends BaseDataProvider<SpringboardViewModel> {
  /**
   * Created for each provider in the private constructor, closed in onViewStop, and exposed
   * through getReminderManager.
   */
  private ReminderManager mReminderManager;
  /**
   * Selects the branch taken in onServiceCall, so it must match the input the chosen constructor
   * received.
   */
  private SpringboardActivity.DataSource mDataSource;
  /**
   * Set only by the reminder constructor, and read in the REMINDER branch to look up the program.
   */
  private ReminderItem mReminderItem;
  /**
   * Set by the EPG constructor or replaced in the REMINDER branch. The TMS id and grace id paths
   * leave it null, so their models are built with a null program.
   */
  private EpgProgram mEpgProgram;
  /**
   * Login state recorded at the last load; onViewStart reloads when the current state differs.
   * Only the EPG constructor sets it, so for the other constructors it starts false.
   */
  private boolean loginState;

  /**
   * Read only by the TMS_ID branch.
   */
  private String mTmsId;
  /**
   * Read only by the GRACE_ID branch, and stored as a string by both the int and the string
   * constructors.
   */
  private String mGraceId;

  public SpringboardDataProvider(EpgProgram epgProgram,
      DataManager dataManager,
      SpringboardActivity.DataSource dataSource) {
    this(dataManager, dataSource);
    loginState = UserManager.getInstance().isLoggedIn();

    this.mEpgProgram = epgProgram;

    // With no TMS id there is nothing to ask the feed for, so the EPG-only model is built at once.
    // Because loginState was just recorded, onViewStart delivers this model without a load.
    if (TextUtils.isEmpty(epgProgram.getTmsId())) {
      this.model = buildViewModel(mEpgProgram);
    }
  }

  public SpringboardDataProvider(ReminderItem reminderItem,
      DataManager dataManager,
      SpringboardActivity.DataSource dataSource) {
    this(dataManager, dataSource);
    mReminderItem = reminderItem;
  }

  public SpringboardDataProvider(String tmsId,
      DataManager dataManager,
      SpringboardActivity.DataSource dataSource) {
    this(dataManager, dataSource);
    this.mTmsId = tmsId;
  }

  public SpringboardDataProvider(int gracenoteId,
      DataManager dataManager,
      SpringboardActivity.DataSource dataSource) {
    this(dataManager, dataSource);
    this.mGraceId = String.valueOf(gracenoteId);
  }

  public SpringboardDataProvider(String gracenoteId, DataManager dataManager,
      SpringboardActivity.DataSource dataSource, String providerId) {
    this(dataManager, dataSource);
    this.mGraceId = gracenoteId;
  }

  public SpringboardDataProvider(SpringboardViewModel springboardViewModel, DataManager manager,
      SpringboardActivity.DataSource dataSource) {
    this(manager, dataSource);
    // A model handed in here is shown as is by onViewStart while the login state matches. When a
    // load does run, the COMPLETED_VIEW_MODEL branch rebuilds it from its VOD asset.
    this.model = springboardViewModel;
  }

  /**
   * Shared setup that every public constructor calls first.
   */
  private SpringboardDataProvider(DataManager dataManager,
      SpringboardActivity.DataSource dataSource) {
    super(dataManager);
    mDataSource = dataSource;
    mReminderManager = new ReminderManager(dataManager.getAppContext());
  }

  @Override
  protected void onViewStart() {
    // The cached model is reused only while the login state matches the one recorded at the last
    // load; otherwise a load starts and the new state is recorded.
    if (model != null && UserManager.getInstance().isLoggedIn() == loginState) {
      notifyDataProviderSuccess(model);
    } else {
      loadViewModel();
      loginState = UserManager.getInstance().isLoggedIn();
    }
  }

  @Override
  protected void onViewStop() {
    if (mReminderManager != null) {
      mReminderManager.close();
    }
  }

  public ReminderManager getReminderManager() {
    return mReminderManager;
  }

  public void reload() {
    loadViewModel();
  }

  /**
   * Notifies loading and cancels any previous task, then starts a ServiceTask whose call runs
   * onServiceCall. On success the result is cached in model, so later onViewStart calls can reuse
   * it.
   */
  public void loadViewModel() {
    notifyDataProviderLoading();

    cancelTask();
    ServiceCallback<SpringboardViewModel> callback = new ServiceCallback<SpringboardViewModel>() {
      @Override public void onSuccess(SpringboardViewModel springboardViewModel) {
        model = springboardViewModel;
        notifyDataProviderSuccess(model);
      }

      @Override public void onError(ServiceException e) {
        notifyDataProviderError(e);
      }
    };

    ServiceTask<SpringboardViewModel> task =
        new ServiceTask<SpringboardViewModel>(callback) {
          @Override public SpringboardViewModel call() throws ServiceException {
            return onServiceCall();
          }
        };

    this.task = task.executeAndReturn();
  }

  /**
   * Runs inside the ServiceTask. It returns null for COMPLETED_VIEW_MODEL without a VOD asset and
   * for any unlisted source. Feed failures propagate as ServiceException, except in the EPG and
   * reminder branches, which fall back to an EPG-only model.
   */
  private SpringboardViewModel onServiceCall() throws ServiceException {
    final FeedService feedService = ServiceManager.getFeedService();
    final EpgService epgService = ServiceManager.getEpgService();

    // This local shadows the field. The field is read through this.model in the
    // COMPLETED_VIEW_MODEL branch and is assigned only in the success callback.
    SpringboardViewModel model;
    boolean isOkapiEnabled = dataManager.isOKAPIEnabled();
    // Fetched once and passed to each feed call; it is an empty string when the location lookup
    // fails.
    String triplets = getTriplets();

    switch (mDataSource) {
      case EPG_PROGRAM:
        //First Springboard call
        //If the Springboard call fails, the view model is built from the EpgProgram passed in the constructor
        UniversalAssetDetails universalAssetDetails;
        try {
          universalAssetDetails = feedService.retrieveSpringboard(mEpgProgram.getTmsId(), triplets,
              isOkapiEnabled);
        } catch (ServiceException ex) {
          return buildViewModel(mEpgProgram);
        }
        model = buildViewModel(universalAssetDetails);
        break;
      case REMINDER:
        // The reminder is first resolved to a program, and that program also becomes mEpgProgram
        // for the builders below.
        mEpgProgram = epgService.retrieveProgramDetailsByReminder(mReminderItem);
        if (mEpgProgram == null) {
          throw new ServiceException(18,
              "Error retrieving program details by reminder");
        }
        // Only programs with a TMS id are looked up in the feed. Without one, or when the lookup
        // fails, the model is built from the program alone.
        if (!TextUtils.isEmpty(mEpgProgram.getTmsId())) {
          try {
            universalAssetDetails =
                feedService.retrieveSpringboard(mEpgProgram.getTmsId(), triplets, isOkapiEnabled);
          } catch (ServiceException ex) {
            return buildViewModel(mEpgProgram);
          }
          model = buildViewModel(universalAssetDetails);
        } else {
          model = buildViewModel(mEpgProgram);
        }
        break;
      case TMS_ID:
        // There is no fallback here, so a feed failure reaches the callback's onError.
        universalAssetDetails = feedService.retrieveSpringboard(mTmsId, triplets, isOkapiEnabled);
        model = buildViewModel(universalAssetDetails);
        break;
      case GRACE_ID:
        universalAssetDetails =
            feedService.retrieveSpringboardWithGraceId(mGraceId, triplets, isOkapiEnabled);
        model = buildViewModel(universalAssetDetails);
        break;
      case COMPLETED_VIEW_MODEL:
        // Rebuilds the sub-models of a model passed to the constructor. For example, an asset of
        // type "movie" matches "MOVIE" ignoring case and gets a movie model; any other type is
        // treated as a series.
        if (this.model != null && this.model.getVODAsset() != null) {
          UniversalAsset asset = this.model.getVODAsset();
          if (asset.getAssetType().equalsIgnoreCase("MOVIE")) {
            model = buildMovieViewModel(asset, this.model.getLiveAsset());
          } else {
            model = buildSeriesViewModel(asset, this.model.getLiveAsset());
          }
        } else {
          model = null;
        }
        break;
      default:
        model = null;
    }

    return model;
  }

  /**
   * Builds a Springboard view model only with an EPG program without TMSId.
   */
  private SpringboardViewModel buildViewModel(final EpgProgram epgProgram) {
    // Only the program is set; the live and VOD assets are null.
    SpringboardViewModel spVM = new SpringboardViewModel(epgProgram, null, null);
    OmnitureManager.trackEpgOnlyOpenedInSpringboard(epgProgram);
    return spVM;
  }

  /**
   * Builds a Springboard view model from a TMS universal asset details. Also build a series view model
   * when required.
   */
  private SpringboardViewModel buildViewModel(final UniversalAssetDetails universalAssetDetails) {
    // A series asset wins over a movie asset, and the live asset is attached to whichever model is
    // built.
    final UniversalAsset liveUA = universalAssetDetails.getAssetByType("EVENTS");
    final UniversalAsset vodSeriesUA =
        universalAssetDetails.getAssetByType("SERIES");
    final UniversalAsset vodMovieUA =
        universalAssetDetails.getAssetByType("MOVIE");

    if (vodSeriesUA != null) return buildSeriesViewModel(vodSeriesUA, liveUA);

    if (vodMovieUA != null) return buildMovieViewModel(vodMovieUA, liveUA);

    // Neither VOD asset exists, so the model holds only the program and the live asset, either of
    // which may be null.
    final SpringboardViewModel springboardViewModel = new SpringboardViewModel(mEpgProgram, liveUA, null);
    springboardViewModel.setTriplets(getTriplets());
    OmnitureManager.trackEpgEventTypeInSpringboard(mEpgProgram);
    return springboardViewModel;
  }

  /**
   * Builds a series view model from a TMS vod series universal asset.
   */
  private SpringboardViewModel buildSeriesViewModel(final UniversalAsset vodSeriesUA,
      final UniversalAsset liveUA) {
    // Keyed by season number. SparseArray keeps its keys in ascending order, which the reversal
    // further down relies on.
    final SparseArray<SpringboardUISeason> mSeasonsMap = new SparseArray<>();
    UniversalAssetProvider provider;
    for (int i = 0; i < vodSeriesUA.getProviders().size(); i++) {
      provider = (UniversalAssetProvider) vodSeriesUA.getProviders().get(i);
      // Each availability adds one UI provider to its season, so a provider offering several
      // seasons appears once per season.
      for (final UniversalAssetProvider.Availability seriesAvailability : provider.getSeriesAvailability()) {
        SpringboardUISeason uiSeason = mSeasonsMap.get(seriesAvailability.getSeasonNumber());
        // The first availability seen for a season creates the season entry. Later ones, from this
        // or other providers, reuse it and keep its image and episode count.
        if (uiSeason == null) {
          SeasonAttribute seasonAttribute =
              vodSeriesUA.findSeasonAttribute(seriesAvailability.getSeasonNumber());
          // The season image falls back to the series 16:9 key art when the season attribute is
          // missing or has no 16:9 image.
          String seasonImage = vodSeriesUA.getAssetKeyartImageUrl_16by9();
          if (seasonAttribute != null && !TextUtils.isEmpty(seasonAttribute.getSeasonImage_16by9())) {
            seasonImage = seasonAttribute.getSeasonImage_16by9();
          }

          // The total from the season attribute wins; the availability's own count is used only
          // when no attribute exists.
          int episodeCount = seasonAttribute == null
              ? seriesAvailability.getEpisodeCount()
              : seasonAttribute.getTotalEpisodes();

          uiSeason = new SpringboardUISeason(seriesAvailability.getSeasonNumber(),
              episodeCount, seasonImage);

          mSeasonsMap.put(seriesAvailability.getSeasonNumber(), uiSeason);
        }

        String episodesTitle = dataManager.getAppContext().getString(R.string.content_episodes);
        // The singular label is used only when this availability has exactly one episode. For
        // example, a count of 1 gives content_episode, while 0 or 3 give content_episodes.
        if (seriesAvailability != null && seriesAvailability.getEpisodeCount() == 1) {
          episodesTitle = dataManager.getAppContext().getString(R.string.content_episode);
        }
        final String providerName = provider.getSpringboardProviderLogo_4by3();
        final UniversalAssetDeeplink deeplink =
            provider.getDeeplinkBySeasonNumber(seriesAvailability.getSeasonNumber());
        SpringboardUIProvider uiProvider = new SpringboardUIProvider(provider.getName().toLowerCase(),
            episodesTitle,
            vodSeriesUA.getTitle(),
            deeplink, providerName, provider.getProviderIssuedAssetId(), seriesAvailability);

        uiProvider.setOfferAvailable(provider.isOfferAvailable());

        uiSeason.addProvider(uiProvider);
      }
    }

    //shuffles providers before sorting them
    final List<SpringboardUISeason> mUISeasons = new LinkedList<>();

    for (int i = 0; i < mSeasonsMap.size(); i++) {
      final SpringboardUISeason uiSeason = mSeasonsMap.valueAt(i);
      Collections.shuffle(uiSeason.getProviders());
      // Collections.sort is stable, so the shuffle above decides the order among providers that
      // tie. Providers covering later episodes come first: highest last episode number, then
      // highest first episode number. For example, with A at last 10 and first 1, and B at last 12
      // and first 5, compare returns 2, so B precedes A.
      Collections.sort(uiSeason.getProviders(), new Comparator<SpringboardUIProvider>() {
        @Override public int compare(SpringboardUIProvider a, SpringboardUIProvider b) {
          int firstEpisodeNumberOfA = a.getEpisodesNumber();
          int firstEpisodeNumberOfB = b.getEpisodesNumber();
          int lastEpisodeNumberOfA = a.getLastEpisodeNumber();
          int lastEpisodeNumberOfB = b.getLastEpisodeNumber();

          int result = 0;

          if (lastEpisodeNumberOfA == lastEpisodeNumberOfB) {
            result = firstEpisodeNumberOfB - firstEpisodeNumberOfA;
          } else {
            return lastEpisodeNumberOfB - lastEpisodeNumberOfA;
          }
          return result;
        }
      });
      // Inserting at the head reverses SparseArray's ascending order, so seasons 1, 2, 3 end up
      // listed as 3, 2, 1.
      mUISeasons.add(0, uiSeason);
    }

    final SpringboardViewModel springboardViewModel =
        new SpringboardViewModel(mEpgProgram, liveUA, vodSeriesUA);
    springboardViewModel.setUISeasons(mUISeasons);
    // The series-level provider list is built separately from the per-season lists, from each
    // provider's video availability or first series availability.
    springboardViewModel.setAvailableOnProviders(extractAvailableUIProviders(vodSeriesUA));
    springboardViewModel.setTriplets(getTriplets());

    OmnitureManager.trackTvOpenedInSpringboard(vodSeriesUA, mEpgProgram);

    return springboardViewModel;
  }

  /**
   * Builds a movie view model from a TMS vod movie universal asset.
   */
  private SpringboardViewModel buildMovieViewModel(final UniversalAsset vodMovieUA,
      final UniversalAsset liveUA) {

    final SpringboardViewModel springboardViewModel =
        new SpringboardViewModel(mEpgProgram, liveUA, vodMovieUA);
    springboardViewModel.setAvailableOnProviders(extractAvailableUIProviders(vodMovieUA));
    springboardViewModel.setTriplets(getTriplets());

    OmnitureManager.trackMovieOpenInSpringboard(vodMovieUA);

    return springboardViewModel;
  }

  @NonNull
  private List<SpringboardUIProvider> extractAvailableUIProviders(UniversalAsset vodUA) {
    // Returns a list with one entry per provider of the asset, never null.
    final List<SpringboardUIProvider> mUIProviders = new LinkedList<>();
    UniversalAssetProvider provider;
    SpringboardUIProvider uiProvider;
    for (int i = 0; i < vodUA.getProviders().size(); i++) {
      provider = (UniversalAssetProvider) vodUA.getProviders().get(i);

      // getProviderOffer returns null, so every UI provider here gets no offer.
      final OfferItem offer = getProviderOffer(provider.getName());

      String availabilityText = "";
      UniversalAssetProvider.Availability availability = null;

      // Video availability takes precedence, then the first series availability. A provider with
      // neither gets empty text and a null availability type.
      if (provider.getVideoAvailability() != null) {
        availability = provider.getVideoAvailability();
        availabilityText = getAvailabilityText(availability);
      } else if (provider.getSeriesAvailability() != null
          && provider.getSeriesAvailability().size() > 0) {
        availability = provider.getSeriesAvailability().get(0);
        availabilityText = getAvailabilityText(availability);
      }

      uiProvider = new SpringboardUIProvider(provider.getName().toLowerCase(),
          availabilityText,
          vodUA.getTitle(),
          availability != null ? availability.getQualities() : null,
          provider.getMovieDeeplink(), offer,
          provider.getSpringboardProviderLogo_4by3(), getAvailabilityType(availability),
          provider.getProviderIssuedAssetId());

      mUIProviders.add(uiProvider);
      if (provider.isTelstraProvider()) {
        // For Telstra assets the user status has to be checked
        // to determine if this content is OK to be viewed by the user
        provider.checkRestrictions();
      }
    }
    //shuffles providers before sorting them
    Collections.shuffle(mUIProviders);
    // Higher priority comes first, and the shuffle randomizes ties. Free (3) precedes subscription
    // (2), which precedes rental or purchase (1), which precedes anything else (0).
    Collections.sort(mUIProviders, new Comparator<SpringboardUIProvider>() {
      @Override public int compare(SpringboardUIProvider a, SpringboardUIProvider b) {
        int priorityA = getProviderTextPriority(a.getAvailabilityType().toLowerCase());
        int priorityB = getProviderTextPriority(b.getAvailabilityType().toLowerCase());
        return priorityA < priorityB ? 1 : priorityA == priorityB ? 0 : -1;
      }
    });
    return mUIProviders;
  }

  /**
   * Returns null when there is no availability, and the plain type when availabilityType is empty.
   */
  private String getAvailabilityType(UniversalAssetProvider.Availability availability) {
    String availabilityType = null;
    if (availability != null) {
      availabilityType = availability.getAvailabilityType();

      if (TextUtils.isEmpty(availabilityType)) {
        // Fall back to "type" when "availabilityType" is missing
        availabilityType = availability.getType();
      }
    }

    return availabilityType;
  }

  /**
   * The first match across both fields wins, checked in this order: subscription, rent, purchase,
   * free. For example, type "Rental" with startingPrice "4.99" gives "Rent from $4.99", and a type
   * matching none of them gives an empty string.
   */
  private String getAvailabilityText(UniversalAssetProvider.Availability availability) {
    String availabilityText = "";
    String type = availability.getType().toLowerCase();
    String availabilityType = availability.getAvailabilityType().toLowerCase();
    String startingPrice = availability.getStartingPrice();

    if (type.contains("subscription") || availabilityType.contains("subscription")) {
      availabilityText = "Available with subscription";
    } else if (type.contains("rent") || availabilityType.contains("rent")) {
      availabilityText = String.format("Rent from $%s", startingPrice);
    } else if (type.contains("purchase") || availabilityType.contains("purchase")) {
      availabilityText = String.format("Buy from $%s", startingPrice);
    } else if (type.contains("free") || availabilityType.contains("free")) {
      availabilityText = "Free";
    }

    return availabilityText;
  }

  /**
   * Lowercases the input again, so callers may pass any case. For example, "paid rental" gives 1
   * and "free with ads" gives 3.
   */
  private int getProviderTextPriority(String type) {
    int typicalPriority = 0;
    type = type.toLowerCase();
    if (type.contains("free")) {
      typicalPriority = 3;
    } else if (type.contains("rental") || type.contains("purchase")) {
      typicalPriority = 1;
    } else if (type.contains("subscription")) {
      typicalPriority = 2;
    }
    return typicalPriority;
  }

  /**
   * Any exception from the location lookup yields an empty string, so a model can still be built
   * without location data.
   */
  private String getTriplets() {
    String triplets = "";
    try {
      // onServiceCall runs off the UI thread, so the DataManager instance is used
      triplets = DataManager.getInstance().getLocationHelper().getTriplets();
    } catch (Exception e) {
      triplets = "";
    }
    return triplets;
  }

  private OfferItem getProviderOffer(@SuppressWarnings("unused") String providerName) {
    // provider offers are not supplied
    return null;
  }
}
