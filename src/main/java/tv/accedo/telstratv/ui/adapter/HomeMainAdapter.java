/*
 * Builds the home screen list adapter on the generic recycler adapter by registering three view
 * holder helpers, for the hero item, carousel containers and live carousels. One listener object
 * that implements all three helpers' callbacks is handed to each of them.
 */
package tv.accedo.telstratv.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.ui.general.GeneralRecyclerViewAdapter;
import tv.accedo.telstratv.ui.general.vhh.CarouselContainerViewHolderHelper;
import tv.accedo.telstratv.ui.general.vhh.HomeHeroViewHolderHelper;
import tv.accedo.telstratv.ui.general.vhh.LiveCarouselViewHolderHelper;

public class HomeMainAdapter extends GeneralRecyclerViewAdapter<CmsCarousel> {
    private RecyclerView.RecycledViewPool mRecycledViewPool;

    public HomeMainAdapter(List<CmsCarousel> pCarousels, HomeMainListener pListener) {
        super(pCarousels);
        mRecycledViewPool = new RecyclerView.RecycledViewPool();
        addItemStyles(new HomeHeroViewHolderHelper(pListener));
        // Only the carousel container helper receives the pool, which is created once per adapter
        // instance.
        addItemStyles(new CarouselContainerViewHolderHelper(pListener, mRecycledViewPool));
        addItemStyles(new LiveCarouselViewHolderHelper(pListener));
    }

    public interface HomeMainListener extends CarouselContainerViewHolderHelper.OnCarouselItemClickListener, LiveCarouselViewHolderHelper.OnLiveTvClickListener, HomeHeroViewHolderHelper.HomeHeroClickListener {

    }

}
