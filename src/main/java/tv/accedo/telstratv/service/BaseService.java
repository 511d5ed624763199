package tv.accedo.telstratv.service;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tv.accedo.telstratv.core.ApiClient;
import tv.accedo.telstratv.core.ServiceResponse;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.parser.ApiGsonParser;

/**
 * Shared plumbing of the service implementations: bearer headers, status checks and parsing.
 * A response outside 200-299 is thrown as a ServiceException whose error code is the HTTP status,
 * which is how the callers tell a 401 (expired session), 400 or 404 apart.
 */
abstract class BaseService {

    protected ApiClient apiClient() {
        return ApiClient.getInstance();
    }

    protected ApiGsonParser parser() {
        return ApiGsonParser.getInstance();
    }

    protected static Map<String, String> bearer(String token) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    protected <T> T parse(ServiceResponse<String> response, Class<T> clazz) throws ServiceException {
        return parser().fromJson(response, clazz);
    }

    /**
     * @return the body of a successful response
     */
    protected static String body(ServiceResponse<String> response) throws ServiceException {
        return ApiGsonParser.getInstance().body(response);
    }

    protected static boolean isSuccessful(ServiceResponse<String> response) throws ServiceException {
        body(response);
        return true;
    }
}
