package tv.accedo.telstratv.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Acts as a delegate to the default {@link GridLayoutManager}, to allow for the capability of
 * calling back when the vertical scroll distance reached zero. This callback can be used for more
 * specific logic than the on scroll change counter part.
 *
 * @see GridLayoutManager
 */
public class OverScrollAwareGridLayoutManager extends GridLayoutManager {

    /**
     * Null means no callback. FlingAppBarBehavior sets this on a downward fling and clears it with
     * null on the next downward pre-scroll.
     */
    private RecyclerViewOverScrollListener mListener;

    /**
     * Constructor of this class, which is used when inflating a layout from an XML list. This
     * takes in the spans in the recycler view attribute set.
     *
     * @param context           The application context.
     * @param attrs             The list of attributes in the recycler view.
     * @param defStyleAttr      The style configuration integer.
     * @param defStyleRes       The Xml style identifier for this classes base style.
     */
    public OverScrollAwareGridLayoutManager(final Context context,
                                            final AttributeSet attrs,
                                            final int defStyleAttr,
                                            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Constructor of this class, which takes in the span count for the internal logic of this
     * class to use in the recycler view.
     *
     * @param context       The application context.
     * @param spanCount     The number of spans used for the recycler view.
     */
    public OverScrollAwareGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
    }

    /**
     * Constructor of this class, which takes in the span count, orientation of the recycler view
     * and if we should reverse the layout of items.
     *
     * @param context           The application context.
     * @param spanCount         The number of spans in the recycler view.
     * @param orientation       The orientation of the recycler view.
     * @param reverseLayout     If we should reverse the layout of items in the view.
     */
    public OverScrollAwareGridLayoutManager(final Context context,
                                            final int spanCount,
                                            final int orientation,
                                            final boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * To set the custom recycler view over scroll listener that is called when a scroll is at zero's
     * point can be triggered.
     *
     * @param listener      The listener to be implemented outside of this class.
     */
    public void setOverScrollListener(RecyclerViewOverScrollListener listener) {
        this.mListener = listener;
    }

    /**
     * Reports the part of dy the list could not use because it hit an edge. For example, dy -50
     * with only -20 consumed at the top reports -30. A positive remainder means the bottom edge
     * was hit. Horizontal scrolling goes through scrollHorizontallyBy and is never reported.
     */
    @Override
    public int scrollVerticallyBy(final int dy,
                                  final RecyclerView.Recycler recycler,
                                  final RecyclerView.State state) {
        // The base scroll must run first, because its result is both the reported difference's
        // input and the value returned unchanged.
        int consumedDy = super.scrollVerticallyBy(dy, recycler, state);

        // Equal values mean the whole distance was used, so no event fires. With no listener set,
        // nothing is reported.
        if (dy != consumedDy && this.mListener != null) {
            this.mListener.onOverScroll(dy - consumedDy);
        }

        return consumedDy;
    }
}
