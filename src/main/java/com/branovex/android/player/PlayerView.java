/*
 * Hosts a video output surface inside an inner container and sizes that container to match the
 * video's aspect ratio and the chosen scaling mode. The constructor reads the surface type from
 * XML and adds the container at index 0. Outside edit mode it also creates plugin components,
 * attaches them in elevation order and collects the views they return. prepareSurface lazily
 * creates a SurfaceView or TextureView, whose callbacks store the Surface and pass it to any
 * attached PlayerController, or pass null when the surface goes away. The controller's video-size
 * events update the aspect ratio and request a relayout, and the container's onMeasure then
 * applies measureSize.
 */
package com.branovex.android.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Default {@link IPlayerView} with SurfaceView/TextureView.
 */
public class PlayerView extends FrameLayout implements IPlayerView {

    /**
     * Scale the video up to fill the view, cropping whatever exceeds it.
     */
    public static final int SCALING_MODE_CROP = 1;
    /**
     * Keep the video's aspect ratio and fit it into the view.
     */
    public static final int SCALING_MODE_FIT = 0;
    /**
     * Stretch both the width and height to match the view size.
     */
    public static final int SCALING_MODE_STRETCH = 2;

    /**
     * Values accepted by setSurfaceType and read from the surface XML attribute; createSurface
     * tests only for SURFACE_TEXTURE_VIEW, so every other stored value produces a SurfaceView.
     */
    public static final int SURFACE_SURFACE_VIEW = 0;
    public static final int SURFACE_TEXTURE_VIEW = 1;
    /**
     * Filled only by init with the views that plugin components return, in elevation order; each
     * newly attached controller gets them by id, and getComponentView searches them.
     */
    private List<View> componentViews;

    @IntDef({SURFACE_SURFACE_VIEW, SURFACE_TEXTURE_VIEW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SurfaceType {
    }

    @IntDef({SCALING_MODE_CROP, SCALING_MODE_FIT, SCALING_MODE_STRETCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScalingMode {
    }

    /**
     * Stays null until setPlayerController is called or getPlayerController creates one on demand.
     */
    @Nullable
    protected PlayerController playerController;
    @Nullable
    private PlayerViewPluginProxy playerViewPluginProxy;
    private PlayerViewLifecycleDelegate lifecycleDelegate;
    @NonNull
    protected FrameLayout videoContainer;
    protected View surfaceView;
    /**
     * Current render target, set by the surface callbacks or by createSurfaceView;
     * setPlayerController hands it to a newly attached controller when it is non-null.
     */
    protected Surface surface;
    /**
     * Video width divided by height in display pixels; 0 means not yet known, which makes
     * measureSize skip scaling and lets onSurfaceAvailable hide the container.
     */
    private float videoAspectRatio;
    private int scalingMode = SCALING_MODE_FIT;
    private int surfaceType = SURFACE_SURFACE_VIEW;
    /**
     * When true, measureSize returns 0x0, so the video is hidden by layout size rather than by
     * View visibility.
     */
    private boolean surfaceHidden;

    /**
     * A TextureView provides a SurfaceTexture rather than a Surface, so this listener wraps one in
     * a Surface that this view then owns and releases.
     */
    private TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            surface = new Surface(surfaceTexture);
            onSurfaceAvailable();
            // A surface that appears before any controller is attached is still stored, and
            // setPlayerController passes it on later.
            if (playerController != null) {
                playerController.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // The controller is cleared before the Surface is released, so it never holds a
            // released Surface.
            if (playerController != null) {
                playerController.setSurface(null);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself once this
            // callback returns.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    /**
     * For a SurfaceView the holder owns the Surface, so surfaceDestroyed only clears the
     * controller and drops the reference.
     */
    private final SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            surface = surfaceHolder.getSurface();
            onSurfaceAvailable();
            if (playerController != null) {
                playerController.setSurface(surfaceHolder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (playerController != null) {
                playerController.setSurface(null);
            }
            surface = null;
        }
    };

    public PlayerView(Context context) {
        this(context, null, 0);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fills the parent by default; a layout that supplies its own params replaces these when
        // the view is added.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Reads the surface type before any surface exists, because createSurface uses it only
        // when the first surface is built.
        parseAttributeSet(context, attrs);

        // Measures normally first, then asks measureSize for the video-shaped size and measures
        // again with EXACTLY specs when that size differs, so the surface child takes the adjusted
        // size.
        videoContainer = new FrameLayout(context, null, 0) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int measuredWidth = getMeasuredWidth();
                int measuredHeight = getMeasuredHeight();

                Pair<Integer, Integer> newMeasures = measureSize(measuredWidth, measuredHeight);

                if (measuredWidth != newMeasures.first || measuredHeight != newMeasures.second) {
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(newMeasures.first.intValue(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(newMeasures.second.intValue(), MeasureSpec.EXACTLY));
                }

                // Shows the container again once a video size is known, undoing the INVISIBLE set
                // by onSurfaceAvailable while the ratio was still 0.
                if (videoAspectRatio != 0.0f && videoContainer.getVisibility() == View.INVISIBLE) {
                    videoContainer.setVisibility(View.VISIBLE);
                }
            }
        };
        videoContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Index 0 keeps the video container beneath any children added later, such as plugin
        // views.
        addView(videoContainer, 0);

        // Plugin creation is skipped in the layout editor.
        if (!isInEditMode()) {
            init();
        }
    }

    private void init() {
        createPlayerViewPluginProxy();
        componentViews = new LinkedList<>();
        // Components are taken from the proxy's map values and copied into a list, because the map
        // has no defined order to sort.
        List<PlayerViewPlugin.PlayerViewComponent> components = new ArrayList<>(playerViewPluginProxy.getPlugins().values());
        Collections.sort(components, new Comparator<PlayerViewPlugin.PlayerViewComponent>() {
            @Override
            public int compare(PlayerViewPlugin.PlayerViewComponent o1, PlayerViewPlugin.PlayerViewComponent o2) {
                // Ascending elevation, so lower-elevation components attach and add their views
                // first.
                return o1.getViewElevation() - o2.getViewElevation();
            }
        });
        for (PlayerViewPlugin.PlayerViewComponent component : components) {
            componentViews.addAll(component.attachToPlayerView(this));
        }
    }

    /**
     * When the surface arrives before the video size, the container is hidden so the surface is
     * not shown at the wrong shape until onMeasure reveals it.
     */
    private void onSurfaceAvailable() {
        if (videoAspectRatio == 0.0f) {
            videoContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void parseAttributeSet(Context context, AttributeSet attrs) {
        // Falls back to SURFACE_SURFACE_VIEW when the attribute is absent; the TypedArray is
        // recycled in finally even if reading throws.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlayerView, 0, 0);
        try {
            surfaceType = typedArray.getInt(R.styleable.PlayerView_surface, SURFACE_SURFACE_VIEW);
        } finally {
            typedArray.recycle();
        }
    }


    /**
     * Creates the proxy only once, so repeated calls keep the same plugin components.
     */
    void createPlayerViewPluginProxy() {
        if (playerViewPluginProxy == null) {
            playerViewPluginProxy = PlayerViewPluginProxy.create();
        }
    }

    private void createTextureView() {
        TextureView textureView = new TextureView(getContext(), null);
        textureView.setSurfaceTextureListener(textureListener);
        // Inserted at index 0 of the container, centred and filling it, so it lies below any other
        // container children.
        videoContainer.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView = textureView;
    }

    private void createSurfaceView() {
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(surfaceHolderCallback);
        videoContainer.addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // setSecure needs API 17 and above; a secure surface is left out of screenshots and
        // non-secure displays unless the SDK flag turns this off.
        if (!isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            surfaceView.setSecure(!PlayerSDK.SECURE_SURFACE_VIEW_DISABLED);
        }
        this.surfaceView = surfaceView;
        // The holder's Surface object is stored right away; surfaceCreated stores it again once it
        // is ready for drawing.
        surface = surfaceView.getHolder().getSurface();
    }

    private void setAspectRatio(final float nextAspectRatio) {
        // Only a real change triggers a relayout; requestLayout on the surface also asks its
        // parent container to measure again.
        if (this.videoAspectRatio != nextAspectRatio) {
            this.videoAspectRatio = nextAspectRatio;
            if (surfaceView != null) {
                surfaceView.requestLayout();
            }
        }
    }

    /**
     * Returns the size the container should take for the given measured size. Example, FIT with a
     * 1920x1080 view and a 4:3 video: viewAspect 1.778, deformation 1.333/1.778-1 = -0.25, so the
     * width branch gives 1440x1080 with scaleFactor 0.333.
     */
    @SuppressWarnings("ConstantConditions")
    public Pair<Integer, Integer> measureSize(int measuredWidth, int measuredHeight) {
        // Test if we shall hide the surface
        if (surfaceHidden) {
            return new Pair<>(0, 0);
        }
        // Test if we shall apply any scaling
        if (videoAspectRatio == 0 || scalingMode == SCALING_MODE_STRETCH) {
            return new Pair<>(measuredWidth, measuredHeight);
        }
        // Determine if scaling is required
        float originalWidth = measuredWidth;
        float originalHeight = measuredHeight;
        float viewAspectRatio = originalWidth / originalHeight;
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
        // Differences within 1% of the view's shape are ignored, so nearly matching videos keep
        // the full view size.
        if (Math.abs(aspectDeformation) <= 0.01f) {
            return new Pair<>(measuredWidth, measuredHeight);
        }
        // Fit the video into the view and remember how much it shrank along the adjusted axis
        float scaleFactor;
        // A positive deformation means the video is wider than the view: the width is kept and the
        // height shrinks. For a 1080x1920 view and a 16:9 video, the height becomes
        // (int)(1080/1.778) = 607.
        if (aspectDeformation > 0) {
            measuredHeight = (int) (originalWidth / videoAspectRatio);
            scaleFactor = originalHeight / (float) measuredHeight - 1;
        } else {
            measuredWidth = (int) (originalHeight * videoAspectRatio);
            scaleFactor = originalWidth / (float) measuredWidth - 1;
        }
        // In cropping mode scale both axes up by that factor so the view is filled
        if (scalingMode == SCALING_MODE_CROP) {
            // Crop grows both axes by scaleFactor, so the shrunk axis returns to the view size and
            // the other axis exceeds it; in the 1920x1080, 4:3 example, 1440x1080 becomes
            // 1920x1440, and the centred container splits the overflow.
            measuredWidth = (int) (measuredWidth + ((float) measuredWidth * scaleFactor));
            measuredHeight = (int) (measuredHeight + ((float) measuredHeight * scaleFactor));
        }
        return new Pair<>(measuredWidth, measuredHeight);
    }

    @Override
    @NonNull
    public PlayerController getPlayerController() {
        // Creates and attaches a controller on first use, so this never returns null, unlike
        // tryPlayerController.
        if (playerController == null) {
            setPlayerController(new PlayerController(getContext()));
        }
        return playerController;
    }

    @Override
    public void setPlayerController(@Nullable PlayerController playerController) {
        // The old controller is detached only when a different one is set: its size listener,
        // view, surface and component views are removed so it stops driving this view.
        if (this.playerController != null && playerController != this.playerController) {
            this.playerController.removePlayerListener(videoSizeChangeListener);
            this.playerController.setPlayerView(null);
            this.playerController.setSurface(null);
            this.playerController.unsetComponentViews();
        }
        this.playerController = playerController;
        if (this.playerController != null) {
            this.playerController.setPlayerView(this);
            this.playerController.addPlayerListener(videoSizeChangeListener);
            // Passes the flag set by the four-argument constructor; it is false otherwise.
            this.playerController.setDisableAnalytics(this.disableAnalytics);
            // Registers every plugin view under its own View id, so views with equal ids share one
            // key on the controller.
            for (View componentView : componentViews) {
                this.playerController.setComponentView(componentView.getId(), componentView);
            }
            // A surface created before this controller arrived is handed over here, because the
            // surface callbacks will not fire again for it.
            if (surface != null) {
                playerController.setSurface(surface);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a delegate already created through getLifecycleDelegate is destroyed; detaching
        // creates none.
        if (lifecycleDelegate != null) {
            lifecycleDelegate.destroy();
        }
    }

    @Override
    @Nullable
    public PlayerController tryPlayerController() {
        return playerController;
    }

    @Override
    @NonNull
    public PlayerViewLifecycleDelegate getLifecycleDelegate() {
        if (lifecycleDelegate == null) {
            lifecycleDelegate = new PlayerViewLifecycleDelegate(this);
        }
        return lifecycleDelegate;
    }

    @Override
    public int getScalingMode() {
        return scalingMode;
    }

    @Override
    public void setScalingMode(@ScalingMode int scalingMode) {
        // A relayout is requested only on a change, so that onMeasure applies the new mode.
        if (this.scalingMode != scalingMode) {
            this.scalingMode = scalingMode;
            if (surfaceView != null) {
                surfaceView.requestLayout();
            }
        }
    }

    public void setSurfaceType(@SurfaceType int surfaceType) {
        // A new type affects only the next createSurface; an existing surface stays until
        // removeSurface drops it.
        if (surfaceType != SURFACE_SURFACE_VIEW && surfaceType != SURFACE_TEXTURE_VIEW) {
            throw new IllegalArgumentException(surfaceType + " is not a valid surface type!");
        }
        this.surfaceType = surfaceType;
    }

    protected void createSurface() {
        // Idempotent: while a surface view exists, prepareSurface does nothing.
        if (surfaceView != null) {
            return;
        }
        if (surfaceType == SURFACE_TEXTURE_VIEW) {
            createTextureView();
        } else {
            createSurfaceView();
        }
    }

    @Override
    public void removeSurface() {
        // Clears the controller before releasing the Surface, then unregisters the callbacks so
        // the detached view no longer updates this view's fields, then removes it from the
        // container.
        if (surfaceView != null) {
            if (surface != null) {
                if (playerController != null) {
                    playerController.setSurface(null);
                }
                surface.release();
                surface = null;
            }
            if (surfaceView instanceof SurfaceView) {
                ((SurfaceView)surfaceView).getHolder().removeCallback(surfaceHolderCallback);
            } else if (surfaceView instanceof TextureView) {
                ((TextureView)surfaceView).setSurfaceTextureListener(null);
            }
            videoContainer.removeView(surfaceView);
            surfaceView = null;
        }
    }

    public void setSurfaceVisibility(boolean visible) {
        // Hides only through measureSize's 0x0 result; the relayout applies it when a surface
        // exists.
        surfaceHidden = !visible;
        if (surfaceView != null) {
            surfaceView.requestLayout();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the view keeps its layout space.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void prepareSurface() {
        createSurface();
    }

    @Override
    @NonNull
    public ViewGroup getVideoView() {
        return videoContainer;
    }

    /**
     * Allows to retrieve a dynamic component that was created by a {@link PlayerViewPlugin}.
     *
     * @param clazz the id of the component, as returned by its {@code id()}
     * @param <T>   A type of specific component that was created from the given {@link PlayerViewPlugin}
     * @return The {@link com.branovex.android.player.PlayerViewPlugin.PlayerViewComponent} with the given id, or null
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getComponent(Class<T> clazz) {
        // Returns null when the proxy was never created, as in edit mode.
        if (playerViewPluginProxy == null) {
            return null;
        }
        // Matches on each component's id(), not on the map key, which is the plugin's class; the
        // first equal id wins.
        for (Map.Entry<Class, PlayerViewPlugin.PlayerViewComponent> entry : playerViewPluginProxy.getPlugins().entrySet()) {
            Class id = entry.getValue().id();
            if (id != null && id.equals(clazz)) {
                return (T) entry.getValue();
            }
        }
        return null;
    }

    /**
     * Allows to retrieve a dynamic component View using its id.
     *
     * @param id the id of the view to find
     * @return The {@link View} to be returned if present
     */
    @Nullable
    public View getComponentView(@IdRes int id) {
        // Linear scan that returns the first view with the id, or null when none matches.
        for (View componentView : componentViews) {
            if (componentView.getId() == id) {
                return componentView;
            }
        }
        return null;
    }

    @Override
    @NonNull
    public ViewGroup getRootView() {
        // Overrides View.getRootView to return this player view instead of the top of the window's
        // hierarchy.
        return this;
    }

    /**
     * Set only by the four-argument constructor, then passed to each controller attached
     * afterwards.
     */
    private boolean disableAnalytics;

    private final AbstractPlayerListener videoSizeChangeListener = new AbstractPlayerListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
            // Display aspect is width times pixel aspect over height; for 720x576 with pixel ratio
            // 1.422 it is 1024/576 = 1.778, and a height of 0 falls back to 1.
            PlayerView.this.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While an ad is playing and no child holds focus, the view takes focus itself before
        // dispatching the key.
        if (playerController != null && playerController.getAdInterface().isPlaying() && getFocusedChild() == null) {
            requestFocus();
        }
        return super.dispatchKeyEvent(event);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr, boolean noTests) {
        this(context, attrs, defStyleAttr);
        // The flag is inverted: passing false for noTests disables analytics for controllers
        // attached later.
        disableAnalytics = !noTests;
    }
}
