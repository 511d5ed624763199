/*
 * Shows a detail page for one title or programme: a SpringboardDataProvider loads a
 * SpringboardViewModel, and updateUI binds it into the data-bound layout, provider and purchase
 * panels, cast, genre and award sections, and a live-TV prompt. The intent's arg_data_source value
 * picks which input seeds the provider: an EPG program, a reminder, an id string, a prebuilt view
 * model or a grace id. The provider is registered by id in the application's DataProviderManager
 * and that id is saved with the instance state, so a recreated activity reuses the same provider.
 * onDataReady starts the provider, and its loading, success and error callbacks drive the screen.
 * Sub-screens such as login, remote control, season episodes and galleries cover the key art
 * through switchContentFromSpringboard; mRootFragment records the first of them so that
 * onBackPressed can unwind the overlays and restore the page.
 */
package tv.accedo.telstratv.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.TelstraApp;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.databinding.ActivitySpringboardBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.DataProviderManager;
import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.manager.SessionManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.People;
import tv.accedo.telstratv.model.PurchaseOptionViewObject;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.model.SpringboardUIProvider;
import tv.accedo.telstratv.model.SpringboardUISeason;
import tv.accedo.telstratv.model.SpringboardViewModel;
import tv.accedo.telstratv.model.UniversalAsset;
import tv.accedo.telstratv.model.UniversalAssetImage;
import tv.accedo.telstratv.model.UniversalAssetProvider;
import tv.accedo.telstratv.model.bo.ArgSeasons;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.player.PlaybackHelper;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.player.PrestoPlayerActivity;
import tv.accedo.telstratv.ui.adapter.BaseHorizontalCarouselAdapter;
import tv.accedo.telstratv.ui.adapter.GenreListAdapter;
import tv.accedo.telstratv.ui.dataprovider.BaseDataProvider;
import tv.accedo.telstratv.ui.dataprovider.SpringboardDataProvider;
import tv.accedo.telstratv.ui.fragment.AssetGalleryFragment;
import tv.accedo.telstratv.ui.fragment.AwardFragment;
import tv.accedo.telstratv.ui.fragment.BaseFragment;
import tv.accedo.telstratv.ui.fragment.DevicesFragment;
import tv.accedo.telstratv.ui.fragment.DiscoverFragment;
import tv.accedo.telstratv.ui.fragment.GeneralDialogFragment;
import tv.accedo.telstratv.ui.fragment.LoggedOutPopupFragment;
import tv.accedo.telstratv.ui.fragment.LoginFragment;
import tv.accedo.telstratv.ui.fragment.PairAndLaunchFragment;
import tv.accedo.telstratv.ui.fragment.ProgramOptionsFragment;
import tv.accedo.telstratv.ui.fragment.ProgramOptionsFragment.Option;
import tv.accedo.telstratv.ui.fragment.PurchaseOnDialogFragment;
import tv.accedo.telstratv.ui.fragment.PurchaseOptionsDialogFragment;
import tv.accedo.telstratv.ui.fragment.ReminderDetailsFragment;
import tv.accedo.telstratv.ui.fragment.RemoteControllerFragment;
import tv.accedo.telstratv.ui.fragment.SeasonEpisodeFragment;
import tv.accedo.telstratv.ui.widget.LoginOrPlayView;
import tv.accedo.telstratv.ui.widget.MovieProviderContainer;
import tv.accedo.telstratv.ui.widget.OnLiveTVView;
import tv.accedo.telstratv.ui.widget.PurchaseOptionContainer;
import tv.accedo.telstratv.ui.widget.SeriesProviderContainer;
import tv.accedo.telstratv.ui.widget.SpringboardSeasonSelectorViewHolder;
import tv.accedo.telstratv.ui.widget.SpringboardSingleSeasonViewHolder;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.UIUtil;

/**
 * Besides being the page, the activity is the listener for every clickable child view it binds
 * (live TV strip, cast carousel, genre list, login-or-play strip, purchase options, series
 * provider windows), so those views call back into the methods below.
 */
public class SpringboardActivity extends BaseActivity implements BaseDataProvider.DataProviderListener<SpringboardViewModel>,
        AppBarLayout.OnOffsetChangedListener, OnLiveTVView.OnLiveTVListener, BaseHorizontalCarouselAdapter.CarouselItemSelectedListener<People>, GenreListAdapter.GenreListener,
        LoginOrPlayView.OnClickListener, PurchaseOptionContainer.PurchaseItemClickListener, SeriesProviderContainer.SeasonWindowClickListener {
    /**
     * Its ordinal travels in the arg_data_source extra and is mapped back with values()[index] in
     * extractBundleParams, so reordering the constants changes which source a stored int decodes
     * to.
     */
    public enum DataSource {EPG_PROGRAM, REMINDER, TMS_ID, COMPLETED_VIEW_MODEL, GRACE_ID}

    private static final String TAG = SpringboardActivity.class.getSimpleName();

    /**
     * Cast button taken from the options menu in onCreateOptionsMenu and handed to the base class;
     * stays null when CastButtonFactory returns no menu item.
     */
    private MediaRouteButton mMediaRouteButton;
    private MenuItem mediaRouteMenuItem;

    private ActivitySpringboardBinding mBinding;
    /**
     * Current model: it comes from the intent for COMPLETED_VIEW_MODEL and is replaced on each
     * onDataProviderSuccess. It is null before either happens, which is why some handlers check it
     * before use.
     */
    private SpringboardViewModel mViewModel;

    /**
     * Key under which dataProvider sits in the application's DataProviderManager; it is written to
     * the saved state so that a recreated activity looks up the same provider instead of building
     * a new one.
     */
    private String dataProviderId = null;
    private SpringboardDataProvider dataProvider;
    /**
     * First fragment shown over the page. While it is non-null, onOffsetChanged leaves the title
     * alone and onBackPressed removes overlays instead of finishing; restoreState rebuilds it from
     * R.id.frame after recreation.
     */
    private Fragment mRootFragment;
    /**
     * Live-TV prompt built in updateUI; it is shown only by onOffsetChanged when the app bar is
     * fully expanded and dismissed when the bar collapses or an overlay opens.
     */
    private Snackbar mSnackbar;

    /**
     * Program used for live-TV actions and given to provider containers; updateUI overwrites it
     * with viewModel.getEpgProgram() on every successful load.
     */
    private EpgProgram mEpgProgram;
    private ReminderItem mReminder;
    private String mTmsId;
    private String mGraceId;
    private String fromWhere;
    /**
     * Saved and restored together with dataProviderId across recreation.
     */
    private boolean mReminderDeeplinkHandled = false;
    /**
     * Set after playback is launched from this page, so that onStart reloads a movie's model when
     * the user returns; cleared by that reload.
     */
    private boolean onPlayClicked = false;
    private DataSource mDataSource;

    @Override
    public void onLoginClicked() {
        launchLogin();
    }

    @Override
    public void onPlayClicked(PlaybackVideoItem playbackVideoItem, boolean showNoSdOfferMsg) {
        // Playback needs a completed hasCompletedFrs() state; otherwise the user is sent to login
        // through switchLogin(false) and no item is launched.
        if (UserManager.getInstance().hasCompletedFrs()) {
            // The added parameters begin with '&', so they extend the query the base deeplink
            // already has: a base of "base?id=5" becomes
            // "base?id=5&action=play&uuid=U&embedCode=E".
            String assetDeeplink = mViewModel.getAssetDeeplink() + "&action=play&uuid=" + UserManager.getInstance().getUuid()
                    + "&embedCode=" + playbackVideoItem.ooyalaplayer_embed;

            // The restriction flag rides on the item itself so the playback flow receives it
            // together with the video.
            playbackVideoItem.isPlaybackRestricted = showNoSdOfferMsg;
            PlaybackHelper.launchPlaybackProcess(this, playbackVideoItem, assetDeeplink, false);
            // Raised only after the launch call, so a login redirect from the else branch does not
            // trigger a reload in onStart.
            onPlayClicked = true;
        } else {
            switchLogin(false);
        }
    }

    @Override
    public void onPlayClicked(int seasonNum) {
        ArgSeasons argSeasons = new ArgSeasons();
        argSeasons.selectedSeasonNumber = seasonNum;
        argSeasons.seasonNumberIdMap = mViewModel.getTelstraSeasonNumIdMap();
        switchContentFromSpringboard(SeasonEpisodeFragment.newInstance(argSeasons, mViewModel.getTitle()));
    }

    @Override
    public void onMoviePurchaseClicked(PurchaseOptionViewObject purchaseOption) {
        // Purchase needs both a login and a completed hasCompletedFrs() state; when either is
        // missing the user goes to login and nothing is tracked.
        if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().hasCompletedFrs()) {
            OmnitureManager.trackAvailableToBuySelection("Movie", mViewModel.getTitle(), "");
            // With no current streaming device the generic purchase-options dialog opens; with
            // one, a device dialog receives a deeplink tagged mediatype=movie and the user's uuid.
            if (RokuManager.getInstance().getCurrentRokuDevice() == null) {
                PurchaseOptionsDialogFragment.getInstance(getString(R.string.trying_to_purchase_title))
                        .show(getSupportFragmentManager(), PurchaseOptionsDialogFragment.class.getSimpleName());
            } else {
                String assetDeeplink = mViewModel.getAssetDeeplink() + "&mediatype=movie&uuid="
                        + UserManager.getInstance().getUuid();
                PurchaseOnDialogFragment.getInstance(assetDeeplink, true, mViewModel.getTitle(), "", "Movie")
                        .show(getSupportFragmentManager(), PurchaseOnDialogFragment.class.getSimpleName());
            }
        } else {
            switchLogin(false);
        }
    }

    @Override
    public void onSeasonBuyClicked(SpringboardUIProvider uiProvider) {
        if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().hasCompletedFrs()) {
            // Same gating and dialog choice as the movie path, but tagged "TV" with the season
            // number of the clicked provider window, and the deeplink carries mediatype=season.
            OmnitureManager.trackAvailableToBuySelection("TV", mViewModel.getTitle(), uiProvider.getSeasonNum());
            if (RokuManager.getInstance().getCurrentRokuDevice() == null) {
                PurchaseOptionsDialogFragment.getInstance(getString(R.string.trying_to_purchase_title))
                        .show(getSupportFragmentManager(), PurchaseOptionsDialogFragment.class.getSimpleName());
            } else {
                String assetDeeplink = mViewModel.getAssetDeeplink() + "&mediatype=season&uuid="
                        + UserManager.getInstance().getUuid();
                PurchaseOnDialogFragment.getInstance(assetDeeplink, true, mViewModel.getTitle(), uiProvider.getSeasonNum(), "TV")
                        .show(getSupportFragmentManager(), PurchaseOnDialogFragment.class.getSimpleName());
            }
        } else {
            switchLogin(false);
        }
    }

    @Override
    public void onRetry() {
        // Asks the same provider to fetch again; the result arrives through the usual loading,
        // success or error callbacks.
        dataProvider.reload();
    }

    @Override
    public void onSeeAllEpisodeLinkClicked(int seasonNum) {
        ArgSeasons argSeasons = new ArgSeasons();
        argSeasons.selectedSeasonNumber = seasonNum;
        argSeasons.seasonNumberIdMap = mViewModel.getTelstraSeasonNumIdMap();
        switchContentFromSpringboard(SeasonEpisodeFragment.newInstance(argSeasons, mViewModel.getTitle()));
    }

    /**
     * Builds a movie item from the current model without offer or embed data; duration is the
     * first entry of getDurationInfo(), or "" when that array is null. Requires mViewModel to be
     * set.
     */
    protected PlaybackVideoItem createPlayableVideoItem() {
        PlaybackVideoItem playableVideo = new PlaybackVideoItem();
        playableVideo.title = mViewModel.getTitle();
        playableVideo.duration = mViewModel.getDurationInfo() == null ? "" : mViewModel.getDurationInfo()[0];
        playableVideo.portraitPosterResized = mViewModel.getPosterUrl();
        playableVideo.classification = mViewModel.getClassification();
        playableVideo.mediaType = 1;
        playableVideo.contentType = mViewModel.getDescription();
        playableVideo.actors = mViewModel.getActors();
        playableVideo.assetId = mViewModel.extractProviderIssuedAssetId();
        playableVideo.genre = mViewModel.getGenre();
        return playableVideo;
    }

    /**
     * Each starter writes the DataSource ordinal plus the one payload key that extractBundleParams
     * reads back for that source; fromWhere is kept for analytics and the provider containers.
     */
    public static void startSpringboardActivity(Context context, EpgProgram epgProgram, String fromWhere) {
        Intent intent = new Intent(context, SpringboardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("arg_data_source", DataSource.EPG_PROGRAM.ordinal());
        bundle.putParcelable("arg_epg_progam", epgProgram);
        bundle.putString("arg_from_source", fromWhere);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startSpringboardActivity(Context context, ReminderItem reminderItem) {
        Intent intent = new Intent(context, SpringboardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("arg_data_source", DataSource.REMINDER.ordinal());
        bundle.putSerializable("arg_reminder", reminderItem);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startSpringboardActivity(Context context, String TMS_ID, String fromWhere) {
        Intent intent = new Intent(context, SpringboardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("arg_data_source", DataSource.TMS_ID.ordinal());
        bundle.putString("arg_tms_id", TMS_ID);
        bundle.putString("arg_from_source", fromWhere);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The origin is fixed to "Wishlist", and for GRACE_ID initDataProvider passes that origin on
     * to the provider constructor.
     */
    public static void startSpringboardActivityFromWishlist(Context context, String graceId) {
        Intent intent = new Intent(context, SpringboardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("arg_data_source", DataSource.GRACE_ID.ordinal());
        bundle.putString("arg_garce_id", graceId);
        bundle.putString("arg_from_source", "Wishlist");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The model is parceled into the intent, so the activity works on its own copy;
     * initDataProvider hands it to the provider under COMPLETED_VIEW_MODEL.
     */
    public static void startSpringboardActivity(Context context, SpringboardViewModel viewModel, String fromWhere) {
        Intent intent = new Intent(context, SpringboardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("arg_data_source", DataSource.COMPLETED_VIEW_MODEL.ordinal());
        bundle.putParcelable("arg_view_model", viewModel);
        bundle.putString("arg_from_source", fromWhere);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    static {
        // Lets AppCompat resolve vector drawables from resources on older API levels, which the
        // AppCompatResources.getDrawable calls below rely on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before anything else here, because every later step reads views
        // through mBinding.
        mBinding = (ActivitySpringboardBinding) DataBindingUtil.setContentView(this, R.layout.activity_springboard);
        configBoundUI(mBinding);

        // Must run before initDataProvider, whose switch reads mDataSource and the payload fields
        // set here.
        extractBundleParams(getIntent());

        // Restores the saved provider id before initDataProvider, so the existing provider is
        // reused instead of a second one being created and registered.
        restoreState(savedInstanceState);

        initDataProvider();
        initToolbar();

        // Paired with the removeListener call in onDestroy; the listener reacts to auth state
        // changes for as long as the activity lives.
        dataManager.getSessionManager().addListener(mSessionListener);
    }

    private void configBoundUI(ActivitySpringboardBinding binding) {
        //config no auth view
        binding.noAuthOverlay.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sign-in button on the no-auth overlay opens LoginFragment on top of the page
                // like any other sub-screen.
                switchContentFromSpringboard(new LoginFragment());
            }
        });

        //config appBarLayout
        binding.appbarLayout.addOnOffsetChangedListener(SpringboardActivity.this);
    }

    /**
     * Puts a sub-screen over the page: nested scrolling and app bar dragging are turned off, the
     * title is cleared, key art and My List are hidden, the bar collapses without animation and an
     * open snackbar is dismissed. onBackPressed undoes these steps when the root overlay is
     * removed.
     */
    public void switchContentFromSpringboard(Fragment fragment){
        ViewCompat.setNestedScrollingEnabled(mBinding.scrollView, false);

        disableCollapsingScroll();

        // Only the first overlay becomes the root; later ones are layered over it and popped one
        // at a time by onBackPressed until the root itself is removed.
        if(mRootFragment == null)
            mRootFragment = fragment;

        mBinding.collapsingToolbarLayout.setTitle("");
        switchContent(fragment, true);
        mBinding.keyartImg.setVisibility(View.INVISIBLE);
        mBinding.myListButton.setVisibility(View.INVISIBLE);
        // Collapses the bar instantly (no animation) so the fragment sits directly under the
        // toolbar.
        mBinding.appbarLayout.setExpanded(false, false);

        if(mSnackbar != null && mSnackbar.isShown())
            mSnackbar.dismiss();
    }

    /**
     * Every payload key is optional and left at its current value when absent. getInt returns 0
     * for a missing arg_data_source, which maps to EPG_PROGRAM, and an int beyond the enum's size
     * makes values()[index] throw. With no extras at all, mDataSource stays null.
     */
    private void extractBundleParams(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();

            if(bundle.containsKey("arg_tms_id"))
                mTmsId = bundle.getString("arg_tms_id");

            if(bundle.containsKey("arg_garce_id"))
                mGraceId = bundle.getString("arg_garce_id");

            if(bundle.containsKey("arg_from_source"))
                fromWhere = bundle.getString("arg_from_source");

            if(bundle.containsKey("arg_view_model"))
                mViewModel = bundle.getParcelable("arg_view_model");

            if(bundle.containsKey("arg_epg_progam"))
                mEpgProgram = bundle.getParcelable("arg_epg_progam");

            if(bundle.containsKey("arg_reminder"))
                mReminder = (ReminderItem) bundle.getSerializable("arg_reminder");

            int dataSourceIndex = bundle.getInt("arg_data_source");
            mDataSource = DataSource.values()[dataSourceIndex];
        }
    }

    /**
     * Runs only on recreation. The provider id and the handled flag are read together under the
     * data_provider_id check; the root overlay is not saved, so it is recovered from whatever
     * fragment the manager restored into R.id.frame.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("data_provider_id")) {
                dataProviderId = savedInstanceState.getString("data_provider_id");

                mReminderDeeplinkHandled = savedInstanceState.getBoolean("arg_reminder_deeplink_handled", false);
            }

            if(mRootFragment == null){
                Fragment currFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
                // A restored fragment means the page was covered, so scrolling and app bar
                // dragging are switched off again to match what switchContentFromSpringboard had
                // set.
                if(currFragment != null && currFragment.isAdded()){
                    ViewCompat.setNestedScrollingEnabled(mBinding.scrollView, false);
                    disableCollapsingScroll();
                    mRootFragment = currFragment;
                }
            }
        }
    }

    /**
     * Reuses the provider registered under the saved id; when there is no id or the registry no
     * longer holds it, a new provider is built from the seed chosen by mDataSource and registered
     * under the string its toString() returns.
     */
    private void initDataProvider() {
        DataProviderManager dataProviderManager = ((TelstraApp) getApplication()).getDataProviderManager();
        if (dataProviderId != null) {
            dataProvider = (SpringboardDataProvider) dataProviderManager.getDataProvider(dataProviderId);
        }

        if (dataProvider == null) {
            // Each case passes the matching payload field, which may be null if the intent lacked
            // it; GRACE_ID also passes fromWhere.
            switch (mDataSource) {
                case EPG_PROGRAM:
                    dataProvider = new SpringboardDataProvider(mEpgProgram, getDataManager(), mDataSource);
                    break;
                case REMINDER:
                    dataProvider = new SpringboardDataProvider(mReminder, getDataManager(), mDataSource);
                    break;
                case TMS_ID:
                    dataProvider = new SpringboardDataProvider(mTmsId, getDataManager(), mDataSource);
                    break;
                case COMPLETED_VIEW_MODEL:
                    dataProvider = new SpringboardDataProvider(mViewModel, getDataManager(), mDataSource);
                    break;
                case GRACE_ID:
                    dataProvider = new SpringboardDataProvider(mGraceId, getDataManager(), mDataSource, fromWhere);
                    break;
            }
            // The registry key is whatever the provider's toString() returns; it is saved in
            // onSaveInstanceState and used again in onDestroy to unregister.
            dataProviderId = dataProvider.toString();
            dataProviderManager.addDataProvider(dataProviderId, dataProvider);
        }
    }

    private void initToolbar() {
        mBinding.toolbar.setTitle("");
        setSupportActionBar(mBinding.toolbar);
        // The toolbar's back arrow goes through onBackPressed, so it unwinds overlays the same way
        // as the system back button.
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpringboardActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The arrow is turned on in each onStart rather than once in onCreate.
        mBinding.toolbar.setShowArrow(true);

        //reload the movie model when coming back after playback was started
        if(onPlayClicked && mViewModel.isMovie()){
            dataProvider.reload();
            onPlayClicked = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the registry key so restoreState and initDataProvider can pick up the same
        // provider after recreation.
        outState.putString("data_provider_id", dataProviderId);
        outState.putBoolean("arg_reminder_deeplink_handled", mReminderDeeplinkHandled);
    }

    @Override
    protected void onStop() {
        // Counterpart of viewStart in onDataReady: the provider stops reporting to this view while
        // it is stopped.
        dataProvider.viewStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Session listener and provider registration are released here; the provider is removed
        // through the delayed call using the same id saved in onSaveInstanceState.
        dataManager.getSessionManager().removeListener(mSessionListener);
        ((TelstraApp) getApplication()).getDataProviderManager().removeDataProviderDelayed(dataProviderId);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With no overlay open, back simply finishes the activity.
        if(mRootFragment == null){
            finish();
            return;
        }

        // Hides the keyboard an overlay such as login may have opened before the fragment changes.
        closeKeyboard(getWindow().getDecorView().getRootView());

        DialogFragment currentFragment = getContentDialogFragment();
        String info = "current fragment = " + (currentFragment != null ? currentFragment.getClass().getSimpleName() : "null") + " , root fragment = " + mRootFragment.getClass().getSimpleName();
        // A BaseFragment in the frame gets the first chance to consume back, for example to go
        // back within itself; when it returns true nothing else happens.
        if(currentFragment != null && (currentFragment instanceof BaseFragment)){
            BaseFragment baseFragment = (BaseFragment)currentFragment;
            if(baseFragment.onBackPressed()){
                return;
            }
        }

        // Reference comparison: only when the frame holds the root overlay itself is it removed
        // and the page restored; any deeper overlay is popped from the back stack instead.
        if(mRootFragment == currentFragment){
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(mRootFragment);
            fragmentTransaction.commit();

            mRootFragment = null;
            getSupportActionBar().setLogo(null);
            // Restores the collapsing title that switchContentFromSpringboard cleared, or an empty
            // title when no model has loaded yet.
            mBinding.collapsingToolbarLayout.setTitle(mViewModel != null ? mViewModel.getTitle() : "");
            mBinding.keyartImg.setVisibility(View.VISIBLE);
            mBinding.myListButton.setVisibility(View.VISIBLE);

            // Re-enables nested scrolling that switchContentFromSpringboard turned off.
            ViewCompat.setNestedScrollingEnabled(mBinding.scrollView, true);
        } else {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Casts whatever fragment currently occupies R.id.frame; returns null when the frame is empty.
     */
    public DialogFragment getContentDialogFragment(){
        return (DialogFragment)getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Override
    public void onDiscoverDevicePaired() {
        // Rebuilds the menu so the device item shows its connected tint and submenu.
        invalidateOptionsMenu();
        RemoteControllerFragment remoteControllerFragment = new RemoteControllerFragment();
        // The remote controller becomes the new root directly and is switched in with false,
        // unlike the true passed by switchContentFromSpringboard.
        mRootFragment = remoteControllerFragment;
        switchContent(remoteControllerFragment, false);

        RokuDevice rokuDevice = RokuManager.getInstance().getCurrentRokuDevice();
        if (rokuDevice != null) {
            // The success message names the device only when the device manager reports a current
            // one.
            notificationMessage(getString(R.string.device_paired_success_message, rokuDevice.getNewName()));
        }
    }

    @Override
    public void onDataReady(DataManager dataManager) {
        // Runs once data is ready: the no-auth overlay is hidden, My List is enabled and the
        // provider starts, which leads to onDataProviderLoading and then onDataProviderSuccess or
        // onDataProviderError.
        mBinding.noAuthOverlay.setVisibility(View.GONE);
        mBinding.myListButton.setEnabled(true);
        dataProvider.viewStart(this);
    }

    /**
     * Stops the user from dragging the app bar by hand: the existing AppBarLayout.Behavior, or a
     * new one if the layout params have none, gets a drag callback that always refuses.
     */
    public void disableCollapsingScroll(){
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mBinding.appbarLayout.getLayoutParams();
        AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) layoutParams.getBehavior();

        if (appBarLayoutBehavior == null) {
            appBarLayoutBehavior = new AppBarLayout.Behavior();
        }

        appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return false;
            }
        });

        layoutParams.setBehavior(appBarLayoutBehavior);
    }

    @Override
    public void onDataProviderLoading() {
        // Shown here and hidden only at the start of updateUI.
        mBinding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataProviderSuccess(SpringboardViewModel viewModel) {
        // Stored before updateUI so methods that read mViewModel during the update see the new
        // model.
        mViewModel = viewModel;
        updateUI(viewModel);
    }

    /**
     * Both setTitle overrides mirror the title into the collapsing toolbar, which is what is
     * actually displayed; onRemoteControllerCreated relies on the int variant.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mBinding.collapsingToolbarLayout.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mBinding.collapsingToolbarLayout.setTitle(getResources().getString(titleId));
    }

    /**
     * Applies a loaded model to the whole page in order: bindings, title, key art, trailer button,
     * summary and live TV strip, genres, cast, duration icon, awards, provider section and live-TV
     * snackbar. It runs again on each reload, though some stub-based sections bind only when first
     * inflated.
     */
    private void updateUI(final SpringboardViewModel viewModel) {
        mBinding.progressBar.setVisibility(View.GONE);
        mBinding.setViewModel(viewModel);
        // Forces the bound values into the views now, before the code below reads or changes those
        // same views.
        mBinding.executePendingBindings();
        // May become null for sources that do not carry a program; getLiveEpgProgram then falls
        // back to adapting the model's live asset.
        mEpgProgram = viewModel.getEpgProgram();
        if(mRootFragment == null)
            mBinding.collapsingToolbarLayout.setTitle(viewModel.getTitle());

        // Requests a copy resized to the screen width and shows the placeholder until it loads;
        // dontAnimate avoids the crossfade when the image replaces the placeholder.
        String url = ImageUtil.getResizeUrl(viewModel.getKeyartImgUrl(), UIUtil.getScreenWidth(this));
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.bg_keyart_springboard)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(mBinding.keyartImg);

        // Which trailer id is required depends on this data manager flag: the embed code when it
        // is off, the trailer asset id when it is on. The button is also hidden when the provider
        // list is null or holds more than one provider; for example, with the flag on, a trailer
        // asset id of "A1" and one provider, the button is shown.
        boolean vimondEnabled = dataManager.isVimondEnabled();
        // viewModel and mViewModel refer to the same object here, because onDataProviderSuccess
        // assigns the field before calling updateUI.
        if ((!vimondEnabled && TextUtils.isEmpty(viewModel.getTrailerEmbedCode()))
                || (vimondEnabled && TextUtils.isEmpty(viewModel.getTrailerAssetId()))
                || mViewModel.getAvailableOnProviders() == null || mViewModel.getAvailableOnProviders().size() > 1) {
            mBinding.trailerPlayBtn.setVisibility(View.GONE);
        } else {
            mBinding.trailerPlayBtn.setVisibility(View.VISIBLE);
            mBinding.trailerPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The trailer item is built when clicked from the captured model and starts
                    // automatically; the entitlement id is set to an empty string.
                    PlaybackVideoItem trailer = new PlaybackVideoItem();
                    trailer.ooyalaplayer_embed = viewModel.getTrailerEmbedCode();
                    trailer.title = viewModel.getTitle();
                    trailer.entitlementId = "";
                    trailer.duration = viewModel.getDurationInfo() != null ? viewModel.getDurationInfo()[0] : "";
                    trailer.portraitPosterResized = viewModel.getPosterUrl();
                    trailer.classification = viewModel.getClassification();
                    trailer.mediaType = 3;
                    trailer.contentType = viewModel.getDescription();
                    trailer.actors = viewModel.getActors();
                    trailer.autoStart = true;
                    trailer.assetId = viewModel.getTrailerAssetId();
                    trailer.genre = viewModel.getGenre();

                    //trailers only play through the Presto player
                    if(dataManager.isVimondEnabled()){
                        PrestoPlayerActivity.startPrestoPlayerActivity(SpringboardActivity.this, trailer);
                    }
                }
            });
        }

        // The summary, live TV strip and login-or-play strip each get the new model plus this
        // activity as their listener; the live TV strip also receives the provider and the shared
        // device-check callback.
        mBinding.summaryContainer.bindViewModel(mViewModel, this);
        mBinding.onLiveTVView.setData(viewModel, mDataSource, dataProvider, mEpgProgram, this, mDeviceCheckCallback);
        mBinding.loginOrPlayStrip.setData(viewModel, this);

        //genre list
        if (mViewModel.getGenresList() != null && mViewModel.getGenresList().size() > 0) {
            mBinding.genreListView.setGenreList(mViewModel.getGenresList(), this);
            mBinding.genreListView.setVisibility(View.VISIBLE);
        } else {
            mBinding.genreListView.setVisibility(View.GONE);
        }

        if (viewModel.getCastList() != null && viewModel.getCastList().size() > 0) {
            mBinding.castAndCrewView.setVisibility(View.VISIBLE);
            mBinding.castAndCrewView.setDataList(viewModel.getCastList(), this);
        } else {
            mBinding.castAndCrewView.setVisibility(View.GONE);
        }

        // Runs on each update because data binding may have replaced the duration view's compound
        // drawable.
        setDurationIcon();

        // A null award text hides the section; any non-null text, including an empty one, shows
        // it.
        String fullAwardInfo = viewModel.getAwardContent();
        if (fullAwardInfo != null) {
            mBinding.awardContainer.bindAwardContent(fullAwardInfo);

            // When the model already shows the award detail inline, the click listener is cleared;
            // otherwise a click tracks the event and opens AwardFragment with the full award text
            // as an overlay.
            mBinding.awardContainer.setOnClickListener(viewModel.isAwardShowingDetail() ? null : new View.OnClickListener() {
                @Override public void onClick(View v) {
                    OmnitureManager.trackAwardClicked(viewModel.getAssetType(), viewModel.getTitle());
                    switchContentFromSpringboard(AwardFragment.newInstance(viewModel.getFullAwardWonInfo()));
                }
            });
            mBinding.awardContainer.setVisibility(View.VISIBLE);
        } else {
            mBinding.awardContainer.setVisibility(View.GONE);
        }

        // Chooses one provider layout: a series with the season picker and more than one UI season
        // gets the season carousel, and one that has a single season gets the single-season view.
        // Otherwise a non-empty provider list shows the movie panel when a VOD asset exists, or
        // the generic series container when it does not.
        if (viewModel.shouldShowSeasonPicker()) {
            if (viewModel.getUISeasons().size() > 1) {
                showSeasonSelector(viewModel);
            } else {
                showSingleSeasonProviders(viewModel);
            }
        } else if(viewModel.getAvailableOnProviders() != null && !viewModel.getAvailableOnProviders().isEmpty()) {
            if(viewModel.getVODAsset() != null) {
                showMovieProviders(viewModel);
            } else {
                showAvailableProviders(viewModel);
            }
        }

        //check on live tv spring-board popup
        if (viewModel.shouldShowLiveTVPopup() && RokuManager.getInstance().isTTVSupportLiveTVDetected()
                && getDataManager().getSessionManager().isAuthenticated()) {
            mSnackbar = createSpringboardSnackbar();
        }

        // On API level 23 or lower, and only when both the critic score and the icon resource id
        // are positive, the tomato icon is set in code through AppCompatResources.
        if(Build.VERSION.SDK_INT <= 23 && viewModel.getCriticScore() > 0 && viewModel.getTomatoIcon() > 0){
            mBinding.tomato.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(SpringboardActivity.this, viewModel.getTomatoIcon()), null, null, null);
        }
    }

    /**
     * Sizes the duration icon to 18 by 16 dp converted to pixels; at a density of 3 that is 54 by
     * 48 px. setCompoundDrawables uses these bounds, while the intrinsic-bounds variant would
     * ignore them.
     */
    private void setDurationIcon(){
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_duration);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        drawable.setBounds(0, 0, width, height);
        mBinding.duration.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Binds the generic series provider container only when its stub is first inflated, so later
     * updateUI calls leave the earlier binding in place.
     */
    private void showAvailableProviders(SpringboardViewModel viewModel) {
        if (!mBinding.providerContainerStub.isInflated()) {
            SeriesProviderContainer providerContainer = (SeriesProviderContainer) mBinding.providerContainerStub.getViewStub().inflate().findViewById(R.id.providerContainer);
            providerContainer.setFromWhere(fromWhere);
            providerContainer.setEpgProgram(mEpgProgram);
            providerContainer.setAssetType(viewModel.getAssetType());
            providerContainer.bindProviders(viewModel.getAvailableOnProviders(), SpringboardActivity.this);
        }
    }

    /**
     * Unlike the series paths, this rebinds on every call: it inflates the stub once and otherwise
     * reuses the inflated root. The container receives the list from removeTelstraProvider(), and
     * showTelstraMovieWindow handles the provider that list leaves out.
     */
    private void showMovieProviders(SpringboardViewModel viewModel) {
        View view;
        if (!mBinding.movieProviderContainerStub.isInflated()) {
            view = mBinding.movieProviderContainerStub.getViewStub().inflate();
        } else {
            view = mBinding.movieProviderContainerStub.getRoot();
        }
        MovieProviderContainer providerContainer = (MovieProviderContainer) view.findViewById(R.id.movieProviderContainer);
        // The layout animation is set before binding so the provider rows animate in as they are
        // added.
        providerContainer.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.season_provider_layout_anim));
        providerContainer.setFromWhere(fromWhere);
        providerContainer.setEpgProgram(mEpgProgram);
        providerContainer.setAssetType(viewModel.getAssetType());
        providerContainer.bindProviders(viewModel.removeTelstraProvider(), SpringboardActivity.this);

        showTelstraMovieWindow(viewModel, view);
    }

    /**
     * With exactly one available provider the "other viewing options" header is hidden; with more,
     * clicking it toggles the movie_provider_view list through expand or collapse and flips the
     * arrow to match.
     */
    private void initOtherViewingOptionHeadView(SpringboardViewModel viewModel, View keyView, View otherViewingOptions) {

        if(viewModel.getAvailableOnProviders().size()==1) {
            otherViewingOptions.setVisibility(View.GONE);
        }else {
            View otherViewingOption = keyView.findViewById(R.id.movie_provider_view);
            otherViewingOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (otherViewingOption.getVisibility() == View.GONE) {
                        /**  if moreView is hide display it*/
                        expand(otherViewingOption);
                        ((ImageView) keyView.findViewById(R.id.dropDownArrowIndicator)).setImageResource(R.drawable.ic_dropdown_arrow_up);
                    } else {
                        /** else hide moreView*/
                        collapse(otherViewingOption);
                        ((ImageView) keyView.findViewById(R.id.dropDownArrowIndicator)).setImageResource(R.drawable.ic_dropdown_arrow_down);
                    }
                }
            });
            ((ImageView) keyView.findViewById(R.id.dropDownArrowIndicator)).setImageResource(otherViewingOption.getVisibility() == View.GONE ? R.drawable.ic_dropdown_arrow_down : R.drawable.ic_dropdown_arrow_up);
        }

    }

    /**
     * Decides what the movie's main window shows. Logged out: purchase options appear if any exist
     * and there is no entitlement; otherwise the play strip, purchase container and bo_window are
     * hidden. Logged in: no entitlement hides the other-options header and purchase options appear
     * if any exist; otherwise the best playable availability fills the play strip, and with none
     * the header and bo_window are hidden.
     */
    private void showTelstraMovieWindow(SpringboardViewModel viewModel, View keyView) {

        View otherViewingOption = keyView.findViewById(R.id.otherViewingOption);

        /**init other viewing option title Head View*/
        initOtherViewingOptionHeadView(viewModel,keyView,otherViewingOption);

        // The logged-out branch never shows a play strip, even when an entitlement exists.
        if (!UserManager.getInstance().isLoggedIn()) {
            List<PurchaseOptionViewObject> movieOptions = this.sortOutMoviePurchaseOptionUI(viewModel);
            if (movieOptions != null && !movieOptions.isEmpty() ) {
                if (!viewModel.hasEntitlement()) {
                    showMoviePurchaseOptions(viewModel, keyView);
                } else {
                    keyView.findViewById(R.id.playStrip).setVisibility(View.GONE);
                    keyView.findViewById(R.id.purchaseOptionContainer).setVisibility(View.GONE);
                    keyView.findViewById(R.id.bo_window).setVisibility(View.GONE);
                }

            } else {
                keyView.findViewById(R.id.playStrip).setVisibility(View.GONE);
                keyView.findViewById(R.id.purchaseOptionContainer).setVisibility(View.GONE);
                keyView.findViewById(R.id.bo_window).setVisibility(View.GONE);
            }
        } else {
            // Hidden before options are checked, so a logged-in user with no entitlement never
            // sees the other-viewing-options header.
            if (!viewModel.hasEntitlement()) {
                otherViewingOption.setVisibility(View.GONE);
            }

            List<PurchaseOptionViewObject> movieOptions = this.sortOutMoviePurchaseOptionUI(viewModel);
            if (movieOptions != null && !movieOptions.isEmpty() ) {
                if (!viewModel.hasEntitlement()) {
                    showMoviePurchaseOptions(viewModel, keyView);
                } else {
                    // The best availability supplies the rendition icon and the playback data; a
                    // null result means there is nothing to play here.
                    UniversalAssetProvider.Availability button = viewModel.getBestMoviePlayableButton();
                    if (button != null) {
                        keyView.findViewById(R.id.playStrip).setVisibility(View.VISIBLE);
                        keyView.findViewById(R.id.purchaseOptionContainer).setVisibility(View.GONE);

                        ((ImageView) keyView.findViewById(R.id.playStripRendition)).setImageResource(button.getImageResIdByRendition());
                        // Built at click time from the captured availability: the offer id fills
                        // both entitlementId and offerId, and startPos resumes from the watched
                        // duration.
                        keyView.findViewById(R.id.playStrip).setOnClickListener(view -> {
                            PlaybackVideoItem movie = new PlaybackVideoItem();
                            movie.renditionType = button.getRendition();
                            movie.ooyalaplayer_embed = button.getEmbedCode();
                            movie.entitlementId = button.getOfferId();
                            movie.offerId = button.getOfferId();
                            movie.title = viewModel.getTitle();
                            movie.duration = viewModel.getDurationInfo() == null ? "" : viewModel.getDurationInfo()[0];
                            movie.portraitPosterResized = viewModel.getPosterUrl();
                            movie.classification = viewModel.getClassification();
                            movie.mediaType = 1;
                            movie.contentType = viewModel.getDescription();
                            movie.actors = viewModel.getActors();
                            movie.autoStart = true;
                            movie.startPos = button.getWatchedDuration();
                            movie.genre = viewModel.getGenre();
                            movie.assetId = viewModel.extractProviderIssuedAssetId();
                            // Goes through onPlayClicked so that the hasCompletedFrs() check, the
                            // deeplink and the reload on return all apply.
                            onPlayClicked(movie, button.isRestrictedPlayback());
                        });
                    } else {
                        otherViewingOption.setVisibility(View.GONE);
                        keyView.findViewById(R.id.bo_window).setVisibility(View.GONE);
                    }
                }
            } else {
                // Without purchase options the logged-in user gets the same play strip logic as
                // the entitled case above.
                UniversalAssetProvider.Availability button = viewModel.getBestMoviePlayableButton();
                if (button != null) {
                    keyView.findViewById(R.id.playStrip).setVisibility(View.VISIBLE);
                    keyView.findViewById(R.id.purchaseOptionContainer).setVisibility(View.GONE);

                    ((ImageView) keyView.findViewById(R.id.playStripRendition)).setImageResource(button.getImageResIdByRendition());
                    keyView.findViewById(R.id.playStrip).setOnClickListener(view -> {
                        PlaybackVideoItem movie = new PlaybackVideoItem();
                        movie.renditionType = button.getRendition();
                        movie.ooyalaplayer_embed = button.getEmbedCode();
                        movie.entitlementId = button.getOfferId();
                        movie.offerId = button.getOfferId();
                        movie.title = viewModel.getTitle();
                        movie.duration = viewModel.getDurationInfo() == null ? "" : viewModel.getDurationInfo()[0];
                        movie.portraitPosterResized = viewModel.getPosterUrl();
                        movie.classification = viewModel.getClassification();
                        movie.mediaType = 1;
                        movie.contentType = viewModel.getDescription();
                        movie.actors = viewModel.getActors();
                        movie.autoStart = true;
                        movie.startPos = button.getWatchedDuration();
                        movie.genre = viewModel.getGenre();
                        movie.assetId = viewModel.extractProviderIssuedAssetId();
                        onPlayClicked(movie, button.isRestrictedPlayback());
                    });
                } else {
                    otherViewingOption.setVisibility(View.GONE);
                    keyView.findViewById(R.id.bo_window).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows bo_window with the purchase container instead of the play strip, then chooses the
     * panel by whether the provider that getVODAsset() singles out reports an available offer.
     * Requires a non-null VOD asset.
     */
    private void showMoviePurchaseOptions(SpringboardViewModel viewModel, View keyView) {
        keyView.findViewById(R.id.bo_window).setVisibility(View.VISIBLE);
        keyView.findViewById(R.id.playStrip).setVisibility(View.GONE);

        PurchaseOptionContainer purchaseOption = (PurchaseOptionContainer) keyView.findViewById(R.id.purchaseOptionContainer);
        purchaseOption.setVisibility(View.VISIBLE);

        /**offer available for the Telstra provider*/
        if(viewModel.getVODAsset().getTelstraProvider().isOfferAvailable()) {
            // With an offer, the panel's click runs onNoPurchaseSelection, the gated purchase
            // flow.
            showNoPurchasePanel(viewModel,purchaseOption);
        }else {
            /**movie purchaseOption panel for NoOFFER [instead of TELSTRA TV]*/
            showMovieNoOfferPanel(viewModel,purchaseOption);
        }

    }

    /**
     * There is no offer from service for movie [instead of TELSTRA TV],so we need a tips to notify user event they can
     * not buy movie
     */
    private void showMovieNoOfferPanel(SpringboardViewModel viewModel, PurchaseOptionContainer purchaseOptionContainer) {
        purchaseOptionContainer.bindNonofferTelstraProvider(viewModel.getVODAsset().getTelstraProvider(), uiProvider -> {
            // The panel's only action is an error dialog built from the error_loading_offer
            // strings; no purchase flow starts from it.
            GeneralDialogFragment.getInstance(
                    getResources().getString(R.string.error_loading_offer_title),
                    getResources().getString(R.string.error_loading_offer_detail))
                    .show(getSupportFragmentManager(), "GeneralDialog");
        });
    }

    private void showNoPurchasePanel(SpringboardViewModel viewModel, PurchaseOptionContainer purchaseOption) {
        // The bound panel calls back with an object the handler ignores, since
        // onNoPurchaseSelection reads everything from mViewModel.
        purchaseOption.bindNoPurchaseTelstraProvider(viewModel, object -> {
            onNoPurchaseSelection();
        });
    }

    /**
     * Same gating and dialog choice as the other purchase handlers, except that asset type and
     * entitled season number come from the model and the deeplink carries action=play.
     */
    private void onNoPurchaseSelection() {
        if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().hasCompletedFrs()) {
            OmnitureManager.trackAvailableToBuySelection(mViewModel.getAssetType(), mViewModel.getTitle(), String.valueOf(mViewModel.getEntitledSeasonNumber()));
            if (RokuManager.getInstance().getCurrentRokuDevice() == null) {
                PurchaseOptionsDialogFragment.getInstance(getString(R.string.trying_to_purchase_title))
                        .show(getSupportFragmentManager(), PurchaseOptionsDialogFragment.class.getSimpleName());
            } else {
                String assetDeeplink = mViewModel.getAssetDeeplink() + "&action=play&uuid="
                        + UserManager.getInstance().getUuid();
                PurchaseOnDialogFragment.getInstance(assetDeeplink, true, mViewModel.getTitle(), String.valueOf(mViewModel.getEntitledSeasonNumber()), mViewModel.getAssetType())
                        .show(getSupportFragmentManager(), PurchaseOnDialogFragment.class.getSimpleName());
            }
        } else {
            switchLogin(false);
        }
    }

    /**
     * Reduces the movie's purchase options to at most one quality per type: buy options come
     * first, then rent options, and HD replaces SD whenever HD exists for that type. For example,
     * buy-SD, buy-HD and rent-SD give [buy-HD, rent-SD]. Returns null when the model has no option
     * list, and an empty list when none match.
     */
    private List<PurchaseOptionViewObject> sortOutMoviePurchaseOptionUI(SpringboardViewModel viewModel) {
        if (viewModel.getMoviePurchaseOptions() == null) {
            return null;
        }

        List<PurchaseOptionViewObject> rentSdPOs = new ArrayList<>();
        List<PurchaseOptionViewObject> rentHdPOs = new ArrayList<>();
        List<PurchaseOptionViewObject> buySdPOs = new ArrayList<>();
        List<PurchaseOptionViewObject> buyHdPOs = new ArrayList<>();

        for (PurchaseOptionViewObject option : viewModel.getMoviePurchaseOptions()) {
            // Type and quality compare without regard to case; any other type or quality, or a
            // null one, is dropped.
            if ("rent".equalsIgnoreCase(option.getType())) {
                if ("hd".equalsIgnoreCase(option.getQuality())) {
                    rentHdPOs.add(option);
                } else if ("sd".equalsIgnoreCase(option.getQuality())) {
                    rentSdPOs.add(option);
                }
            } else if ("buy".equalsIgnoreCase(option.getType())) {
                if ("hd".equalsIgnoreCase(option.getQuality())) {
                    buyHdPOs.add(option);
                } else if ("sd".equalsIgnoreCase(option.getQuality())) {
                    buySdPOs.add(option);
                }
            }
        }

        List<PurchaseOptionViewObject> usefulPOs = new ArrayList<>();
        // If several HD entries share a type they are all kept, in their original order.
        if(!buyHdPOs.isEmpty()){
            usefulPOs.addAll(buyHdPOs);
        }else {
            usefulPOs.addAll(buySdPOs);
        }
        if(!rentHdPOs.isEmpty()){
            usefulPOs.addAll(rentHdPOs);
        }else {
            usefulPOs.addAll(rentSdPOs);
        }

        return usefulPOs;
    }

    /**
     * Animates a hidden view open to its natural height at about 1 dp per ms. It measures the view
     * at exactly its parent's width with unlimited height, grows it from 1 px, and leaves it at
     * WRAP_CONTENT on the last frame so later content changes still resize it.
     */
    private void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height follows the interpolated time: with a 300 px target at t = 0.5 the view
                // is 150 px tall; at t = 1 it switches to WRAP_CONTENT instead of a fixed size.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that layout bounds change on every frame.
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }


    /**
     * Shrinks the view from its last measured height to nothing, again at about 1 dp per ms, and
     * sets it GONE on the final frame. The height is left at its last shrunken value, which the
     * next expand overwrites after measuring again.
     */
    private void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Linear shrink: from 300 px at t = 0.25 the height is 300 - 75 = 225 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Binds the single-season key art and provider container only when both stubs were inflated in
     * this call, so on reloads after the first the existing views keep their first binding. It
     * shows the first UI season.
     */
    private void showSingleSeasonProviders(SpringboardViewModel viewModel) {
        View keyArtView = null;
        SeriesProviderContainer providerContainer = null;

        if (!mBinding.singleSeasonKeyartStub.isInflated()) {
            keyArtView = mBinding.singleSeasonKeyartStub.getViewStub().inflate();
        }

        if (!mBinding.providerContainerStub.isInflated()) {
            providerContainer = (SeriesProviderContainer) mBinding.providerContainerStub.getViewStub().inflate().findViewById(R.id.providerContainer);
            providerContainer.setFromWhere(fromWhere);
            providerContainer.setEpgProgram(mEpgProgram);
        }

        if (keyArtView != null && providerContainer != null) {
            SpringboardSingleSeasonViewHolder singleSeasonViewHolder = new SpringboardSingleSeasonViewHolder(this, keyArtView, providerContainer);
            SpringboardUISeason season = (SpringboardUISeason) viewModel.getUISeasons().get(0);
            singleSeasonViewHolder.bindData(season, viewModel.getAssetType());
        }
    }

    /**
     * Like the single-season path, this binds only when both the carousel and container stubs were
     * inflated in this call; the selector view holder then drives which season's providers appear.
     */
    private void showSeasonSelector(SpringboardViewModel viewModel) {
        RecyclerView seasonCarousel = null;
        SeriesProviderContainer providerContainer = null;

        if (!mBinding.seasonCarouselStub.isInflated()) {
            seasonCarousel = (RecyclerView) mBinding.seasonCarouselStub.getViewStub().inflate().findViewById(R.id.recyclerView);
        }

        if (!mBinding.providerContainerStub.isInflated()) {
            providerContainer = (SeriesProviderContainer) mBinding.providerContainerStub.getViewStub().inflate().findViewById(R.id.providerContainer);
            providerContainer.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.season_provider_layout_anim));
            providerContainer.setFromWhere(fromWhere);
            providerContainer.setEpgProgram(mEpgProgram);
        }

        if (seasonCarousel != null && providerContainer != null) {
            SpringboardSeasonSelectorViewHolder seasonSelectorViewHolder = new SpringboardSeasonSelectorViewHolder(this, seasonCarousel, providerContainer);
            seasonSelectorViewHolder.bindData(viewModel);
        }
    }

    /**
     * Builds, without showing, an indefinite snackbar with a custom 60 dp layout. The default text
     * view is hidden and the custom view is placed at index 0. A click records "popup" as the
     * check origin, starts an availability check through the shared callback and dismisses the
     * bar.
     */
    private Snackbar createSpringboardSnackbar() {
        final RokuManager rokuManager = RokuManager.getInstance();

        final Snackbar snackbar = Snackbar.make(mBinding.springboardRoot, "", Snackbar.LENGTH_INDEFINITE);

        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setPadding(0, 0, 0, 0);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        layout.getLayoutParams().height = height;

        //hide default message TextView
        TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
        // Hidden instead of removed, so the stock layout keeps its child structure while the
        // custom view supplies the message.
        textView.setVisibility(View.INVISIBLE);

        @SuppressLint("InflateParams")
        View customSnackView = LayoutInflater.from(SpringboardActivity.this).inflate(R.layout.springboard_snackbar, null);
        // The text depends on the connection state when the bar is built; onOffsetChanged and the
        // disconnect action refresh it later.
        updateSnackbarText(customSnackView);
        layout.addView(customSnackView, 0);

        snackbar.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceCheckCallback.setCheckFromWhere("popup");
                rokuManager.checkDeviceAvailability(mDeviceCheckCallback);
                snackbar.dismiss();
            }
        });

        return snackbar;
    }

    /**
     * Picks the direct launch message only when there is an active connection and the current
     * device supports live TV, otherwise the pair-and-launch message. Callers may pass the
     * snackbar's root view, because findViewById also searches the custom child added to it.
     */
    private void updateSnackbarText(View customSnackView) {
        //if current active device is TTVSupportsLiveTV
        String titleText = RokuManager.getInstance().hasActiveConnection() && RokuManager.getInstance().getCurrentRokuDevice().supportsLiveTV() ?
                getResources().getString(R.string.launch_on_live_tv_now) : getResources().getString(R.string.pair_and_launch_on_live_tv_now);

        TextView titleTextView = (TextView) customSnackView.findViewById(R.id.snackbar_message);
        titleTextView.setText(titleText);
    }

    /**
     * One callback shared by the snackbar and the live TV strip. setCheckFromWhere records the
     * origin that each outcome reports to analytics. Each outcome uses getLiveEpgProgram and does
     * nothing when that returns null.
     */
    private RokuManager.DeviceCheckCallback mDeviceCheckCallback = new RokuManager.DeviceCheckCallback() {
        private String mDeviceCheckFromWhere = "";

        @Override
        public void onTTVSupportsLiveTVActive() {
            EpgProgram epgProgram = getLiveEpgProgram();
            if (epgProgram != null) {
                // An active capable device plays the program by its channel number, and the remote
                // controller then opens as an overlay.
                RokuManager.getInstance().playProgramOnTTVSupportsLiveTV(epgProgram.getLcn());
                OmnitureManager.trackOnLiveTVDeeplink(epgProgram, "launch", mDeviceCheckFromWhere);
                navigateToRemote();
            }
        }

        @Override
        public void onOneTTVSupportsLiveTVDetected() {
            EpgProgram epgProgram = getLiveEpgProgram();
            if (epgProgram != null) {
                // With exactly one capable device detected, live TV is launched on it by channel
                // number before the remote opens.
                RokuManager.getInstance().launchLiveTV(epgProgram.getLcn());
                OmnitureManager.trackOnLiveTVDeeplink(epgProgram, "pairlaunch", mDeviceCheckFromWhere);
                navigateToRemote();
            }
        }

        @Override
        public void onMultipleTTVSupportsLiveTVDetected() {
            EpgProgram epgProgram = getLiveEpgProgram();
            if (epgProgram != null) {
                // With several capable devices, the pair-and-launch screen opens so the user can
                // choose one; fromBypass is passed as false.
                navigateToPairAndLaunchView(epgProgram, false);
                OmnitureManager.trackOnLiveTVDeeplink(epgProgram, "pairlaunch", mDeviceCheckFromWhere);
            }
        }

        // No action for this outcome on the springboard.
        @Override
        public void onOnlyTTV1Detected() {

        }

        @Override
        public void setCheckFromWhere(String fromWhere) {
            mDeviceCheckFromWhere = fromWhere;
        }

        @Nullable
        private EpgProgram getLiveEpgProgram() {
            EpgProgram epgProgram = mEpgProgram;
            if(epgProgram == null && mViewModel.getLiveAsset() != null) {
                epgProgram = adaptUniversalAsset(mViewModel.getLiveAsset());
            }
            return  epgProgram;
        }
    };

    /**
     * Tracks the app bar's collapse state. Nothing happens before a model exists or while an
     * overlay is open. A fully expanded bar (offset 0) may show the snackbar, and a fully
     * collapsed one always shows the title and hides the snackbar.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if(mViewModel == null || mRootFragment != null) return;

        //check whether is keyart_blur
        UniversalAssetImage image = mViewModel.getBestImage();
        // The title is shown over the bar only when the best image is key art or there is no
        // image; other images keep the collapsing title empty except when fully collapsed.
        boolean isKeyArtBlur = image == null ? false : (image.getImageType() == UniversalAssetImage.ImageType.KEY_ART);

        //ensure collapingbar showing title
        if (verticalOffset == 0) {
            mBinding.collapsingToolbarLayout.setTitle(isKeyArtBlur || image== null ? mViewModel.getTitle() : "");
            // The conditions from updateUI are checked again because device detection may have
            // changed since the snackbar was built; the text is refreshed for the current
            // connection just before showing.
            if (mSnackbar != null && !mSnackbar.isShown() && mViewModel.shouldShowLiveTVPopup() && RokuManager.getInstance().isTTVSupportLiveTVDetected()) {
                updateSnackbarText(mSnackbar.getView());
                mSnackbar.show();

                //drop the snackbar's layout behavior before it is first drawn
                final Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) mSnackbar.getView();
                // The one-shot pre-draw listener unregisters itself first, then clears the
                // snackbar's CoordinatorLayout behavior so the coordinator applies no swipe or
                // offset handling to it; returning true lets the frame draw.
                snackbarView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        snackbarView.getViewTreeObserver().removeOnPreDrawListener(this);
                        ((CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams()).setBehavior(null);
                        return true;
                    }
                });
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            mBinding.collapsingToolbarLayout.setTitle(mViewModel.getTitle());
            if (mSnackbar != null && mSnackbar.isShown())
                mSnackbar.dismiss();
        } else {
            mBinding.collapsingToolbarLayout.setTitle( isKeyArtBlur || image == null ? mViewModel.getTitle() : "");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Once the window has focus the key art has a measured height. The app bar is set to that
        // height and the no-auth overlay gets a top margin of the same value so that it starts
        // just below the image. This runs each time focus is regained.
        if(hasFocus){
            //expand the appbar to keyart
            mBinding.appbarLayout.getLayoutParams().height = mBinding.keyartImg.getHeight();

            //re-adjust the nonAuth view
            ViewGroup.MarginLayoutParams lp = new CoordinatorLayout.LayoutParams(mBinding.noAuthOverlay.getLayoutParams());
            lp.setMargins(0, mBinding.keyartImg.getHeight(), 0, 0);
            mBinding.noAuthOverlay.setLayoutParams(lp);

            mBinding.getRoot().invalidate();
        }
    }

    @Override
    public void onDataProviderError(ServiceException error) {
        // A failed load only shows a long toast; the provider keeps its state and onRetry can
        // reload it.
        Toast.makeText(this, R.string.error_service, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationExpired() {
        // Shown as a dialog over whatever is on screen.
        LoggedOutPopupFragment.newInstance().show(getSupportFragmentManager(), LoggedOutPopupFragment.class.getSimpleName());
    }

    private SessionManager.StateChangedListener mSessionListener = new SessionManager.StateChangedListener() {
        @Override
        public void onSessionStateChanged(int authState) {
            // Only these state values are handled: 7 shows the progress bar; 2 hides the no-auth
            // overlay, shows key art and My List, expands the bar, resets logo and title and
            // enables My List; 8 and 9 reload the provider. Any other value is ignored.
            switch (authState) {
                case 7:
                    mBinding.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mBinding.noAuthOverlay.setVisibility(View.GONE);
                    mBinding.keyartImg.setVisibility(View.VISIBLE);
                    mBinding.myListButton.setVisibility(View.VISIBLE);
                    // Expands without animation, undoing the collapse applied by
                    // switchContentFromSpringboard.
                    mBinding.appbarLayout.setExpanded(true, false);

                    getSupportActionBar().setLogo(null);
                    mBinding.collapsingToolbarLayout.setTitle(mViewModel == null ? "" : mViewModel.getTitle());
                    mBinding.myListButton.setEnabled(true);
                    break;
                case 8:
                case 9:
                    dataProvider.reload();
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu is reused with its search item hidden on this page.
        menu.findItem(R.id.action_search).setVisible(false);

        //initialize the telstra-tv action view
        menu.findItem(R.id.action_telstratv)
            .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_device_connected).mutate());

        // CastButtonFactory may return null; the button field then stays null, and that null is
        // what reaches the base class.
        mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        if (mediaRouteMenuItem != null) {
            mMediaRouteButton = (MediaRouteButton) mediaRouteMenuItem.getActionView();
        }

        // Method in the super class
        super.setMediaRouteButton(mMediaRouteButton);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Refreshed on each invalidateOptionsMenu: the device icon is tinted highlight blue when
        // the current device is active and white otherwise. The device action group and the
        // "connected to" title appear only when the device is active and the session is
        // authenticated.
        MenuItem connectItem = menu.findItem(R.id.action_telstratv);

        if (connectItem != null) {
            RokuDevice currentRoku = RokuManager.getInstance().getCurrentRokuDevice();
            boolean currentRokuOnline = currentRoku != null && currentRoku.isActive();

            //set the icon's tint color
            DrawableCompat.setTint(connectItem.getIcon(), ContextCompat.getColor(this, currentRokuOnline ? R.color.blue_highlight : R.color.white));

            //set the visibility of the connect menu item's menu
            boolean isLoggedIn = getDataManager().getSessionManager().isAuthenticated();
            if (connectItem.getSubMenu() != null) {
                connectItem.getSubMenu().setGroupVisible(R.id.active_device_actions, currentRokuOnline && isLoggedIn);

                if (currentRokuOnline && isLoggedIn) {
                    //update the connect menu's title
                    MenuItem telstraTitle = menu.findItem(R.id.action_telstra_title);
                    if (telstraTitle != null) {
                        telstraTitle.setTitle(getString(R.string.telstra_connected_to) + " " + currentRoku.getNewName());
                    }
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The device item does nothing unauthenticated but still counts as handled. An active
        // device defers to the base class; otherwise DiscoverFragment opens as an overlay. Devices
        // opens DevicesFragment, and disconnect clears the current device, refreshes the menu and
        // updates the snackbar text.
        switch (item.getItemId()) {
            case R.id.action_telstratv:
                RokuDevice currentRoku = RokuManager.getInstance().getCurrentRokuDevice();
                boolean isAuthenticated = getDataManager().getSessionManager().isAuthenticated();

                // Returning true here consumes the click, so the base class never sees it.
                if(!isAuthenticated) return true;

                if (currentRoku != null && currentRoku.isActive()) {
                    return super.onOptionsItemSelected(item);
                } else {
                    switchContentFromSpringboard(new DiscoverFragment());
                }
                break;
            case R.id.action_telstratv_close:
                break;
            case R.id.action_telstratv_devices:
                OmnitureManager.trackDevicesOnClickAction();
                switchContentFromSpringboard(new DevicesFragment());
                break;
            case R.id.action_telstratv_disconnect:
                //clean the currentRokuDeviceId in Manager
                RokuManager.getInstance().setCurrentRokuDeviceId(null);
                OmnitureManager.trackDeviceDisconnectionAction();
                invalidateOptionsMenu();
                if(mSnackbar != null)
                    updateSnackbarText(mSnackbar.getView()); //refresh the snackbar title for the disconnected state
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onRemoteControllerCreated() {
        setTitle(R.string.nav_remote);
    }

    @Override
    public void onReminderIconClicked() {
        // Program-based sources (EPG_PROGRAM, REMINDER) look up the reminder by the model's
        // program; every other source uses the provider model's live asset. Without a program or
        // asset the click is ignored, and a missing reminder is created fresh and opened in the
        // details dialog.
        ReminderManager reminderManager = dataProvider.getReminderManager();

        switch (mDataSource) {
            case EPG_PROGRAM:
            case REMINDER:
                if (mViewModel.getEpgProgram() == null) {
                    return;
                }

                ReminderItem reminderItem = reminderManager.findReminderByProgram(mViewModel.getEpgProgram());
                if (reminderItem == null) {
                    reminderItem = ReminderItem.create(mViewModel.getEpgProgram(), null);
                    // For a new reminder the details dialog opens and the click is tracked with
                    // program, channel and season; an existing reminder opens without tracking.
                    ReminderDetailsFragment.newInstance(reminderItem).show(getSupportFragmentManager(), ReminderDetailsFragment.class.getSimpleName());
                    OmnitureManager.trackReminderIconClicked(fromWhere, mViewModel.getEpgProgram().getTitle(),
                            mViewModel.getEpgProgram().getChannelName(), mViewModel.getEpgProgram().getSeasonNumber());
                } else {
                    launchReminderDetails(reminderItem);
                }
                break;
            default:
                // Reads the live asset from the provider's model rather than from mViewModel.
                UniversalAsset universalAsset = dataProvider.getModel().getLiveAsset();
                if (universalAsset == null) {
                    return;
                }

                reminderItem = reminderManager.findReminderByAsset(universalAsset);
                if (reminderItem == null) {
                    reminderItem = ReminderItem.create(universalAsset, null);
                    launchReminderDetails(reminderItem);
                    OmnitureManager.trackReminderIconClicked(fromWhere, universalAsset);
                } else {
                    launchReminderDetails(reminderItem);
                }
                break;
        }
    }

    private void launchReminderDetails(ReminderItem reminderItem) {
        ReminderDetailsFragment.newInstance(reminderItem).show(getSupportFragmentManager(), ReminderDetailsFragment.class.getSimpleName());
    }

    /**
     * For program-based sources: when reminder options apply, the program options dialog pairs a
     * device action chosen by the count of live-capable devices with set or edit reminder. One
     * device plus a current device means view on it, one device without a current device means
     * pair and launch, more than one means pick a device, none means reminder only. A currently
     * airing program without reminder options goes to handleLiveTvProgram.
     */
    @Override
    public void onLiveTVClicked() {
        switch (mDataSource) {
            case EPG_PROGRAM:
            case REMINDER:
                if (mViewModel.getEpgProgram() == null) {
                    return;
                }

                //open reminder window
                if(EpgUtil.shouldEnableReminderOptions(mViewModel.getEpgProgram())) {
                    boolean hasReminder = dataProvider.getReminderManager().findReminderByProgram(mViewModel.getEpgProgram()) != null;
                    if(RokuManager.getInstance().numberOfDetectedRokuSupportingLiveTV()==1) {
                        if (RokuManager.getInstance().getCurrentRokuDevice() != null) {
                            launchProgramOptions(mViewModel.getEpgProgram(), Option.VIEW_ON_TTV_SUPPORT_LIVETV, hasReminder ? Option.EDIT_REMINDER : Option.SET_REMINDER,fromWhere);
                            OmnitureManager.trackOnLiveTVDeeplink(mViewModel.getEpgProgram(), "launch", fromWhere);
                        } else {
                            launchProgramOptions(mViewModel.getEpgProgram(), Option.PAIR_AND_LAUNCH_ON_TTV_SUPPORT_LIVETV, hasReminder ? Option.EDIT_REMINDER : Option.SET_REMINDER,fromWhere);
                            OmnitureManager.trackSpringboardLiveTvClickedWithTTVSupportLiveTVDetected();
                        }
                    }else if(RokuManager.getInstance().numberOfDetectedRokuSupportingLiveTV()>1){
                        launchProgramOptions(mViewModel.getEpgProgram(), Option.PAIR_AND_SELECTION_MULTIPLE_TTV_SUPPORT_LIVETV, hasReminder ? Option.EDIT_REMINDER : Option.SET_REMINDER,fromWhere);
                        OmnitureManager.trackSpringboardLiveTvClickedWithTTVSupportLiveTVDetected();
                    }
                    else{
                        launchProgramOptions(mViewModel.getEpgProgram(), hasReminder ? Option.EDIT_REMINDER : Option.SET_REMINDER, null,fromWhere);
                    }
                }else if(EpgUtil.isCurrentProgram(mViewModel.getEpgProgram())){
                    handleLiveTvProgram(mViewModel.getEpgProgram());
                }
                break;

            default:
                // Other sources follow the same table using the live asset, adapted into an
                // EpgProgram for the device options; the reminder-only case passes the raw asset
                // to the other launchProgramOptions overload.
                UniversalAsset liveAsset = dataProvider.getModel().getLiveAsset();
                if (liveAsset == null) {
                    return;
                }

                EpgProgram liveProgram = this.adaptUniversalAsset(liveAsset);

                //open reminder window
                if(EpgUtil.shouldEnableReminderOptions(liveAsset)){
                    boolean hasReminder = dataProvider.getReminderManager().findReminderByAsset(liveAsset) != null;

                    // The two branches differ only in offering SET_REMINDER or EDIT_REMINDER next
                    // to the device action.
                    if(!hasReminder) {
                        if (RokuManager.getInstance().numberOfDetectedRokuSupportingLiveTV() == 1) {
                            if (RokuManager.getInstance().getCurrentRokuDevice() != null) {
                                launchProgramOptions(liveProgram, Option.VIEW_ON_TTV_SUPPORT_LIVETV, Option.SET_REMINDER,fromWhere);
                                OmnitureManager.trackOnLiveTVDeeplink(liveProgram, "launch", fromWhere);
                            } else {
                                launchProgramOptions(liveProgram, Option.PAIR_AND_LAUNCH_ON_TTV_SUPPORT_LIVETV, Option.SET_REMINDER,fromWhere);
                                OmnitureManager.trackSpringboardLiveTvClickedWithTTVSupportLiveTVDetected();
                            }
                        } else if (RokuManager.getInstance().numberOfDetectedRokuSupportingLiveTV() > 1) {
                            launchProgramOptions(liveProgram, Option.PAIR_AND_SELECTION_MULTIPLE_TTV_SUPPORT_LIVETV, Option.SET_REMINDER,fromWhere);
                            OmnitureManager.trackSpringboardLiveTvClickedWithTTVSupportLiveTVDetected();
                        } else if (RokuManager.getInstance().numberOfDetectedRokuSupportingLiveTV() > 0) {
                            launchProgramOptions(liveProgram, Option.PAIR_AND_LAUNCH_ON_TTV_SUPPORT_LIVETV, Option.SET_REMINDER,fromWhere);
                            OmnitureManager.trackSpringboardLiveTvClickedWithTTVSupportLiveTVDetected();
                        } else {
                            launchProgramOptions(liveAsset, Option.SET_REMINDER, null,fromWhere);
                        }
                    }else{
                        if(RokuManager.getInstance().numberOfDetectedRokuSupportingLiveTV()==1){
                            if (RokuManager.getInstance().getCurrentRokuDevice() != null) {
                                launchProgramOptions(liveProgram, Option.VIEW_ON_TTV_SUPPORT_LIVETV, Option.EDIT_REMINDER,fromWhere);
                                OmnitureManager.trackOnLiveTVDeeplink(liveProgram, "launch", fromWhere);
                            } else {
                                launchProgramOptions(liveProgram, Option.PAIR_AND_LAUNCH_ON_TTV_SUPPORT_LIVETV, Option.EDIT_REMINDER,fromWhere);
                                OmnitureManager.trackSpringboardLiveTvClickedWithTTVSupportLiveTVDetected();
                            }
                        } else if (RokuManager.getInstance().numberOfDetectedRokuSupportingLiveTV() > 1) {
                            launchProgramOptions(liveProgram, Option.PAIR_AND_SELECTION_MULTIPLE_TTV_SUPPORT_LIVETV, Option.EDIT_REMINDER,fromWhere);
                            OmnitureManager.trackSpringboardLiveTvClickedWithTTVSupportLiveTVDetected();
                        } else if (RokuManager.getInstance().numberOfDetectedRokuSupportingLiveTV() > 0) {
                            launchProgramOptions(liveProgram, Option.PAIR_AND_LAUNCH_ON_TTV_SUPPORT_LIVETV, Option.EDIT_REMINDER,fromWhere);
                            OmnitureManager.trackSpringboardLiveTvClickedWithTTVSupportLiveTVDetected();
                        }else {
                            launchProgramOptions(liveAsset, Option.EDIT_REMINDER, null,fromWhere);
                        }
                    }
                }else if(EpgUtil.isCurrentProgram(liveAsset)){
                    handleLiveTvProgram(liveProgram);
                }

                break;
        }
    }

    /**
     * Wraps a live asset as an EpgProgram. The channel number comes from the first series
     * availability of the first provider when the provider list and that availability are
     * non-null; otherwise it is set to "1".
     */
    private EpgProgram adaptUniversalAsset(UniversalAsset liveAsset) {
        EpgProgram liveProgram = new EpgProgram(liveAsset);
        if(liveAsset.getProviders() != null && ((UniversalAssetProvider)liveAsset.getProviders().get(0)).getSeriesAvailability() != null
                && ((UniversalAssetProvider)liveAsset.getProviders().get(0)).getSeriesAvailability().get(0) != null) {
            liveProgram.setLcn(String.valueOf(((UniversalAssetProvider.Availability) ((UniversalAssetProvider)liveAsset.getProviders().get(0)).getSeriesAvailability().get(0)).getLcn()));
        }else {
            liveProgram.setLcn("1");
        }
        return liveProgram;
    }

    /**
     * Both overloads show the same program options dialog, seeded with either a program or a raw
     * asset; secondOption may be null when only one action applies.
     */
    private void launchProgramOptions(EpgProgram epgProgram, Option option, @Nullable Option secondOption,String fromWhere) {
        ProgramOptionsFragment.newInstance(epgProgram, option, secondOption,fromWhere).show(getSupportFragmentManager(), ProgramOptionsFragment.class.getSimpleName());
    }
    private void launchProgramOptions(UniversalAsset universalAsset, Option option, @Nullable Option secondOption,String fromWhere) {
        ProgramOptionsFragment.newInstance(universalAsset, option, secondOption,fromWhere).show(getSupportFragmentManager(), ProgramOptionsFragment.class.getSimpleName());
    }

    /**
     * Checks devices asynchronously and opens the program options dialog with the single device
     * action matching the outcome, always with "springboard" as the origin and no reminder option.
     * The callback ignores setCheckFromWhere.
     */
    private void handleLiveTvProgram(final EpgProgram epgProgram) {
        final RokuManager rokuManager = RokuManager.getInstance();
        rokuManager.checkDeviceAvailability( new RokuManager.DeviceCheckCallback() {
            @Override
            public void onTTVSupportsLiveTVActive() {
                launchProgramOptions(epgProgram, Option.VIEW_ON_TTV_SUPPORT_LIVETV, null,
                        "springboard");
                OmnitureManager.trackModalTtvPaired("springboard", rokuManager.getCurrentRokuDevice());
            }

            @Override
            public void onOneTTVSupportsLiveTVDetected() {
                launchProgramOptions(epgProgram, Option.PAIR_AND_LAUNCH_ON_TTV_SUPPORT_LIVETV, null,
                        "springboard");
                OmnitureManager.trackModalOnTtvSupportsLiveTVDetected("springboard");
            }

            @Override
            public void onMultipleTTVSupportsLiveTVDetected() {
                launchProgramOptions(epgProgram, Option.PAIR_AND_SELECTION_MULTIPLE_TTV_SUPPORT_LIVETV, null, "springboard");
                OmnitureManager.trackModalOnTtvSupportsLiveTVDetected("springboard");
            }

            @Override
            public void onOnlyTTV1Detected() {
                // When only devices that lack live TV support are found, the dialog offers pairing
                // alone.
                launchProgramOptions(epgProgram, Option.PAIR_TTV, null, "springboard");
            }

            @Override
            public void setCheckFromWhere(String fromWhere) {
            }
        });
    }

    @Override
    public void navigateToRemote() {
        // Unlike onDiscoverDevicePaired, this goes through switchContentFromSpringboard, so the
        // remote becomes the root only when no overlay is open.
        switchContentFromSpringboard(new RemoteControllerFragment());
    }

    @Override
    public void navigateToPairAndLaunchView(EpgProgram epgProgram, boolean fromBypass) {
        // fromBypass is not forwarded; the fragment always receives false.
        switchContentFromSpringboard(PairAndLaunchFragment.newInstance(epgProgram, false));
    }

    @Override
    public void onPairedDevicesChanged(List<RokuDevice> pairedRokuDevices) {
        // After the base class handles the change, the live TV icon is refreshed only once a model
        // has been bound, the menu is rebuilt for the new device state, and a visible snackbar is
        // dismissed when no live-capable device is detected any more.
        super.onPairedDevicesChanged(pairedRokuDevices);
        if(mBinding != null && mBinding.getViewModel() != null)
            mBinding.onLiveTVView.refreshLiveTvActionIcon();

        invalidateOptionsMenu();
        if (mSnackbar != null && mSnackbar.isShown() && !RokuManager.getInstance().isTTVSupportLiveTVDetected())
            mSnackbar.dismiss();
    }

    @Override
    public void onCarouselItemSelected(People item) {
        // Tracking needs the model, but the cast gallery opens even before one has loaded.
        if (mViewModel != null)
            OmnitureManager.trackSpringboardCastItemSelected(mViewModel.getAssetType(), item.getName(), mViewModel.getTitle());

        switchContentFromSpringboard(AssetGalleryFragment.newInstance(AssetGalleryFragment.AssetGalleryType.CAST, item.getName(), "springboard"));
    }

    @Override
    public void onGenreItemClicked(String genre) {
        // Tracking needs the model, but the genre gallery opens even before one has loaded, with
        // "springboard" as its origin.
        if (mViewModel != null)
            OmnitureManager.trackSpringboardGenreItemSelected(mViewModel.getAssetType(), genre, mViewModel.getTitle());

        switchContentFromSpringboard(AssetGalleryFragment.newInstance(AssetGalleryFragment.AssetGalleryType.GENRE, genre, "springboard"));
    }
}
