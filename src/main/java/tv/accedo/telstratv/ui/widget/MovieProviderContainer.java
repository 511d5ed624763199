/*
 * A vertical list of provider cards for a springboard asset. bindProviders clears the list and
 * inflates one card per provider, marking offers from blocked providers. Each card stores its
 * provider as a tag, and one shared listener sends taps and long presses to handleClick.
 * handleClick sends analytics, then shows an InterstitialFragment when the provider has an offer
 * and is not blocked; otherwise it builds a CmsCarouselItem of deeplinks and passes it to the
 * activity's processLinks. bindProviders must run first so the activity is set, and setFromWhere
 * and setEpgProgram only change which analytics event a click sends.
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
import tv.accedo.telstratv.databinding.ListItemAvailableProviderNewBinding;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.OfferManager;
import tv.accedo.telstratv.model.SpringboardUIProvider;
import tv.accedo.telstratv.model.UniversalAssetDeeplink;
import tv.accedo.telstratv.model.appcms.CmsCarouselItem;
import tv.accedo.telstratv.model.appcms.CmsDeeplink;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.ui.fragment.InterstitialFragment;
import tv.accedo.telstratv.util.ImageLoader;
import tv.accedo.telstratv.util.Settings;

public class MovieProviderContainer extends LinearLayout {
    /**
     * One listener instance serves every card; it reads the provider back from the tapped view's
     * tag, so it holds no per-card state.
     */
    private ClickListener mClickListener = new ClickListener();

    private class ClickListener implements View.OnClickListener, View.OnLongClickListener {
        @Override
        public void onClick(View view) {
            handleClick(view, false);
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press runs the same path as a tap.
            handleClick(view, true);
            // Returning true consumes the long press, so no click fires when the finger is
            // released.
            return true;
        }
    }

    /**
     * Set by bindProviders. While it is null, handleClick returns before any tracking or
     * navigation.
     */
    private BaseActivity mBaseActivity;

    /**
     * "epg" selects EPG deeplink tracking with mEpgProgram, any other non-null value is passed to
     * the springboard deeplink tracking, and null sends no Omniture event.
     */
    private String mFromWhere;

    private EpgProgram mEpgProgram;

    public MovieProviderContainer(Context context) {
        super(context);
        init();
    }

    public MovieProviderContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovieProviderContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void bindProviders(List<SpringboardUIProvider> springboardUIProviders, BaseActivity activity) {
        mBaseActivity = activity;
        // Views are removed before the null check, so binding a null list empties the container.
        removeAllViews();

        if (springboardUIProviders == null) {
            return;
        }
        // The blocked set is read once per bind. The lookup uses the lowercased provider name, so
        // it only matches lowercase entries in the set.
        Set<String> blockedProviders = OfferManager.getBlockedProviders(new Settings(activity));
        for (SpringboardUIProvider springboardUIProvider : springboardUIProviders) {
            addProviderItem(springboardUIProvider, blockedProviders.contains(springboardUIProvider.getName().toLowerCase()));
        }
    }

    public void setFromWhere(String fromWhere) {
        this.mFromWhere = fromWhere;
    }

    public void setEpgProgram(EpgProgram epgProgram) {
        mEpgProgram = epgProgram;
    }

    private void addProviderItem(SpringboardUIProvider provider, boolean isOfferBlocked) {
        // Attaching to this container appends each card below the previous one, in list order.
        ListItemAvailableProviderNewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.list_item_available_provider_new, this, true);
        binding.description.setText(provider.getText());

        // Setup offer
        if (provider.getOffer() != null) {
            binding.offer.setVisibility(View.VISIBLE);

            // Offers from blocked providers show a generic "offer available" message in its own
            // colour at 10sp; other offers show their own displayed title.
            if (isOfferBlocked) {
                binding.offer.setText(getContext().getString(R.string.offer_available_message));
                binding.offer.setTextColor(getContext().getResources().getColor(R.color.offer_available_label));
                binding.offer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                binding.offer.setText(provider.getOffer().getDisplayedOfferTitle());
            }
        }

        // Setup quality icon
        if (provider.getQualities() != null && !provider.getQualities().isEmpty()) {
            // Prepare qualities string with slash separator.
            String qualityString = TextUtils.join("/", provider.getQualities()).toLowerCase();
            if (qualityString.contains("fourk") || qualityString.contains("4k")) {
                binding.qualityIcon.setImageResource(R.drawable.ic_4_k);
            } else if (qualityString.contains("sd") && qualityString.contains("hd")) {
                binding.qualityIcon.setImageResource(R.drawable.ic_sdhd);
            } else if (qualityString.contains("hd")) {
                binding.qualityIcon.setImageResource(R.drawable.ic_hd);
            } else if (qualityString.contains("sd")) {
                binding.qualityIcon.setImageResource(R.drawable.ic_sd);
            }
        }

        DataManager.getInstance();
        // The provider logo is loaded with rounded corners.
        ImageLoader.loadImageAsRoundCorners(binding.providerLogo, provider.getLogoImageUrl(), 2);

        // The provider is stored under the R.id.provider key, which handleClick uses to read it
        // back.
        binding.providerCard.setTag(R.id.provider, provider);
        binding.providerCard.setOnClickListener(mClickListener);
        binding.providerCard.setOnLongClickListener(mClickListener);
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    private void handleClick(View view, boolean isLongClick) {
        if (mBaseActivity == null) {
            return;
        }

        DataManager dataManager = DataManager.getInstance();
        // This cast depends on the tag that addProviderItem set on the card.
        SpringboardUIProvider provider = (SpringboardUIProvider) view.getTag(R.id.provider);
        UniversalAssetDeeplink deeplink = provider.getDeeplink();

        if (mFromWhere != null) {
            if (mFromWhere.equals("epg")) {
                OmnitureManager.trackSpringboardOnDemandDeeplinkFromEpg(mEpgProgram);
            } else {
                OmnitureManager.trackSpringboardDeeplinkClicked(provider, mFromWhere);
            }
        }

        // Then try to show interstitial
        if (provider.getOffer() != null && !OfferManager.isProviderBlocked(dataManager.getSettings(), provider.getName())) {
            String tag = InterstitialFragment.class.getSimpleName();
            InterstitialFragment dialogFragment = InterstitialFragment
                    .newInstance(provider.getOffer(), provider.getName(), deeplink, tag);
            dialogFragment.show(mBaseActivity.getSupportFragmentManager(), tag);
            return;
        }

        // When no offer is available or the provider is blocked, proceed with deeplink
        GoogleAnalyticsModule
                .googleAnalyticsManager().sendEvent(GoogleAnalyticsManager.EventCategory.CONTENT_SPRING_BOARD,
                GoogleAnalyticsManager.EventName.CLICK, provider.getAssetTitle() + ":" + provider.getName());
        // Any exception while building or handing off the links is recorded to Crashlytics instead
        // of ending the click handler. One example is a provider with no deeplink.
        try {
            String androidUrl = deeplink.getUrlByDeviceType("ANDROID");
            String ttvUrl = deeplink.getUrlByDeviceType("TTV");
            CmsCarouselItem carouselItem = new CmsCarouselItem();
            List<CmsDeeplink> cmsDeeplinks = new ArrayList<>();

            // An ANDROID entry is always added and carries the Play Store URL, even when the
            // Android URL is null. A TTV entry, without a store URL, is added only when a TTV URL
            // exists.
            CmsDeeplink cmsDeeplink = new CmsDeeplink();
            cmsDeeplink.setAppStoreUrl(deeplink.getGooglePlayStoreUrl());
            cmsDeeplink.setDeviceType("ANDROID");
            cmsDeeplink.setUrl(androidUrl);
            cmsDeeplinks.add(cmsDeeplink);

            if (ttvUrl != null) {
                cmsDeeplink = new CmsDeeplink();
                cmsDeeplink.setDeviceType("TTV");
                cmsDeeplink.setUrl(ttvUrl);
                cmsDeeplinks.add(cmsDeeplink);
            }
            carouselItem.setCmsDeeplinks(cmsDeeplinks);
            // "springboard" is passed to processLinks as the source.
            mBaseActivity.processLinks(carouselItem, "springboard");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setAssetType(String seriesOrMovie) {
    }
}
