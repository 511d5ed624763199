/*
 * Fetches configuration and content from the CMS: feature toggles, the update notice, the postcode
 * mapping, help items and offers. Each lookup is a GET whose body BaseService.parse turns into a
 * model, so an HTTP failure arrives as a ServiceException carrying the status code. The postcode
 * and help lookups turn a null parse result into an empty collection. The help lookups share
 * retrieveHelpSection, which sends one request per section.
 */
package tv.accedo.telstratv.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.core.ParamsBuilder;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.AppFeatures;
import tv.accedo.telstratv.model.DeviceSpec;
import tv.accedo.telstratv.model.Help;
import tv.accedo.telstratv.model.OffersResponse;
import tv.accedo.telstratv.model.PostcodeMappingResponse;
import tv.accedo.telstratv.model.UpdateResponse;
import tv.accedo.telstratv.service.contract.CmsService;

/**
 * CMS service: feature toggles, update notice, postcode mapping, help pages and the offers page.
 */
public class CmsServiceImpl extends BaseService implements CmsService {

    /**
     * Values for the "section" query parameter of the help endpoint.
     */
    private static final String SECTION_APP = "app";
    private static final String SECTION_BOX_OFFICE = "boxoffice";
    private static final String SECTION_TV = "tv";

    @Override
    public AppFeatures retrieveFeatureList() throws ServiceException {
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.CMS_FEATURES)), AppFeatures.class);
    }

    @Override
    public UpdateResponse retrieveUpdate(Context context) throws ServiceException {
        // Sends the platform and the app's version name so the CMS can decide whether an update
        // notice applies.
        ParamsBuilder params = new ParamsBuilder()
                .addParameter("platform", "android")
                .addParameter("version", new DeviceSpec(context).getVersionName());
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.CMS_UPDATE), params.build()), UpdateResponse.class);
    }

    @Override
    public Map<String, String> retrievePostcodeMapping() throws ServiceException {
        PostcodeMappingResponse response = parse(apiClient().get(EndpointConstants.url(EndpointConstants.CMS_POSTCODES)),
                PostcodeMappingResponse.class);
        // Gson returns null for an empty body, and that case becomes an empty map rather than
        // null.
        return response == null ? new HashMap<String, String>() : response.getMap();
    }

    @Override
    public List<Help> retrieveHelpItems(Context context) throws ServiceException {
        // The context is not used, and a null section adds no filter, so items from every section
        // come back in one list.
        return retrieveHelpSection(null);
    }

    @Override
    public Map<Integer, List<Help>> retrieveHelpItemSections(Context context) throws ServiceException {
        // Three separate requests, run one after another and keyed by the string resource of each
        // heading. A failure in any of them throws, and the sections already fetched are dropped.
        // HashMap iteration does not follow insertion order.
        Map<Integer, List<Help>> sections = new HashMap<>();
        sections.put(R.string.help_telstra_tv_app, retrieveHelpSection(SECTION_APP));
        sections.put(R.string.help_telstra_tv_box_office, retrieveHelpSection(SECTION_BOX_OFFICE));
        sections.put(R.string.help_telstra_tv, retrieveHelpSection(SECTION_TV));
        return sections;
    }

    /**
     * @param section one help section, or null for the items of every section
     */
    private List<Help> retrieveHelpSection(String section) throws ServiceException {
        ParamsBuilder params = new ParamsBuilder();
        // Without a section the request carries no "section" parameter.
        if (section != null) {
            params.addParameter("section", section);
        }
        Help[] items = parse(apiClient().get(EndpointConstants.url(EndpointConstants.CMS_HELP), params.build()), Help[].class);
        // Copies into an ArrayList because Arrays.asList is fixed-size, so callers can add or
        // remove items. A null result becomes an empty list.
        return items == null ? new ArrayList<Help>() : new ArrayList<>(Arrays.asList(items));
    }

    @Override
    public OffersResponse retrieveOffers(Context context) throws ServiceException {
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.CMS_OFFERS)), OffersResponse.class);
    }
}
