package tv.accedo.telstratv.ui.behavior;

/**
 * Used by the custom recycler view layout managers of {@link OverScrollAwareLinearLayoutManager}
 * and {@link OverScrollAwareGridLayoutManager} in order to listen for over scroll events, this
 * listens for the distance of the end of the scroll and allow for more specific logic for a call
 * of over scroll actions.
 */
public interface RecyclerViewOverScrollListener {

    /**
     * To be used for retrieval of an over scroll event on either a recycler view that acts
     * as a {@link OverScrollAwareLinearLayoutManager} or {@link OverScrollAwareGridLayoutManager},
     * to implement logic which uses the over scroll distance.
     *
     * @param overScrollDistance The distance that was scrolled when the end of the view occurs.
     */
    void onOverScroll(int overScrollDistance);
}
