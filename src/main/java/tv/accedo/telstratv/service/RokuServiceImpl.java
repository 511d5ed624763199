package tv.accedo.telstratv.service;

import android.content.Context;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.core.ParamsBuilder;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.App;
import tv.accedo.telstratv.model.Apps;
import tv.accedo.telstratv.model.DeviceInfo;
import tv.accedo.telstratv.service.contract.RokuService;

/**
 * External Control Protocol (ECP) of the box: plain HTTP to the box's location, e.g.
 * "http://192.168.1.20:8060/". Commands are POSTs, queries GETs answered in XML.
 */
public class RokuServiceImpl extends BaseService implements RokuService {

    @Override
    public void launchApp(Context context, String location, App app) throws ServiceException {
        post(location, EndpointConstants.ECP_LAUNCH + app.getId());
    }

    @Override
    public void installApp(Context context, String location, App app) throws ServiceException {
        post(location, EndpointConstants.ECP_INSTALL + app.getId());
    }

    /**
     * The key goes into the path as given: callers send a literal key ("Lit_" and a character)
     * with its character already URL-encoded, e.g. "Lit_%3F", and a space as "Lit_+".
     */
    @Override
    public void keyPress(Context context, String location, String key) throws ServiceException {
        post(location, EndpointConstants.ECP_KEYPRESS + key);
    }

    @Override
    public Apps queryApps(Context context, String location) throws ServiceException {
        return readXml(Apps.class, get(location, EndpointConstants.ECP_QUERY_APPS));
    }

    @Override
    public App queryActiveApp(Context context, String location) throws ServiceException {
        return readXml(ActiveApp.class, get(location, EndpointConstants.ECP_QUERY_ACTIVE_APP)).app;
    }

    /**
     * Succeeds when the box answers at its location.
     */
    @Override
    public void ping(Context context, String location) throws ServiceException {
        body(apiClient().get(location));
    }

    @Override
    public DeviceInfo queryDeviceInfo(Context context, String location) throws ServiceException {
        return readXml(DeviceInfo.class, get(location, EndpointConstants.ECP_QUERY_DEVICE_INFO));
    }

    /**
     * @param query an ECP path with its query, e.g. a deep link "launch/12?contentId=..."
     */
    @Override
    public void launchQuery(Context context, String location, String query) throws ServiceException {
        post(location, query.startsWith("/") ? query.substring(1) : query);
    }

    /**
     * Tunes the box's live TV to the channel.
     *
     * @param programId the channel number (LCN)
     */
    @Override
    public void playProgramOnTTVSupportsLiveTV(Context context, String location, String programId) throws ServiceException {
        ParamsBuilder params = new ParamsBuilder().addParameter("ch", programId);
        body(apiClient().post(ecpUrl(location, EndpointConstants.ECP_LIVE_TV_CHANNEL), null, params.build(), (String) null));
    }

    private void post(String location, String path) throws ServiceException {
        body(apiClient().post(ecpUrl(location, path), null, null, (String) null));
    }

    private String get(String location, String path) throws ServiceException {
        return body(apiClient().get(ecpUrl(location, path)));
    }

    private static String ecpUrl(String location, String path) {
        return (location.endsWith("/") ? location : location + "/") + path;
    }

    private static <T> T readXml(Class<T> type, String xml) throws ServiceException {
        try {
            return new Persister().read(type, xml, false);
        } catch (Exception e) {
            throw new ServiceException(ServiceException.INVALID_RESPONSE, e);
        }
    }

    /**
     * Answer of query/active-app: the app in the foreground.
     */
    @Root(name = "active-app", strict = false)
    static class ActiveApp {
        @Element(name = "app", required = false)
        App app;
    }
}
