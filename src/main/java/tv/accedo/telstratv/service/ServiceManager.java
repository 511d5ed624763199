/*
 * Each service is built once, eagerly, when the class initialises, and every getter returns that
 * same object on each call. Services that keep state are therefore shared by all callers; the
 * near-field voice service, for example, holds its open event stream and listener in fields.
 */
package tv.accedo.telstratv.service;

import tv.accedo.telstratv.service.contract.CmsScreenService;
import tv.accedo.telstratv.service.contract.CmsService;
import tv.accedo.telstratv.service.contract.EpgService;
import tv.accedo.telstratv.service.contract.FeedService;
import tv.accedo.telstratv.service.contract.LoginService;
import tv.accedo.telstratv.service.contract.NearFieldVoiceService;
import tv.accedo.telstratv.service.contract.RokuService;
import tv.accedo.telstratv.service.contract.UserService;

/**
 * Hands out the one instance of each service.
 */
public final class ServiceManager {

    /**
     * The eight fields are created in declaration order during class initialisation, so each
     * implementation's constructor runs on the first use of ServiceManager.
     */
    private static final CmsService cmsService = new CmsServiceImpl();
    private static final CmsScreenService cmsScreenService = new CmsScreenServiceImpl();
    private static final EpgService epgService = new EpgServiceImpl();
    private static final FeedService feedService = new FeedServiceImpl();
    private static final LoginService loginService = new LoginServiceImpl();
    private static final UserService userService = new UserServiceImpl();
    private static final RokuService rokuService = new RokuServiceImpl();
    /**
     * All callers share one voice instance, so a second stream opened through it replaces the
     * stored listener and stream of the first.
     */
    private static final NearFieldVoiceService nearFieldVoiceService = new NearFieldVoiceServiceImpl();

    /**
     * The private constructor leaves the static getters as the only way in.
     */
    private ServiceManager() {
    }

    public static CmsService getCmsService() {
        return cmsService;
    }

    public static CmsScreenService getCmsScreenService() {
        return cmsScreenService;
    }

    public static EpgService getEpgService() {
        return epgService;
    }

    public static FeedService getFeedService() {
        return feedService;
    }

    public static LoginService getLoginService() {
        return loginService;
    }

    public static UserService getUserService() {
        return userService;
    }

    public static RokuService getRokuService() {
        return rokuService;
    }

    public static NearFieldVoiceService getNearFieldVoiceService() {
        return nearFieldVoiceService;
    }
}
