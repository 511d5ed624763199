/*
 * Vertical container that lists the streaming providers for a title as inflated cards, and can
 * also hold a season purchase panel. bindProviders must run before clicks do anything, because it
 * stores the activity that handleClick and the panel listeners use. It rebuilds all cards and
 * marks a provider as blocked when its lowercased name is in the blocked set. A card click or long
 * click goes through handleClick, which records analytics first. It then either shows an
 * interstitial offer dialog or turns the provider's deeplink into a carousel item for the activity
 * to open. setFromWhere and setEpgProgram only affect which analytics call is made.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import tv.accedo.module.analytics.GoogleAnalyticsModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.GoogleAnalyticsManager;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.databinding.ListBoxOfficeItemBinding;
import tv.accedo.telstratv.databinding.ListItemAvailableProviderBinding;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.OfferManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.SpringboardUIProvider;
import tv.accedo.telstratv.model.UniversalAssetDeeplink;
import tv.accedo.telstratv.model.UniversalAssetProvider;
import tv.accedo.telstratv.model.appcms.CmsCarouselItem;
import tv.accedo.telstratv.model.appcms.CmsDeeplink;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.ui.fragment.GeneralDialogFragment;
import tv.accedo.telstratv.ui.fragment.InterstitialFragment;
import tv.accedo.telstratv.util.ImageLoader;
import tv.accedo.telstratv.util.Settings;

public class SeriesProviderContainer extends LinearLayout {
    /**
     * Passed to the EPG tracking call when mFromWhere is "epg"; it may be null.
     */
    private EpgProgram mEpgProgram;
    /**
     * Set by bindProviders, and handleClick returns early while it is null. The season panel
     * listeners cast it to SeasonWindowClickListener, so the activity has to implement that
     * interface.
     */
    private BaseActivity mBaseActivity;
    /**
     * Source label for analytics. Null skips tracking, and "epg" selects the EPG-specific tracking
     * call.
     */
    private String mFromWhere;
    /**
     * One shared instance handles both click and long click for every provider card.
     */
    private ClickListener mClickListener = new ClickListener();

    public SeriesProviderContainer(Context context) {
        super(context);
        init();
    }

    public SeriesProviderContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeriesProviderContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void bindProviders(List<SpringboardUIProvider> providerList, BaseActivity activity) {
        this.mBaseActivity = activity;
        // Previous cards and any season panel are cleared first, so repeated calls replace the
        // views rather than append to them. A null list leaves the container empty.
        removeAllViews();
        if (providerList == null) {
            return;
        }

        Settings settings = new Settings(activity);
        Set<String> blockedProviders = OfferManager.getBlockedProviders(settings);
        for (SpringboardUIProvider item : providerList) {
            // The blocked set is checked against the lowercased name; e.g. a provider named "Xyz"
            // is blocked if the set holds "xyz".
            boolean isBlocked = blockedProviders.contains(item.getName().toLowerCase());
            addProviderItem(item, isBlocked);
        }
    }

    public void setFromWhere(String mFromWhere) {
        this.mFromWhere = mFromWhere;
    }

    /**
     * Sets the EPG program tracked when a deeplink is clicked from the EPG.
     * Otherwise default null.
     *
     * @param mEpgProgram the program shown in the EPG
     */
    public void setEpgProgram(EpgProgram mEpgProgram) {
        this.mEpgProgram = mEpgProgram;
    }

    private void addProviderItem(SpringboardUIProvider provider, boolean isBlocked) {
        // Inflated with attach true, so each card is appended to this container in list order.
        ListItemAvailableProviderBinding providerBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.list_item_available_provider, this, true);
        providerBinding.description.setText(provider.getText());
        // The offer label appears only when an offer exists. For a blocked provider it shows a
        // generic availability message in a 10sp highlighted style instead of the offer title.
        if (provider.getOffer() != null) {
            providerBinding.offer.setVisibility(View.VISIBLE);
            if (isBlocked) {
                providerBinding.offer.setText(getContext().getString(R.string.offer_available_message));
                providerBinding.offer.setTextColor(getContext().getResources().getColor(R.color.offer_available_label));
                providerBinding.offer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                providerBinding.offer.setText(provider.getOffer().getDisplayedOfferTitle());
            }
        }
        if (provider.getQualities() != null && !provider.getQualities().isEmpty()) {
            // Qualities are joined and lowercased, then checked in priority order. For example,
            // [SD, HD] gives "sd/hd" and the combined icon, while any "4k" or "fourk" entry wins
            // over both. If nothing matches, the icon is not set.
            String quality = TextUtils.join("/", provider.getQualities()).toLowerCase();
            if (quality.contains("fourk") || quality.contains("4k")) {
                providerBinding.qualityIcon.setImageResource(R.drawable.ic_4_k);
            } else if (quality.contains("sd") && quality.contains("hd")) {
                providerBinding.qualityIcon.setImageResource(R.drawable.ic_sdhd);
            } else if (quality.contains("hd")) {
                providerBinding.qualityIcon.setImageResource(R.drawable.ic_hd);
            } else if (quality.contains("sd")) {
                providerBinding.qualityIcon.setImageResource(R.drawable.ic_sd);
            }
        }
        DataManager.getInstance();
        ImageLoader.loadImageAsRoundCorners(providerBinding.providerLogo,
                provider.getLogoImageUrl(), 2);

        // The provider is stored in the card's tag under R.id.provider so the shared listener can
        // get it back on click.
        providerBinding.providerCard.setTag(R.id.provider, provider);
        providerBinding.providerCard.setOnClickListener(mClickListener);
        providerBinding.providerCard.setOnLongClickListener(mClickListener);
    }

    public void setAssetType(String assetType) {

    }


    /**
     * Appends a season purchase panel for one provider and, unlike bindProviders, keeps any
     * existing views. With no offer, it shows a strip that opens an error dialog. With an offer
     * and a purchase option, it shows the episode link and also the buy strip unless the user is
     * entitled. With an offer but no purchase option, only entitled users get the episode link;
     * everyone else sees an error message.
     */
    public void addTelstraBoxOfficeWindow(SpringboardUIProvider telstraProvider) {
        ListBoxOfficeItemBinding providerBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.list_box_office_item, this, true);
        // Default label. It is replaced by the season pass label when the chosen option is not
        // complete, and by the no-offer message when there is no offer.
        providerBinding.buySeason.setText(getContext().getResources().getString(R.string.buy_season_springboard));
        if (telstraProvider.isOfferAvailable()) {
            UniversalAssetProvider.Availability rightOffer = telstraProvider.getRightPurchaseOption();
            if (rightOffer != null) {
                if (!rightOffer.isComplete()) {
                    providerBinding.buySeason.setText(getContext().getResources().getString(R.string.buy_season_pass));
                }
                providerBinding.errorMsg.setVisibility(GONE);
                providerBinding.seeAllEpisodeLink.setVisibility(View.VISIBLE);

                if (telstraProvider.hasEntitlement()) {
                    providerBinding.buyStrip.setVisibility(View.GONE);
                } else {
                    providerBinding.buyStrip.setVisibility(View.VISIBLE);
                }
                providerBinding.rendition.setVisibility(GONE);
                providerBinding.price.setVisibility(GONE);


                // Tapping anywhere on the panel starts the season purchase through the activity.
                providerBinding.getRoot().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SeasonWindowClickListener) mBaseActivity).onSeasonBuyClicked(telstraProvider);
                    }
                });
                // The season number arrives as a string and is parsed when the link is clicked, so
                // a non-numeric value throws at that point.
                providerBinding.seeAllEpisodeLink.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SeasonWindowClickListener) mBaseActivity).onSeeAllEpisodeLinkClicked(Integer.parseInt(telstraProvider.getSeasonNum()));
                    }
                });
            } else {
                if (telstraProvider.hasEntitlement()) {
                    providerBinding.errorMsg.setVisibility(GONE);
                    providerBinding.seeAllEpisodeLink.setVisibility(View.VISIBLE);
                    providerBinding.seeAllEpisodeLink.setText("View episode list");
                    providerBinding.seeAllEpisodeLink.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged-out users are sent to the purchase flow even though an
                            // entitlement was reported; logged-in users go to the episode list.
                            if (UserManager.getInstance().isLoggedIn()) {
                                ((SeasonWindowClickListener) mBaseActivity).onSeeAllEpisodeLinkClicked(Integer.parseInt(telstraProvider.getSeasonNum()));
                            } else {
                                ((SeasonWindowClickListener) mBaseActivity).onSeasonBuyClicked(telstraProvider);
                            }
                        }
                    });
                    providerBinding.buyStrip.setVisibility(View.GONE);
                } else {
                    // An offer exists but has no purchase option and the user is not entitled, so
                    // only the error message is shown.
                    providerBinding.errorMsg.setVisibility(View.VISIBLE);
                    providerBinding.seeAllEpisodeLink.setVisibility(GONE);
                    providerBinding.buyStrip.setVisibility(View.GONE);
                }
            }
        } else {
            providerBinding.errorMsg.setVisibility(GONE);
            providerBinding.seeAllEpisodeLink.setVisibility(GONE);
            providerBinding.buyStrip.setVisibility(View.VISIBLE);
            providerBinding.buySeason.setText(R.string.no_offer_error_msg);
            providerBinding.rendition.setVisibility(GONE);
            providerBinding.price.setVisibility(GONE);
            // With no offer the strip can still be tapped, but it only opens an error dialog.
            providerBinding.buyStrip.setOnClickListener(v -> {
                GeneralDialogFragment.getInstance(getResources().getString(R.string.error_loading_offer_title),
                        getResources().getString(R.string.error_loading_offer_detail))
                        .show(mBaseActivity.getSupportFragmentManager(), "GeneralDialog");
            });
        }
    }


    public interface SeasonWindowClickListener {
        void onSeasonBuyClicked(SpringboardUIProvider telstraProvider);

        void onSeeAllEpisodeLinkClicked(int seasonNum);

        void onRetry();
    }


    private void init() {
        setOrientation(VERTICAL);
    }

    private class ClickListener implements OnClickListener, OnLongClickListener{
        @Override
        public void onClick(View view) {
            handleClick(view, false);
        }

        @Override
        public boolean onLongClick(View view) {
            handleClick(view, true);
            // Returning true consumes the long press, so a normal click does not also fire; both
            // paths run the same handling.
            return true;
        }
    }

    private void handleClick(View view, boolean isLongClick) {
        // A null activity means bindProviders has not run yet, so the click is ignored.
        if (mBaseActivity == null) {
            return;
        }
        DataManager dataManager = DataManager.getInstance();

        SpringboardUIProvider provider = (SpringboardUIProvider) view.getTag(R.id.provider);
        UniversalAssetDeeplink deeplink = provider.getDeeplink();

        // Tracking happens for every click that has a source label, before any offer dialog or
        // deeplink.
        if (mFromWhere != null) {
            if (mFromWhere.equals("epg")) {
                OmnitureManager.trackSpringboardOnDemandDeeplinkFromEpg(mEpgProgram);
            } else {
                OmnitureManager.trackSpringboardDeeplinkClicked(provider, mFromWhere);
            }
        }

        // The interstitial is shown only for a provider that has an offer and is not blocked. A
        // blocked provider, or one without an offer, opens its deeplink directly.
        if (provider.getOffer() != null && !OfferManager.isProviderBlocked(dataManager.getSettings(), provider.getName())) {
            String tag = InterstitialFragment.class.getSimpleName();
            InterstitialFragment.newInstance(provider.getOffer(), provider.getName(), deeplink, tag).show(mBaseActivity.getSupportFragmentManager(), tag);
        } else {
            // The event label is the asset title and the provider name joined by a colon.
            GoogleAnalyticsModule.googleAnalyticsManager().sendEvent(GoogleAnalyticsManager.EventCategory.CONTENT_SPRING_BOARD, GoogleAnalyticsManager.EventName.CLICK, provider.getAssetTitle() + ":"
                    + provider.getName());
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // Any exception while building or processing the links, such as one from a null
            // deeplink, is recorded to Crashlytics instead of being thrown, and the click ends
            // there.
            try {
                String url = deeplink.getUrlByDeviceType("ANDROID");
                String ttvUrl = deeplink.getUrlByDeviceType("TTV");
                // The android URL and the store URL always form one entry. A TTV entry is added
                // only when that URL exists, so the list holds one or two links.
                CmsCarouselItem cmsItem = new CmsCarouselItem();
                List<CmsDeeplink> cmsDeeplinks = new ArrayList<>();
                CmsDeeplink cmsDeeplink = new CmsDeeplink();
                cmsDeeplink.setAppStoreUrl(deeplink.getGooglePlayStoreUrl());
                cmsDeeplink.setDeviceType("ANDROID");
                cmsDeeplink.setUrl(url);
                cmsDeeplinks.add(cmsDeeplink);
                if (ttvUrl != null) {
                    CmsDeeplink cmsDeeplinkTV = new CmsDeeplink();
                    cmsDeeplinkTV.setDeviceType("TTV");
                    cmsDeeplinkTV.setUrl(ttvUrl);
                    cmsDeeplinks.add(cmsDeeplinkTV);
                }
                cmsItem.setCmsDeeplinks(cmsDeeplinks);
                mBaseActivity.processLinks(cmsItem, "springboard");
            } catch (Exception e) {
                crashlytics.recordException(e);
            }
        }
    }

}
