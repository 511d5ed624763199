/*
 * A tappable strip on the springboard that either asks the user to log in or lets them play a
 * movie or season they are entitled to. setData picks the state: the strip is hidden when the
 * asset is not on the box office, shows the login strip when logged out, and otherwise goes to
 * showPlayStrip, which branches on movie versus series. Each show method toggles children of the
 * inflated layout and sets a click listener on the whole view that forwards to the caller's
 * OnClickListener. onInterceptTouchEvent keeps touches away from the children, so that listener
 * receives every tap.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.SpringboardLoginOrPlayStripBinding;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.SpringboardViewModel;
import tv.accedo.telstratv.model.UniversalAssetProvider;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.util.GenUtils;

public class LoginOrPlayView extends RelativeLayout {
    public LoginOrPlayView(Context context) {
        super(context);
        init(context);
    }

    public LoginOrPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginOrPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Children of the inflated strip layout, set once in init from every constructor; the show
     * methods only toggle and fill these children.
     */
    private SpringboardLoginOrPlayStripBinding mBinding;

    private void init(Context context) {
        // Attaching to this view puts the strip's children directly under this RelativeLayout.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.springboard_login_or_play_strip, this, true);
        setBackgroundResource(R.drawable.bg_set_as_default_btn);
    }

    public void setData(SpringboardViewModel springboardViewModel, OnClickListener listener) {
        // Box office availability is checked before login state, so an asset that is not on the
        // box office hides the strip for logged-in and logged-out users alike.
        if (springboardViewModel.isAssetAvailableOnBoxOffice()) {
            if (UserManager.getInstance().isLoggedIn()) {
                showPlayStrip(springboardViewModel, listener);
            } else {
                showLoginStrip(listener);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Only the login description is visible. The listener is null-checked inside the lambda, so
     * with a null listener a tap does nothing.
     */
    public void showLoginStrip(OnClickListener listener) {
        this.setVisibility(VISIBLE);
        mBinding.loginDesp.setVisibility(VISIBLE);
        mBinding.playDesp.setVisibility(GONE);
        mBinding.renditionIcon.setVisibility(GONE);
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onLoginClicked();
            }
        });
    }

    /**
     * Movies need a best playable availability and series need an entitled season number above
     * zero; in every other case the whole strip is hidden.
     */
    public void showPlayStrip(final SpringboardViewModel springboardViewModel, OnClickListener listener) {
        if (springboardViewModel.isMovie()) {
            // CASE: Movie
            final UniversalAssetProvider.Availability availability = springboardViewModel.getBestMoviePlayableButton();
            // Check if best playable is available
            if (availability != null) {
                setVisibility(VISIBLE);
                mBinding.playDesp.setVisibility(VISIBLE);
                mBinding.renditionIcon.setVisibility(VISIBLE);
                mBinding.loginDesp.setVisibility(GONE);
                // The video item is built when the user taps, from the captured availability and
                // view model, so it carries the values those objects hold at tap time.
                setOnClickListener(view -> {
                    if (listener != null) {
                        PlaybackVideoItem videoItem = new PlaybackVideoItem();
                        videoItem.ooyalaplayer_embed = availability.getEmbedCode();
                        // Both entitlementId and offerId take the availability's offer id.
                        videoItem.entitlementId = availability.getOfferId();
                        videoItem.offerId = availability.getOfferId();
                        videoItem.renditionType = availability.getRendition();
                        videoItem.title = springboardViewModel.getTitle();
                        // The first entry of the duration info is used, or an empty string when
                        // the view model returns null.
                        videoItem.duration = springboardViewModel.getDurationInfo() == null ? "" : springboardViewModel.getDurationInfo()[0];;
                        videoItem.portraitPosterResized = springboardViewModel.getPosterUrl();
                        videoItem.classification = springboardViewModel.getClassification();
                        videoItem.mediaType = 1;
                        videoItem.contentType = springboardViewModel.getDescription();
                        videoItem.actors = springboardViewModel.getActors();
                        videoItem.autoStart = true;
                        videoItem.assetId = springboardViewModel.extractProviderIssuedAssetId();
                        // The start position comes from the availability's watched duration.
                        videoItem.startPos = availability.getWatchedDuration();
                        videoItem.purchaseType = availability.getPurchaseType();
                        listener.onPlayClicked(videoItem, availability.isRestrictedPlayback());
                    }
                });
                // Rentals get a date line, matched case-insensitively. Before playback starts it
                // reads "Start watching by" plus the rental end date. Once playback has started,
                // GenUtils builds an expiry message from the same end date.
                if ("rent".equalsIgnoreCase(availability.getType())) {
                    mBinding.expireDate.setVisibility(VISIBLE);
                    if (availability.isPlaybackStarted()) {
                        mBinding.expireDate.setText(GenUtils
                                .getRentalExpiryMessage(availability.getRentalEndDateTime()));
                    } else {
                        mBinding.expireDate
                                .setText("Start watching by " + GenUtils.getRentalExpiryDateString(availability.getRentalEndDateTime()));
                    }
                } else {
                    // Purchase does not have date
                    mBinding.expireDate.setVisibility(GONE);
                }
                // HD and SD are matched case-insensitively. Any other rendition clears the
                // drawable, so an icon from an earlier setData call does not stay on screen.
                if ("HD".equalsIgnoreCase(availability.getRendition())) {
                    mBinding.renditionIcon
                            .setImageResource(R.drawable.ic_hd_without_bg);
                } else if ("SD".equalsIgnoreCase(availability.getRendition())) {
                    mBinding.renditionIcon.setImageResource(R.drawable.ic_sd);
                } else {
                    mBinding.renditionIcon.setImageDrawable(null);
                }
            } else {
                setVisibility(GONE);
            }
        } else if (springboardViewModel.isSeries() && springboardViewModel.getEntitledSeasonNumber() > 0) {
            // CASE: Season
                setVisibility(VISIBLE);
                mBinding.playDesp.setVisibility(VISIBLE);
                mBinding.playBtnCopy.setText(R.string.tv_play_button_copy);
                mBinding.loginDesp.setVisibility(GONE);
                mBinding.expireDate.setVisibility(GONE);
                mBinding.renditionIcon.setImageDrawable(null);
                setOnClickListener(view -> {
                    if (listener != null) {
                        // The entitled season number is read again when the user taps, not when
                        // the strip is shown.
                        listener.onPlayClicked(springboardViewModel.getEntitledSeasonNumber());
                    }
                });
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Returning true sends every gesture to this view's own touch handling, so the whole strip
     * acts as one button driven by the listener that the show methods set.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept all touches so child views never receive them
        return true;
    }

    /**
     * Callbacks for the strip: a login tap, a movie play with its built item and
     * restricted-playback flag, and a season play with its number. The two onPlayClicked overloads
     * differ only in their parameters.
     */
    public interface OnClickListener {
        void onLoginClicked();
        void onPlayClicked(PlaybackVideoItem videoItem, boolean restrictedContent);
        void onPlayClicked(int seasonNumber);
    }
}
