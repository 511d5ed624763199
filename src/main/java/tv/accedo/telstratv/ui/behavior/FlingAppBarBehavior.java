package tv.accedo.telstratv.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

/**
 * A custom behaviour class that extends AppBarBehavior to be able to watch on when a fling is called,
 * and the direction of an attached views scrolling.
 *
 * When the attached scrolling view reaches its top after a fling, the app bar is expanded manually.
 *
 * @see AppBarLayout.Behavior
 */
public final class FlingAppBarBehavior extends AppBarLayout.Behavior
        implements RecyclerViewOverScrollListener, NestedScrollView.OnScrollChangeListener {

    /**
     * Set on every pre-scroll from the sign of dy, so a fling only attaches a listener when the
     * last drag before it moved toward the top.
     */
    private boolean isScrollDownwards;
    private WeakReference<AppBarLayout> mAppBarLayoutRef;
    /**
     * Held as Object because the grid and linear managers share no common type with
     * setOverScrollListener. Weak, so this behavior does not keep a removed list or app bar from
     * being collected.
     */
    private WeakReference<Object> mLayoutManagerRef;

    /**
     * Default constructor.
     */
    public FlingAppBarBehavior() {
        super();
    }

    /**
     * Default constructor when inflating this class from an XML layout.
     *
     * @param context   The application context.
     * @param attrs     The attribute set handed from the XML layout.
     */
    public FlingAppBarBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(final CoordinatorLayout coordinatorLayout,
                                 final AppBarLayout child,
                                 final View target,
                                 final float velocityX,
                                 final float velocityY,
                                 final boolean consumed) {

        // Only listen for changes on a scroll down fling, as expanding the app bar is only useful for this use case.
        if (this.isScrollDownwards) {
            // Only the two over-scroll aware managers can report reaching the top. Any other
            // layout manager gets no listener, and only the default fling handling applies.
            if (target instanceof RecyclerView) {
                // Attach the listener based if it's Grid or List view check
                RecyclerView recyclerView = (RecyclerView) target;
                if (recyclerView.getLayoutManager() instanceof OverScrollAwareGridLayoutManager) {
                    OverScrollAwareGridLayoutManager overScrollAwareGridLayoutManager = (OverScrollAwareGridLayoutManager) recyclerView.getLayoutManager();
                    overScrollAwareGridLayoutManager.setOverScrollListener(this);
                    mLayoutManagerRef = new WeakReference<Object>(overScrollAwareGridLayoutManager);
                    mAppBarLayoutRef = new WeakReference<>(child);
                } else if (recyclerView.getLayoutManager() instanceof OverScrollAwareLinearLayoutManager) {
                    OverScrollAwareLinearLayoutManager overScrollAwareLinearLayoutManager = (OverScrollAwareLinearLayoutManager) recyclerView.getLayoutManager();
                    overScrollAwareLinearLayoutManager.setOverScrollListener(this);
                    mLayoutManagerRef = new WeakReference<Object>(overScrollAwareLinearLayoutManager);
                    mAppBarLayoutRef = new WeakReference<>(child);
                }
            } else if (target instanceof NestedScrollView) {
                NestedScrollView nestedScrollView = (NestedScrollView) target;
                // A NestedScrollView holds one scroll change listener, so this replaces any
                // listener set on it elsewhere.
                nestedScrollView.setOnScrollChangeListener(this);
                mAppBarLayoutRef = new WeakReference<>(child);
            }
        }

        // The default fling handling runs whether or not a listener was attached.
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout,
                                  final AppBarLayout child,
                                  final View target,
                                  final int dx,
                                  final int dy,
                                  final int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // A negative dy drags the content toward its top. A dy of 0 counts as not downwards.
        this.isScrollDownwards = (dy < 0);

        // On a new scroll in this direction, detach any listener attached by a previous fling;
        // a follow up fling will attach the listener anew
        if (this.isScrollDownwards) {
            if (target instanceof RecyclerView) {
                // Only the manager stored by the last fling is detached. The target's current
                // layout manager is not checked against it.
                if (isReferenceValid(this.mLayoutManagerRef)) {
                    if (this.mLayoutManagerRef.get() instanceof OverScrollAwareGridLayoutManager) {
                        ((OverScrollAwareGridLayoutManager) this.mLayoutManagerRef.get()).setOverScrollListener(null);
                    } else if (this.mLayoutManagerRef.get() instanceof OverScrollAwareLinearLayoutManager) {
                        ((OverScrollAwareLinearLayoutManager) this.mLayoutManagerRef.get()).setOverScrollListener(null);
                    }
                }
            } else if (target instanceof NestedScrollView) {
                NestedScrollView nestedScrollView = (NestedScrollView) target;
                nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            }
        }
    }

    /**
     * Receives dy minus consumed dy from the layout managers. For example, a request of -40 with
     * -25 consumed reports -15. The listener stays attached after expanding until the next
     * downward pre-scroll detaches it.
     */
    @Override
    public void onOverScroll(int overScrollDistance) {
        // A negative distance means the recycler view hit its top edge
        if (overScrollDistance < 0) {
            if (isReferenceValid(this.mAppBarLayoutRef)) {
                this.mAppBarLayoutRef.get().setExpanded(true, true);
            }
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Expand once the scroll view is back at its top
        if (scrollY <= 0) {
            if (isReferenceValid(this.mAppBarLayoutRef)) {
                this.mAppBarLayoutRef.get().setExpanded(true, true);
                // Detached only after the app bar was actually expanded, so later scrolls at the
                // top do not expand it again. If the app bar is gone, the listener stays attached.
                v.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            }
        }
    }

    /**
     * To check if the reference being used is not null and still in memory.
     *
     * @param reference The WeakReference to check.
     * @return True if reference is still in memory and not null.
     */
    private boolean isReferenceValid(WeakReference reference) {
        return (reference != null && reference.get() != null);
    }
}
