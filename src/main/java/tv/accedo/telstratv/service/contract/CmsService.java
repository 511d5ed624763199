package tv.accedo.telstratv.service.contract;

import android.content.Context;

import java.util.List;
import java.util.Map;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.AppFeatures;
import tv.accedo.telstratv.model.Help;
import tv.accedo.telstratv.model.OffersResponse;
import tv.accedo.telstratv.model.UpdateResponse;

/**
 * Service definition to retrieve the Cms Item list
 */
public interface CmsService {

    /**
     * Method to retrieve the feature list defined in the Cms
     *
     * @return Feature List.
     * @throws ServiceException when the response not able to convert to feature list object.
     */
    AppFeatures retrieveFeatureList() throws ServiceException;


    /**
     * Method to retrieve the update details.
     *
     * @param context Application context
     * @return Update response
     * @throws ServiceException In case any HTTP error Server Side.
     */
    UpdateResponse retrieveUpdate(Context context) throws ServiceException;


    /**
     * Retrieve the postcode mapping from the cms services.
     *
     * @return Postcode mapping.
     * @throws ServiceException In case any HTTP error Server Side.
     */
    Map<String, String> retrievePostcodeMapping() throws ServiceException;


    /**
     * Method to retrieve the Help Section items.
     *
     * @return List of Help items.
     * @throws ServiceException In case any HTTP error Server Side.
     */
    List<Help> retrieveHelpItems(Context context) throws ServiceException;


    /**
     * Method to retrieve the Help Section items from cms and fold into sections.
     *
     * @return Map of Help items into sections.
     * @throws ServiceException In case any HTTP error Server Side.
     */
    Map<Integer, List<Help>> retrieveHelpItemSections(Context context) throws ServiceException;


    /**
     * Method to retrieve the offers.
     *
     * @param context   Application context
     * @return          Offer response
     * @throws ServiceException
     */
    OffersResponse retrieveOffers(Context context) throws ServiceException;
}
