/*
 * A process-wide single slot holding the parts of a built EPG, kept for reuse for ten minutes: the
 * data source, adapter, data manager and layout manager. save replaces the slot and stamps the
 * creation time. get returns the slot only while it is younger than CACHE_VALID_PERIOD and returns
 * null otherwise. An expired entry stays referenced until the next save. None of this is
 * synchronized.
 */
package tv.accedo.telstratv.ui.widget.epg;

import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.ui.widget.epg.adapter.EpgAdapter;

public class EpgCache {

    private static final long CACHE_VALID_PERIOD = TimeUnit.MINUTES.toMillis(10);

    private long createdTime;

    private TTVEpgDataSource dataSource;

    private EpgAdapter epgAdapter;

    private EpgDataManager dataManager;

    private EpgLayoutManager layoutManager;

    /**
     * The one shared instance. It is null until the first save.
     */
    private static EpgCache cache;

    public static void save (TTVEpgDataSource dataSource, EpgAdapter epgAdapter, EpgDataManager dataManager, EpgLayoutManager layoutManager){
        cache = new EpgCache();
        cache.dataSource = dataSource;
        cache.epgAdapter = epgAdapter;
        cache.dataManager = dataManager;
        cache.layoutManager = layoutManager;
        cache.createdTime = System.currentTimeMillis();
    }

    public static EpgCache get (){
        // Saved at t, a call at t plus 9m59s returns the cache, while a call at t plus 10m returns
        // null, because the comparison is strict.
        if (cache != null && System.currentTimeMillis() - cache.createdTime < CACHE_VALID_PERIOD){
            return cache;
        }
        return null;
    }


    public TTVEpgDataSource getDataSource() {
        return dataSource;
    }

    public EpgAdapter getEpgAdapter() {
        return epgAdapter;
    }

    public EpgDataManager getDataManager() {
        return dataManager;
    }

    public EpgLayoutManager getLayoutManager() {
        return layoutManager;
    }
}
