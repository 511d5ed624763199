/*
 * Shows a series' seasons as tabs over a ViewPager, each page listing one season's episodes sorted
 * by number with an optional buy strip. onCreate turns the selected season number from the
 * ArgSeasons argument into a starting tab. Saved state can override that tab. SeasonPageAdapter
 * reuses page bindings and tags each page root with its position. It fills a page from the
 * provider's cached model or loads the season asynchronously, dropping results for pages that were
 * reused meanwhile. Playing an episode builds a PlaybackVideoItem and sets onPlayClicked, and
 * onStart then reloads the current page. A successful login from UserManager also reloads it. A
 * 401 during any load shows one shared logged-out popup.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.databinding.EpisodeListPageViewNewBinding;
import tv.accedo.telstratv.databinding.FragmentSeasonEpisodeBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.SeasonEpisodeViewModel;
import tv.accedo.telstratv.model.bo.ArgSeasons;
import tv.accedo.telstratv.model.bo.TtvboAvailability;
import tv.accedo.telstratv.model.bo.TtvboEpisode;
import tv.accedo.telstratv.model.bo.TtvboSeason;
import tv.accedo.telstratv.player.PlaybackHelper;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.ui.dataprovider.SeasonEpisodeDataProvider;
import tv.accedo.telstratv.ui.general.GeneralRecyclerViewAdapter;
import tv.accedo.telstratv.ui.general.vhh.TtvboEpisodeListItemHelper;

public class SeasonEpisodeFragment extends BaseDataFragment<SeasonEpisodeViewModel, SeasonEpisodeDataProvider> implements TtvboEpisodeListItemHelper.EpisodeItemActionListener, UserManager.LoginListener
{

	public static final String ARG_SEASONS = "arg_seasons";
	public static final String ARG_TITLE = "title";
	private FragmentSeasonEpisodeBinding binding;
	/**
	 * -1 means no tab has been chosen yet; onViewCreated shows the first page for any negative
	 * value.
	 */
	private int currentSelectedTab = -1;
	/**
	 * Set when playback starts and cleared in onStart after the current page is reloaded, so the
	 * reload happens once per return.
	 */
	private boolean onPlayClicked = false;
	private ArgSeasons argSeasons;
	private String title;
	/**
	 * Episode number of the last played episode, read back when a page refresh has
	 * notifyProcessingPayment set.
	 */
	private int selectedEpisodeNumber =0;
	private String selectedSeasonId="";

    /**
     * One popup instance is shared by every page so repeated 401 errors reuse it instead of
     * stacking dialogs.
     */
    private LoggedOutPopupFragment loggedOutPopup;

    public static SeasonEpisodeFragment newInstance(ArgSeasons seasons, String title)
	{
		SeasonEpisodeFragment fragment = new SeasonEpisodeFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_SEASONS, seasons);
		args.putString(ARG_TITLE, title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		// Read before super.onCreate, so argSeasons and the starting tab are set by then;
		// createDataProvider below uses argSeasons.
		argSeasons = (ArgSeasons) getArguments().getSerializable(ARG_SEASONS);
		title = getArguments().getString(ARG_TITLE);
		// The tab index is the matching key's position in the map's iteration order: with keys
		// iterating 1, 2, 3 and selected season 3, the tab is 2. With no match it stays -1.
		int p = 0;
		for (Integer sn : argSeasons.seasonNumberIdMap.keySet())
		{
			if (sn.intValue() == argSeasons.selectedSeasonNumber)
			{
				currentSelectedTab = p;
				break;
			}
			p++;
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected SeasonEpisodeDataProvider createDataProvider()
	{
		return new SeasonEpisodeDataProvider(getDataManager(), argSeasons);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_season_episode, container, false);

		return binding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		getActivity().setTitle(title);
		if (savedInstanceState != null)
		{
			// After recreation the saved tab replaces the one derived from the arguments.
			currentSelectedTab = savedInstanceState.getInt("selectedTabPos", -1);
		}
		// TabLayout is linked before the adapter is set and builds its tabs from the adapter's
		// page titles once the adapter is attached.
		binding.tablayoutLibrary.setupWithViewPager(binding.viewpager);

		binding.tablayoutLibrary.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab)
			{
				currentSelectedTab = tab.getPosition();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab)
			{
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab)
			{
			}
		});
		int selectedTabPos = currentSelectedTab;
		binding.viewpager.setAdapter(new SeasonPageAdapter());
		// -1 (nothing selected) maps to the first page.
		binding.viewpager.setCurrentItem(selectedTabPos < 0 ? 0 : selectedTabPos);
		binding.tablayoutLibrary.setVisibility(View.VISIBLE);
		// Paired with the unregister in onDestroyView, so login callbacks only arrive while the
		// view exists.
		UserManager.getInstance().registerLoginListener(this);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		UserManager.getInstance().unregisterLoginListener(this);
	}

	/**
	 * The provider callbacks do nothing; pages load their seasons through loadSeasonEpisodes in
	 * the adapter.
	 */
	@Override
	public void onDataProviderLoading()
	{

	}

	@Override
	public void onDataProviderSuccess(SeasonEpisodeViewModel model)
	{

	}

	@Override
	public void onDataProviderError(ServiceException e)
	{

	}

	@Override
	public void onPlayClicked(TtvboEpisode episode)
	{
		// block on unauth
		if (!UserManager.getInstance().hasCompletedFrs())
		{
			// If hasCompletedFrs is false, the user is sent to login and nothing plays.
			getBaseActivity().switchLogin(false);
			return;
		}
		
		// The entitled availability must be non-null here; it supplies the embed code, rendition,
		// offer and resume position.
		TtvboAvailability availability = episode.getEntitledOption();
		PlaybackVideoItem videoItem = new PlaybackVideoItem();
		videoItem.ooyalaplayer_embed = availability.embedCode;
		videoItem.renditionType = availability.renditionType;
		videoItem.title = episode.title;
		videoItem.assetId = episode.id;
		videoItem.seriesTitle = title;
		// The same offer id fills both offerId and entitlementId.
		videoItem.offerId = videoItem.entitlementId = availability.offerId;
		videoItem.duration = String.valueOf(episode.duration);
		videoItem.portraitPosterResized = episode.getSlickImageUrl();
		videoItem.classification = episode.rating;
		videoItem.mediaType = 2;

		videoItem.contentType = episode.descriptionShort;
		videoItem.actors = episode.getStuffLabel();
		videoItem.autoStart = true;
		// The availability's watched value is the resume start position.
		videoItem.startPos = availability.watched;
		onPlayClicked = true;


		// The episode number is also kept in selectedEpisodeNumber for a later page refresh.
		videoItem.episodeNumber = selectedEpisodeNumber = episode.episodeNumber;
		int currentTabPos = binding.tablayoutLibrary.getSelectedTabPosition();
		// The season number comes from the selected tab's index into getSeasonNumbers, not from
		// the episode, so tab order and that list must match.
		videoItem.seasonNumber = (int) getDataProvider().getSeasonNumbers().get(currentTabPos);

                // The launch URI carries the episode id, the user's uuid and the same embed code
                // placed on the video item.
                String playUri = "/launch/62034?contentId=" + episode.id + "&mediatype=episode&action=play&uuid="
                + UserManager.getInstance().getUuid() + "&embedCode=" + videoItem.ooyalaplayer_embed;
		videoItem.isPlaybackRestricted = episode.deviceViewingRestricted;
		PlaybackHelper.launchPlaybackProcess(getActivity(), videoItem, playUri, false);
		onPlayClicked = true;
	}

	/**
	 * Builds a display-only item without embed code, offer or asset id; callers add those fields.
	 */
	private PlaybackVideoItem createPlayableVideoItem(TtvboEpisode episode_)
	{
		PlaybackVideoItem videoItem = new PlaybackVideoItem();
		videoItem.title = episode_.title;
		// Duration here comes from getDurationMin, while onPlayClicked uses the raw duration as a
		// string.
		videoItem.duration = episode_.getDurationMin();
		videoItem.portraitPosterResized = episode_.getSlickImageUrl();
		videoItem.classification = episode_.rating;
		videoItem.mediaType = 2;

		videoItem.contentType = episode_.descriptionShort;
		videoItem.seriesTitle = title;
		videoItem.actors = episode_.getStuffLabel();
		videoItem.autoStart = true;
		return videoItem;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (onPlayClicked)
		{
			((SeasonPageAdapter) binding.viewpager.getAdapter()).notifyBindingToRefresh(binding.viewpager.getCurrentItem(), false);
			onPlayClicked = false;
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}



    @Override
    public void onSuccess() {
        ((SeasonPageAdapter) binding.viewpager.getAdapter()).notifyBindingToRefresh(binding.viewpager.getCurrentItem(), false);
    }

	class SeasonPageAdapter extends PagerAdapter
	{

		/**
		 * Bindings of pages currently attached to the pager; notifyBindingToRefresh searches only
		 * these.
		 */
		private List<EpisodeListPageViewNewBinding> refreshListeners = new ArrayList<>();
		/**
		 * Pool of detached bindings filled by destroyItem and drained by instantiateItem.
		 */
		private LinkedList<EpisodeListPageViewNewBinding> mViewBindings = new LinkedList<>();


		@Override
		public int getCount()
		{
			List<Integer> seasonNumbers = getDataProvider().getSeasonNumbers();
			if (seasonNumbers == null)
			{
				// A null season list gives zero pages instead of failing.
				return 0;
			}
			return seasonNumbers.size();
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object o)
		{
			// instantiateItem returns the page's root view as its key, so identity comparison is
			// enough.
			return view == o;
		}

		public void notifyBindingToRefresh(int pos, boolean notifyProcessingPayment)
		{
			// Only the attached page whose tag equals pos is reloaded; if no attached page has
			// that position, nothing happens.
			for (final EpisodeListPageViewNewBinding binding : refreshListeners)
			{
				Integer tag = (Integer) binding.getRoot().getTag();
				// The Integer tag is unboxed for this comparison.
				if (tag == pos)
				{
					binding.spinner.setVisibility(View.VISIBLE);
					binding.episodeList.getAdapter();
					getDataProvider().loadSeasonEpisodes(getDataProvider().getSeasonNumbers().get(pos), new ServiceCallback<TtvboSeason>()
					{
						@Override
						public void onSuccess(TtvboSeason data)
						{
							// The page may have been reused for another position while loading: a
							// load for position 1 finishes after the page was re-tagged 3, so the
							// result is ignored.
							if (!Integer.valueOf(pos).equals(binding.getRoot().getTag()))
							{
								return;
							}
							binding.spinner.setVisibility(View.GONE);
							onDataSuccess(data, binding, notifyProcessingPayment);
						}

						@Override
						public void onError(ServiceException exception)
						{
                            // A 401 shows the logged-out popup. If it already exists but has no
                            // dialog, a new one is shown unless it is still added; otherwise it is
                            // shown again only when not showing. The page spinner stays visible on
                            // this path.
                            if (exception.getErrorCode() == 401) {
                                if (loggedOutPopup == null) {
                                    loggedOutPopup = LoggedOutPopupFragment.newInstance();
                                    loggedOutPopup.show(getFragmentManager(), LoggedOutPopupFragment.class.getSimpleName());
                                } else {
                                    if (loggedOutPopup.getDialog() == null) {
                                        if (!loggedOutPopup.isAdded()) {
                                            loggedOutPopup = LoggedOutPopupFragment.newInstance();
                                            loggedOutPopup.show(getFragmentManager(), LoggedOutPopupFragment.class.getSimpleName());
                                        }
                                        return;
                                    }

                                    if (!loggedOutPopup.getDialog().isShowing()) {
                                        loggedOutPopup.show(getFragmentManager(), LoggedOutPopupFragment.class.getSimpleName());
                                    }
                                }
                            } else {
                                // Non-401 errors hide the spinner and show a generic error dialog.
                                binding.spinner.setVisibility(View.GONE);
                                getBaseActivity().showGeneralError("Error", "Failed to load episode content.", null);
                            }
                        }
					});
				}

			}

		}

		@Override
		public View instantiateItem(ViewGroup container, int position)
		{

			final EpisodeListPageViewNewBinding binding;
			// Bindings come from the pool when possible; a layout manager is set only on fresh
			// inflation because a reused binding keeps its own.
			if (mViewBindings.isEmpty())
			{
				binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.episode_list_page_view_new, container, false);
				LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
				binding.episodeList.setLayoutManager(layoutManager);
			}
			else
			{
				binding = mViewBindings.removeFirst();
			}

			// The tag lets notifyBindingToRefresh and load callbacks find this page by position.
			binding.getRoot().setTag(position);
			// A season already in the provider's model fills the page at once; otherwise it is
			// loaded asynchronously with the spinner showing.
			TtvboSeason season = getDataProvider().getModel().getSeasonInfoBySeasonNumber(getDataProvider().getSeasonNumbers().get(position));
			if (season == null)
			{
				binding.spinner.setVisibility(View.VISIBLE);
				getDataProvider().loadSeasonEpisodes(getDataProvider().getSeasonNumbers().get(position), new ServiceCallback<TtvboSeason>()
				{
					@Override
					public void onSuccess(TtvboSeason data)
					{
						// Same stale-page check as in notifyBindingToRefresh, using the position
						// captured when the page was created.
						if (!Integer.valueOf(position).equals(binding.getRoot().getTag()))
						{
							return;
						}
						onDataSuccess(data, binding, false);
					}

					@Override
					public void onError(ServiceException exception)
					{
                        // Handled the same way as the 401 branch in notifyBindingToRefresh.
                        if (exception.getErrorCode() == 401) {
                            if (loggedOutPopup == null) {
                                loggedOutPopup = LoggedOutPopupFragment.newInstance();
                                loggedOutPopup.show(getFragmentManager(), LoggedOutPopupFragment.class.getSimpleName());
                            } else {
                                if (loggedOutPopup.getDialog() == null) {
                                    if (!loggedOutPopup.isAdded()) {
                                        loggedOutPopup = LoggedOutPopupFragment.newInstance();
                                        loggedOutPopup.show(getFragmentManager(), LoggedOutPopupFragment.class.getSimpleName());
                                    }
                                    return;
                                }

                                if (!loggedOutPopup.getDialog().isShowing()) {
                                    loggedOutPopup.show(getFragmentManager(), LoggedOutPopupFragment.class.getSimpleName());
                                }
                            }
                        } else {
                            binding.spinner.setVisibility(View.GONE);
                            getBaseActivity().showGeneralError("Error", "Failed to load episode content.", null);
                        }
                    }
				});
			}
			else
			{
				onDataSuccess(season, binding, false);
			}

			// The page stays reloadable until destroyItem removes it from this list.
			refreshListeners.add(binding);
			container.addView(binding.getRoot());
			return binding.getRoot();
		}

		private void onDataSuccess(TtvboSeason s, EpisodeListPageViewNewBinding binding, boolean notifyProcessingPayment)
		{
			binding.spinner.setVisibility(View.GONE);
			// The buy strip appears only when the season has a promoted availability; a complete
			// one hides the season-pass description and delimiter.
			TtvboAvailability currentEntitledOption = s.getPromotedSeasonAvailability();
			if (currentEntitledOption != null)
			{
				binding.buyStrip.setVisibility(View.VISIBLE);
				if (currentEntitledOption.complete)
				{
					binding.seasonPassDelimiter.setVisibility(View.GONE);
					binding.seasonPassDesp.setVisibility(View.GONE);
				}
				else
				{
					binding.seasonPassDelimiter.setVisibility(View.VISIBLE);
					binding.seasonPassDesp.setVisibility(View.VISIBLE);
				}
				binding.buyText.setText("Available to Buy ");

				binding.qualityIcon.setVisibility(View.GONE);
				// Shared across pages, so the season of the page filled most recently with a
				// promoted option wins.
				selectedSeasonId ="";
				if (s != null)
				{
					s.getLowestPriceOfSeason();
					selectedSeasonId = s.id;
				}
				binding.price.setVisibility(View.GONE);

				// Logged-in users are tracked and sent to purchase: with no current device the
				// options dialog opens; otherwise a purchase dialog gets a season launch URI.
				// Everyone else goes to login.
				binding.buyStrip.setOnClickListener(e->{
					if(UserManager.getInstance().isLoggedIn()) {
						//omniture
						OmnitureManager.trackAvailableToBuySelection(
								"TV",
								title, String.valueOf(s.seasonNumber));

						//start purchase
                        if (RokuManager.getInstance().getCurrentRokuDevice() == null) {
                            PurchaseOptionsDialogFragment
                                    .getInstance(getString(R.string.trying_to_purchase_title))
                                    .show(getFragmentManager(), PurchaseOptionsDialogFragment.class.getSimpleName());
                        } else {

                            String playUri = "/launch/62034?contentId=" + s.id + "&mediatype=season&uuid="
                                    + UserManager.getInstance().getUuid();

                            PurchaseOnDialogFragment.getInstance(playUri, true, title, String.valueOf(s.seasonNumber), "TV").show(getFragmentManager(), PurchaseOnDialogFragment.class.getSimpleName());
                        }
					} else {
						getBaseActivity().switchLogin(false);
					}
				});

			}
			else
			{
				// Without a promoted availability every buy-related view is hidden.
				binding.buyStrip.setVisibility(View.GONE);
				binding.seasonPassDesp.setVisibility(View.GONE);
				binding.seasonPassDelimiter.setVisibility(View.GONE);
			}

			updateRecyclerView(binding, s, notifyProcessingPayment);
		}

		private void updateRecyclerView(EpisodeListPageViewNewBinding binding, TtvboSeason s, boolean notifyProcessingPayment)
		{

			List<TtvboEpisode> episodes = s.episodes;
			if (episodes != null && !episodes.isEmpty())
			{
				// Sorts the season's own list in place by ascending episode number: comparing 3
				// with 1 gives 2, so episode 1 comes first.
				Collections.sort(episodes, new Comparator<TtvboEpisode>()
				{
					@Override
					public int compare(TtvboEpisode lhs, TtvboEpisode rhs)
					{
						return lhs.episodeNumber - rhs.episodeNumber;
					}
				});
			}
			else
			{
				// The empty list makes the filtering below a no-op and shows the empty-state
				// message.
				episodes = Collections.emptyList();
			}

			// myLibrary only shows entitled episode
			if (argSeasons.fromMylibrary)
			{
				// Removal edits s.episodes itself, so the season object held by the provider's
				// model also loses the episodes without an entitled option.
				for (Iterator<TtvboEpisode> itr = episodes.iterator(); itr.hasNext();)
				{
					TtvboEpisode episode = itr.next();
					if (episode.getEntitledOption() == null)
					{
						itr.remove();
					}
				}
			}

			// A reused binding keeps its adapter, which then swaps in the new list instead of
			// being recreated.
			GeneralRecyclerViewAdapter adapter = (GeneralRecyclerViewAdapter) binding.episodeList.getAdapter();
			if (adapter == null)
			{
				adapter = new GeneralRecyclerViewAdapter(episodes);
				adapter.addItemStyles(new TtvboEpisodeListItemHelper(SeasonEpisodeFragment.this));
				binding.episodeList.setAdapter(adapter);
			}
			else
			{
				adapter.swapData(episodes);
			}
			// The message and separator show together only when no episodes are left after
			// filtering.
			binding.msgNoEntitledSeason.setVisibility(episodes.isEmpty() ? View.VISIBLE : View.GONE);
			binding.separator.setVisibility(episodes.isEmpty() ? View.VISIBLE : View.GONE);

			if (notifyProcessingPayment)
			{
				TtvboEpisode episode1 = s.getSelectedEpisode(selectedEpisodeNumber);
				String title = s.title;
				PlaybackVideoItem item = createPlayableVideoItem(episode1);
				item.ooyalaplayer_embed = episode1.getEntitledOption().embedCode;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			View view = (View) object;
			container.removeView(view);
			// The page's binding moves from the refresh list into the reuse pool for the next
			// instantiateItem.
			EpisodeListPageViewNewBinding binding = (EpisodeListPageViewNewBinding) DataBindingUtil.getBinding(view);
			refreshListeners.remove(binding);
			mViewBindings.add(binding);
		}

		public @Nullable
		CharSequence getPageTitle(int position)
		{
			// Titles read "Season " plus the number, for example "Season 2".
			return "Season " + getDataProvider().getSeasonNumbers().get(position);

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved under the key that onViewCreated reads back.
		outState.putInt("selectedTabPos", currentSelectedTab);
	}
}
