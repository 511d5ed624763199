/*
 * Full-screen overlay that covers a host page when a feature is unavailable. It fills a shared
 * bound layout with an icon, a message, an action button, an optional image and a shaded gradient,
 * each chosen by an integer host page. The host page comes from the XML attribute at construction
 * or from setHostPage, and either path reruns the same setup chain. The overlay starts hidden, so
 * the host must make it visible and must supply the button's click handler through
 * setButtonClickListener.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.WidgetNoAuthOverlayBinding;

public class NoAuthOverlay extends ConstraintLayout {
    public static final int HOST_PAGE_CONTENT_SPRINGBOARD = 0;
    public static final int HOST_PAGE_MY_OFFERS = 1;
    public static final int HOST_PAGE_MY_LIST = 2;
    public static final int HOST_PAGE_REMOTE = 3;
    public static final int HOST_PAGE_TV_GUIDE = 4;
    public static final int HOST_PAGE_TV_GUIDE_NO_LOCATION = 5;
    public static final int HOST_PAGE_REMINDERS = 6;

    /**
     * -1 matches none of the HOST_PAGE constants, so every setup step takes its default branch:
     * lock icon, default button text, message left unset and image left unchanged.
     */
    private int mHostPage = -1;

    private WidgetNoAuthOverlayBinding mBinding;

    public NoAuthOverlay(Context context) {
        super(context);
        init(context, null);
    }

    public NoAuthOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NoAuthOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NoAuthOverlay);
            // Index 0 is the first attribute of the NoAuthOverlay styleable; when the attribute is
            // missing the value stays -1.
            mHostPage = array.getInt(0, -1);
            array.recycle();
        }

        // Attaches the inflated layout to this view, so the children reached through mBinding live
        // inside the overlay.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.widget_no_auth_overlay, this, true);
        // A clickable root consumes touches, so taps on the overlay do not fall through to the
        // page underneath.
        setClickable(true);
        setVisibility(GONE);

        setUpComponents();
    }

    public WidgetNoAuthOverlayBinding getBinding() {
        return mBinding;
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        mBinding.noAuthAction.setOnClickListener(listener);
    }

    /**
     * Each setup step writes only what its matching case needs, so a later switch does not undo
     * earlier changes. For example, moving away from HOST_PAGE_MY_OFFERS keeps its background
     * color and image layout.
     */
    public void setHostPage(int hostPage) {
        mHostPage = hostPage;
        setUpComponents();
    }

    /**
     * Each step touches a different child or property, so their order does not change the result.
     */
    private void setUpComponents() {
        setUpBackgroundColor();
        setUpBackgroundImage();
        setUpGradient();
        setUpIcon();
        setUpMessage();
        setUpActionButton();
    }

    private void setUpBackgroundColor() {
        if (mHostPage == HOST_PAGE_MY_OFFERS) {
            setBackgroundColor(getResources().getColor(R.color.frame_background));
        }
    }

    private void setUpBackgroundImage() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mBinding.bgImg.getLayoutParams();

        switch (mHostPage) {
            case HOST_PAGE_CONTENT_SPRINGBOARD:
                mBinding.bgImg.setVisibility(GONE);
                break;
            case HOST_PAGE_MY_OFFERS:
                mBinding.bgImg.setImageResource(R.drawable.no_auth_myoffers_placeholder);
                // The image is made square at the dimension size, and its bottom is constrained to
                // the top of messageBoard so it sits just above the message.
                params.height = params.width = getResources().getDimensionPixelSize(R.dimen.no_auth_overlay_myoffers_icon_size);
                params.bottomToTop = R.id.messageBoard;
                mBinding.bgImg.setLayoutParams(params);
                break;
            default:
                break;
        }
    }

    /**
     * The drawable calls the shader factory with its current size whenever its bounds change, so
     * the gradient stops are recomputed for whatever height the gradient view ends up with.
     */
    private void setUpGradient() {
        PaintDrawable p = new PaintDrawable();

        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return onShaderResize(width, height);
            }
        };

        p.setShape(new RectShape());
        p.setShaderFactory(sf);

        mBinding.gradient.setBackgroundDrawable(p);
    }

    private void setUpMessage() {
        switch (mHostPage) {
            case HOST_PAGE_CONTENT_SPRINGBOARD:
                mBinding.message.setText(R.string.no_auth_content_springboard_message);
                break;
            case HOST_PAGE_MY_OFFERS:
                mBinding.message.setText(R.string.no_auth_myoffers_message);
                break;
            case HOST_PAGE_MY_LIST:
                mBinding.message.setText(R.string.no_auth_mylist_message);
                break;
            case HOST_PAGE_REMOTE:
                mBinding.message.setText(R.string.no_auth_remote_message);
                break;
            case HOST_PAGE_TV_GUIDE:
                mBinding.message.setText(R.string.no_auth_tvguide_message);
                break;
            case HOST_PAGE_TV_GUIDE_NO_LOCATION:
                mBinding.message.setText(R.string.no_location_message);
                break;
            case HOST_PAGE_REMINDERS:
            	mBinding.message.setText(R.string.no_auth_reminders_message);
                break;
            default:
                break;
        }
    }

    /**
     * Only the no-location guide page gets the location icon; every other value, including -1,
     * gets the lock icon.
     */
    private void setUpIcon() {
        switch (mHostPage) {
            case HOST_PAGE_TV_GUIDE_NO_LOCATION:
                mBinding.icon.setImageResource(R.drawable.ic_location);
                break;
            default:
                mBinding.icon.setImageResource(R.drawable.ic_lock);
                break;
        }
    }

    /**
     * Button text follows the same split as the icon: one text for the no-location page and one
     * shared text for all the others.
     */
    private void setUpActionButton() {
        switch (mHostPage) {
            case HOST_PAGE_TV_GUIDE_NO_LOCATION:
                mBinding.noAuthAction.setText("turn on location services");
                break;
            default:
                mBinding.noAuthAction.setText("I'm a Telstra customer");
                break;
        }
    }

    /**
     * Returns null for zero height, which also keeps the division below from dividing by zero. The
     * first two colors are identical, so everything above a bottom band of message-board height is
     * one flat tint, and only that band blends into the last color. Example: h = 1000 with a 200
     * px band gives stops {0, 0.8, 1}, so the blend covers y 800 to 1000.
     */
    private Shader onShaderResize(int w, int h) {
        if (h == 0) {
            return null;
        }

        float localHeight = (float) h;
        float messageBoardHeight = getResources().getDimensionPixelSize(R.dimen.no_auth_overlay_message_board_shadow_height);

        int[] positions = {0x80000000, 0x80000000, 0xAA000000};
        float[] stops = {0f, 1f - messageBoardHeight / localHeight, 1f};

        return new LinearGradient(0, 0, 0, h, positions, stops, Shader.TileMode.REPEAT);
    }
}
