/*
 * Builds the library screen adapter on the generic recycler adapter by registering a movie
 * carousel helper and a TV carousel helper, both driven by the same listener.
 */
package tv.accedo.telstratv.ui.adapter;

import java.util.List;

import tv.accedo.telstratv.model.bo.MyLibraryCarousel;
import tv.accedo.telstratv.ui.general.GeneralRecyclerViewAdapter;
import tv.accedo.telstratv.ui.general.vhh.LibraryMovieCarouselHelper;
import tv.accedo.telstratv.ui.general.vhh.LibraryTvCarouselHelper;

public class LibraryMainAdapter extends GeneralRecyclerViewAdapter<MyLibraryCarousel> {
    public LibraryMainAdapter(List<MyLibraryCarousel> pCarousels, LibraryCarouselListener pListener) {
        super(pCarousels);
        addItemStyles(new LibraryMovieCarouselHelper(pListener));
        addItemStyles(new LibraryTvCarouselHelper(pListener));
    }

    /**
     * Combines both helpers' click callbacks so that a single object can serve both registrations.
     */
    public interface LibraryCarouselListener extends LibraryMovieCarouselHelper.MovieItemClickListener, LibraryTvCarouselHelper.TvItemClickListener {

    }
}
