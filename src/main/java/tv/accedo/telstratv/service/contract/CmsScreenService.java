package tv.accedo.telstratv.service.contract;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.model.appcms.CmsScreen;

/**
 * Service definition to retrieve DRAMA/NON-DRAMA Items
 */
public interface CmsScreenService {

    /**
     * Method to retrieve the CMS Carousel for the given block
     *
     * @param blockId   Block Id to get the Carousal Details
     * @return          Cms Carousel details
     */
    CmsCarousel retrieveCmsCarousel(String blockId) throws ServiceException;


    /**
     * Method to retrieve the CMS Screen for the given block
     *
     * @param blockId   Block Id to get the Screen Details
     * @return          Cms Screen details
     */
    CmsScreen retrieveCmsScreen(String blockId) throws ServiceException;
}
