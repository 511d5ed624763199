/*
 * Fetches partner logo descriptions by URL, keeps them in memory, and picks one of their 1x, 2x or
 * 3x logo URLs for a screen density. loadLogoResponse checks a 25-entry LRU cache through the
 * singleton. On a miss it runs a ServiceTask that downloads the URL with ApiClient and parses it
 * with ApiGsonParser. On success the result is cached before the listener is called, and on error
 * the listener is not called. The static selectors are independent of the cache and branch on
 * densityDpi thresholds and the compact flag.
 */
package tv.accedo.telstratv.util;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;

import tv.accedo.telstratv.core.ApiClient;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceResponse;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.LogoResponse;
import tv.accedo.telstratv.parser.ApiGsonParser;

public class LogoUrlCache {
    /**
     * With LruCache's default sizeOf, each entry counts as 1, so the limit is 25 responses.
     */
    private LruCache<String, LogoResponse> mMemoryCache = new LruCache<String, LogoResponse>(25);
    private static LogoUrlCache instance;

    /**
     * Lazily created with double-checked locking on the class object.
     */
    public static LogoUrlCache getInstance() {
        if (instance == null) {
            synchronized (LogoUrlCache.class) {
                if (instance == null) {
                    instance = new LogoUrlCache();
                }
            }
        }
        return instance;
    }

    /**
     * On a hit the listener is called immediately on the caller's thread; on a miss it is called
     * later from the task's success callback. Two misses for the same URL each start their own
     * request.
     */
    public void loadLogoResponse(final String url, LogoResponseListener listener) {
        final LogoResponse response = mMemoryCache.get(url);
        if (response != null) {
            listener.onLogoResponseReady(response);
        } else {
            getLogoResponseFromNetwork(url, listener);
        }
    }

    private void getLogoResponseFromNetwork(final String url, final LogoResponseListener logoResponseListener) {
        new ServiceTask<LogoResponse>(new ServiceCallback<LogoResponse>() {
            @Override
            public void onSuccess(LogoResponse result) {
                // Cached before notifying, so any lookup the listener makes for this URL is a hit.
                mMemoryCache.put(url, result);
                logoResponseListener.onLogoResponseReady(result);
            }

            @Override
            public void onError(ServiceException e) {

            }
        }) {
            @Override
            public LogoResponse call() throws ServiceException {
                // Runs inside the ServiceTask. A ServiceException from the request or the parse
                // goes to onError.
                ServiceResponse serviceResponse = ApiClient.getInstance().get(url);
                return ApiGsonParser.getInstance().fromJson(serviceResponse, LogoResponse.class);
            }
        }.executeAndReturn();
    }

    /**
     * Non-compact layouts use 1x up to DENSITY_HIGH (240), 2x up to DENSITY_XHIGH (320), and
     * otherwise 3x, or 2x when 3x is empty. For example, 480 dpi gives 3x. Compact layouts use 2x
     * up to 240 and otherwise 3x.
     */
    public static String getTopLogoUrl(LogoResponse response, boolean compact, int densityDpi) {
        if (!compact) {
            if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                return response.getPartnerLogo1x();
            } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
                return response.getPartnerLogo2x();
            } else {
                if (TextUtils.isEmpty(response.getPartnerLogo3x())) {
                    return response.getPartnerLogo2x();
                } else {
                    return response.getPartnerLogo3x();
                }
            }
        } else {
            if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                return response.getPartnerLogo2x();
            } else {
                return response.getPartnerLogo3x();
            }
        }
    }

    /**
     * The same as getTopLogoUrl, except that the non-compact 2x band reaches DENSITY_XXHIGH (480).
     * So 480 dpi gives 2x, 640 gives 3x, and there is no empty-3x fallback.
     */
    public static String getBannerLogoUrl(LogoResponse response, boolean compact, int densityDpi) {
        if (!compact) {
            if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                return response.getPartnerLogo1x();
            } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
                return response.getPartnerLogo2x();
            } else {
                return response.getPartnerLogo3x();
            }
        } else {
            if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                return response.getPartnerLogo2x();
            } else {
                return response.getPartnerLogo3x();
            }
        }
    }

    /**
     * Always returns the 1x logo, whatever the compact flag and density.
     */
    public static String getSearchLogoUrl(LogoResponse response, boolean compact, int densityDpi) {
        return response.getPartnerLogo1x();
    }

    /**
     * Each density band has its own order and takes the first non-empty URL. Up to 240: 1x, 2x,
     * 3x. Up to 320: 2x, 3x, 1x. Higher: 3x, 2x, 1x. If all three are empty, the last one in the
     * band's order is returned.
     */
    public static String getOfferLogoUrl(LogoResponse response, boolean compact, int densityDpi) {

        boolean has1xLogo = !TextUtils.isEmpty(response.getPartnerLogo1x());
        boolean has2xLogo = !TextUtils.isEmpty(response.getPartnerLogo2x());
        boolean has3xLogo = !TextUtils.isEmpty(response.getPartnerLogo3x());

        if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            if (has1xLogo) {
                return response.getPartnerLogo1x();
            } else if (has2xLogo) {
                return response.getPartnerLogo2x();
            } else {
                return response.getPartnerLogo3x();
            }

        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            if (has2xLogo) {
                return response.getPartnerLogo2x();
            } else if (has3xLogo) {
                return response.getPartnerLogo3x();
            } else {
                return response.getPartnerLogo1x();
            }
        } else {
            if (has3xLogo) {
                return response.getPartnerLogo3x();
            } else if (has2xLogo) {
                return response.getPartnerLogo2x();
            } else {
                return response.getPartnerLogo1x();
            }
        }
    }

    public interface LogoResponseListener {
        void onLogoResponseReady(LogoResponse response);
    }

}
