package tv.accedo.telstratv.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Acts as a delegate to the default {@link LinearLayoutManager}, to allow for the capability of
 * calling back when the vertical scroll distance reached zero. This callback can be used for more
 * specific logic than the on scroll change counter part.
 *
 * @see LinearLayoutManager
 */
public class OverScrollAwareLinearLayoutManager extends LinearLayoutManager {

    /**
     * Null means no callback. It is set and cleared by FlingAppBarBehavior.
     */
    private RecyclerViewOverScrollListener mListener;

    /**
     * Constructor of this class used for specifying the context in which this layout manager is
     * to be used for.
     *
     * @param context       The application context.
     */
    public OverScrollAwareLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Constructor of this class used for specifying the context in which this layout manager is
     * to be used for, and the orientation based of the classes constants of the parent.
     *
     * @param context       The application context.
     * @param orientation   The orientation of the linear layout. Use the values of Horizontal or Vertical.
     * @param reverseLayout To reverse the X/Y position of the layout.
     */
    public OverScrollAwareLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Constructor of this class which is used when inflating a layout from an XML list. This
     * takes in the spans in the recycler view attribute set.
     *
     * @param context           The application context.
     * @param attrs             The list of attributes in the recycler view.
     * @param defStyleAttr      The style configuration integer.
     * @param defStyleRes       The Xml style identifier for this classes base style.
     */
    public OverScrollAwareLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
     * Same rule as the grid manager: only unused distance is reported. For example, dy 30 with 10
     * consumed at the bottom reports 20.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumedDy = super.scrollVerticallyBy(dy, recycler, state);

        // No event fires when the scroll was fully consumed or no listener is set.
        if (dy != consumedDy && this.mListener != null) {
            this.mListener.onOverScroll(dy - consumedDy);
        }

        return consumedDy;
    }
}
