/*
 * Fetches one CMS carousel or screen by its id with a GET and parses the body through
 * BaseService.parse. A status outside 200-299 is thrown as a ServiceException with the HTTP code,
 * and a body Gson cannot read is thrown with INVALID_RESPONSE.
 */
package tv.accedo.telstratv.service;

import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.model.appcms.CmsScreen;
import tv.accedo.telstratv.service.contract.CmsScreenService;

/**
 * CMS screens and carousels, looked up by their alias.
 */
public class CmsScreenServiceImpl extends BaseService implements CmsScreenService {

    @Override
    public CmsCarousel retrieveCmsCarousel(String blockId) throws ServiceException {
        // blockId goes to ApiClient.get as its second argument, after the endpoint URL.
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.CMS_CAROUSELS), blockId), CmsCarousel.class);
    }

    @Override
    public CmsScreen retrieveCmsScreen(String blockId) throws ServiceException {
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.CMS_SCREENS), blockId), CmsScreen.class);
    }
}
