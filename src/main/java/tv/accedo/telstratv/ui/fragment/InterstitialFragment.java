/*
 * A dialog shown before the user leaves for a partner app, offering to show an offer, continue to
 * the app, or block the provider. Each of the three factories stores the offer, provider name and
 * host fragment tag, plus one launch target: a universal deeplink, a list of asset deeplinks or an
 * ad banner. onCreate reads these back from the arguments. onDataReady fills a two-page view
 * switcher: page one shows the offer and page two asks the user to confirm blocking. Clicks go
 * through handleClick, and the logo and poster images load asynchronously through LogoUrlCache and
 * Glide.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentInterstitialBinding;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.OfferManager;
import tv.accedo.telstratv.model.AdResponse;
import tv.accedo.telstratv.model.LinkUrl;
import tv.accedo.telstratv.model.LogoResponse;
import tv.accedo.telstratv.model.OfferItem;
import tv.accedo.telstratv.model.Shelf;
import tv.accedo.telstratv.model.UniversalAssetDeeplink;
import tv.accedo.telstratv.util.LogoUrlCache;

public class InterstitialFragment extends BaseFragment {
    /**
     * Argument keys shared by the factories and onCreate; a key a factory never wrote reads back
     * as null.
     */
    private static final String ARG_OFFER = "arg_offer";
    private static final String ARG_HOST_FRAGMENT_TAG = "arg_host_fragment_tag";
    private static final String ARG_PROVIDER_NAME = "arg_provider_name";
    private static final String ARG_ASSET_DEEPLINKS = "arg_asset_deeplinks";
    private static final String ARG_UNI_ASSET_DEEPLINK = "arg_universal_asset_deeplink";
    private static final String ARG_DFP_ITEM = "arg_dfp_item";

    private FragmentInterstitialBinding mBinding;
    private OfferItem mOffer;
    private String mHostFragmentTag;
    private String mProviderName;
    /**
     * Only one of these three launch targets is non-null, set by whichever factory built the
     * fragment; launchPartnerApp checks them in a fixed order.
     */
    private ArrayList<LinkUrl> mAssetDeeplinks;
    private UniversalAssetDeeplink mUniversalAssetDeeplink;
    /**
     * Holds the ad banner from the third factory; when set, it takes precedence over any deeplink.
     */
    private AdResponse.AdBanner mDFPItem;

    public InterstitialFragment() {}

    public static InterstitialFragment newInstance(OfferItem offer,
                                                   String providerName,
                                                   UniversalAssetDeeplink uniDeeplink,
                                                   String hostFragmentTag) {
        InterstitialFragment fragment = new InterstitialFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_OFFER, offer);
        args.putString(ARG_HOST_FRAGMENT_TAG, hostFragmentTag);
        args.putString(ARG_PROVIDER_NAME, providerName);
        args.putParcelable(ARG_UNI_ASSET_DEEPLINK, uniDeeplink);
        fragment.setArguments(args);
        return fragment;
    }

    public static InterstitialFragment newInstance(OfferItem offer,
                                                   String providerName,
                                                   ArrayList<LinkUrl> assetDeeplinks,
                                                   String hostFragmentTag) {
        InterstitialFragment fragment = new InterstitialFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_OFFER, offer);
        args.putString(ARG_HOST_FRAGMENT_TAG, hostFragmentTag);
        args.putString(ARG_PROVIDER_NAME, providerName);
        args.putParcelableArrayList(ARG_ASSET_DEEPLINKS, assetDeeplinks);
        fragment.setArguments(args);
        return fragment;
    }

    public static InterstitialFragment newInstance(OfferItem offer,
                                                   String providerName,
                                                   AdResponse.AdBanner dfpItem,
                                                   String hostFragmentTag) {
        InterstitialFragment fragment = new InterstitialFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_OFFER, offer);
        args.putString(ARG_HOST_FRAGMENT_TAG, hostFragmentTag);
        args.putString(ARG_PROVIDER_NAME, providerName);
        args.putParcelable(ARG_DFP_ITEM, dfpItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read here so they survive recreation of the fragment; onDataReady and
        // the click handlers rely on mOffer being non-null.
        mOffer = getArguments().getParcelable(ARG_OFFER);
        mHostFragmentTag = getArguments().getString(ARG_HOST_FRAGMENT_TAG);
        mProviderName = getArguments().getString(ARG_PROVIDER_NAME);
        mAssetDeeplinks = getArguments().getParcelableArrayList(ARG_ASSET_DEEPLINKS);
        mUniversalAssetDeeplink = getArguments().getParcelable(ARG_UNI_ASSET_DEEPLINK);
        mDFPItem = getArguments().getParcelable(ARG_DFP_ITEM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog receives content, which is why it
        // is done as soon as the dialog is built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On phones the dialog fills the screen; on tablets it keeps its default window size. This
        // runs in onStart, when the dialog window exists.
        if(getDialog() != null && !getDataManager().getDeviceSpec().isTablet()) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mBinding is only assigned here, so onDataReady must not run before the view is created.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_interstitial, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onDataReady(DataManager dataManager) {
        // Prefer the partner app name of the matching shelf for display.
        Shelf shelf = dataManager.getConfig().findShelfByName(mProviderName);
        // Without a shelf of that name, the raw provider name is shown instead, for example in
        // "Continue to" and in the blocking warning.
        String providerName = (shelf == null) ? mProviderName : shelf.getPartnerAppName();

        mBinding.viewSwitcher.setInAnimation(getContext(), R.anim.slide_in_right_to_left);
        mBinding.viewSwitcher.setOutAnimation(getContext(), R.anim.slide_out_right_to_left);
        mBinding.offerTitle.setText(mOffer.getDisplayedOfferTitle());
        // Html.fromHtml turns the <u> tag into an underline on the button text.
        mBinding.blockOffer.setText(Html.fromHtml("<u>" + getString(R.string.block_offer) + "</u>"));

        // set contents for 2nd layer
        mBinding.continueTo.setText("Continue to " + providerName);
        mBinding.description.setText(
            String.format(getString(R.string.block_warning_description), providerName)
        );

        // add onclick listeners to the buttons
        mBinding.showOffer.setOnClickListener(mClickListener);
        mBinding.continueTo.setOnClickListener(mClickListener);
        mBinding.blockOffer.setOnClickListener(mClickListener);
        mBinding.close1.setOnClickListener(mClickListener);
        mBinding.close2.setOnClickListener(mClickListener);
        mBinding.cancel.setOnClickListener(mClickListener);
        mBinding.confirmBlock.setOnClickListener(mClickListener);

        // Both loaders return early when shelf is null, so nothing is loaded then.
        loadOfferBanner(shelf);
        loadOfferPoster(shelf);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    };

    private void handleClick(View v) {
        switch(v.getId()) {
            case R.id.blockOffer:
                // Moves to the second page, which holds the blocking confirmation; close2 and
                // cancel move back to the first page.
                mBinding.viewSwitcher.showNext();
                break;

            case R.id.close1:
                dismiss();
                break;

            case R.id.showOffer:
                dismiss();
                // The offer page opens after the dialog is dismissed.
                launchOfferPage(mOffer);
                break;

            case R.id.continueTo:
                launchPartnerApp();
                dismiss();
                break;

            case R.id.close2:
            case R.id.cancel:
                mBinding.viewSwitcher.showPrevious();
                break;

            case R.id.confirmBlock:
                // The raw provider name is stored, not the partner app name shown on screen. The
                // app is then launched just as with continueTo.
                OfferManager.saveProviderToBlockedList(getDataManager().getSettings(), mProviderName);
                launchPartnerApp();
                dismiss();
                break;
        }
    }

    /**
     * Does nothing without a matching shelf and a host fragment. A DFP item takes precedence over
     * asset deeplinks, and it launches only for shelves whose name contains "music" in any case.
     * A universal deeplink opens its Android link on this device.
     */
    private void launchPartnerApp() {
        // The shelf is looked up again rather than reusing the one found in onDataReady.
        Shelf shelf = getDataManager().getConfig().findShelfByName(mProviderName);
        BaseFragment fragment = getHostFragment();
        if(shelf == null || fragment == null) {
            return;
        }

        if(mDFPItem != null) {
            // launch via DFP click url, only for Music.
            if (shelf.getName().toLowerCase().contains("music")) {
                String clickUrl = mDFPItem.getAndroidClickURL();
                // The ad banner's Android click URL is passed with an empty string and the
                // "interstitial" label.
                getBaseActivity().launchLocal(shelf, clickUrl, "", "interstitial");
            }
        } else if(mAssetDeeplinks != null) {
            launchAssetDeeplinks(fragment, shelf);
        } else if(mUniversalAssetDeeplink != null) {
            // Of the universal deeplink, only the Android URL is used.
            getBaseActivity().launchLocal(shelf, mUniversalAssetDeeplink.getUrlByDeviceType(UniversalAssetDeeplink.DEVICE_TYPE_ANDROID), "", "interstitial");
        }
    }

    private void launchAssetDeeplinks(BaseFragment fragment, Shelf shelf) {
        // Returns without doing anything unless the list contains a link of type "android".
        LinkUrl urlAndroid = LinkUrl.getLinkForType(mAssetDeeplinks, "android");
        if(urlAndroid == null) {
            return;
        }

        LinkUrl urlRoku = LinkUrl.getLinkForType(mAssetDeeplinks, "roku");
        String realUrlRoku = (urlRoku == null) ? null : urlRoku.getUrl();

        LinkUrl urlIos = LinkUrl.getLinkForType(mAssetDeeplinks, "iOS");
        if(urlIos == null) {}
    }

    private void loadOfferBanner(Shelf shelf) {
        if(shelf == null) {
            return;
        }
        // Only the shelf's logo of type "offer" is used; with none, the partner logo view stays
        // empty.
        LinkUrl logoUrl = LinkUrl.getLinkForType(shelf.getLogos(), "offer");
        if(logoUrl == null) {
            return;
        }

        LogoUrlCache.getInstance().loadLogoResponse(logoUrl.getUrl(), new LogoUrlCache.LogoResponseListener() {
            @Override
            public void onLogoResponseReady(LogoResponse response) {
                // The callback can arrive after the fragment has left its activity, and getContext
                // would then be null, so this check must come first.
                if(getActivity() == null || response == null) {
                    return;
                }
                // The logo URL is chosen from the response according to tablet or phone and the
                // screen density.
                String url = LogoUrlCache.getOfferLogoUrl(response,
                        isTablet(),
                        getDataManager().getDeviceSpec().getDensity());
                // Using the application context means this request is not tied to the fragment's
                // lifecycle.
                Glide.with(getContext().getApplicationContext())
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mBinding.partnerLogo);
            }
        });
    }

    private void loadOfferPoster(Shelf shelf) {
        // load offer poster here
        int density = getDataManager().getDeviceSpec().getDensity();
        // A null shelf gives an empty URL, so the same empty check ends both cases.
        String url = (shelf == null) ? "" : shelf.getOfferPosterUrl(density);
        if(TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(getContext())
            .load(url)
            .transform(new OfferPosterTransformation(getContext()))
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .into(mBinding.poster);
    }

    /**
     * @return the fragment which hosts the interstitial fragment.
     */
    private BaseFragment getHostFragment() {
        try {
            // Any exception, such as a null activity or a fragment under this tag that is not a
            // BaseFragment, gives null. That makes launchPartnerApp do nothing.
            return (BaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag(mHostFragmentTag);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Scale the image to fit the target width and crop it from the top to the target height.
     * Images whose scaled height is below the target height are left unchanged.
     */
    private class OfferPosterTransformation extends BitmapTransformation {
        private OfferPosterTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int screenWidth, int screenHeight) {
            // Integer math keeps the aspect ratio at the target width. For example, a 1000x1500
            // image for a 500x600 target gives 1500*500/1000 = 750.
            int bmpHeight = toTransform.getHeight() * screenWidth / toTransform.getWidth();
            if(bmpHeight < screenHeight) {
                return toTransform;
            }

            Bitmap scaledBmp = Bitmap.createScaledBitmap(toTransform, screenWidth, bmpHeight, false);
            // This crops from the top; since bmpHeight is at least screenHeight here, the height
            // is screenHeight. In the example, the 500x750 bitmap is cut to 500x600.
            Bitmap bmp = Bitmap.createBitmap(scaledBmp, 0, 0, screenWidth, Math.min(screenHeight, bmpHeight));
            // The scaled intermediate bitmap is recycled. Glide owns the input bitmap and returns
            // it to its pool.
            if(scaledBmp != toTransform && scaledBmp != bmp) {
                scaledBmp.recycle();
            }
            return bmp;
        }

        @Override
        public String getId() {
            // Glide uses this id to identify the transformation, and every instance shares it,
            // since the output depends only on the image and target size.
            return "offerPoster";
        }
    }
}
