package tv.accedo.telstratv.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import tv.accedo.telstratv.core.ServiceResponse;
import tv.accedo.telstratv.exceptions.ServiceException;

/**
 * Shared Gson parser for the service responses and the JSON the app stores.
 */
public class ApiGsonParser {

    private static ApiGsonParser instance;
    private final Gson gson = new Gson();

    public static synchronized ApiGsonParser getInstance() {
        if (instance == null) {
            instance = new ApiGsonParser();
        }
        return instance;
    }

    /**
     * Reads the body of a successful response. An unsuccessful one is thrown as a
     * ServiceException carrying the HTTP status code.
     */
    public <T> T fromJson(ServiceResponse<?> response, Class<T> clazz) throws ServiceException {
        return fromJson(body(response), clazz);
    }

    /**
     * @return the body of a successful response; an unsuccessful one is thrown as a
     * ServiceException carrying the HTTP status code
     */
    public String body(ServiceResponse<?> response) throws ServiceException {
        String body;
        try {
            body = String.valueOf(response.getBody());
        } catch (IOException e) {
            throw new ServiceException(ServiceException.NETWORK, e);
        }
        if (!response.isSuccessful()) {
            throw new ServiceException(response.getResponseCode(), response.getErrorMessage() + " " + body);
        }
        return body;
    }

    public <T> T fromJson(String json, Class<T> clazz) throws ServiceException {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new ServiceException(ServiceException.INVALID_RESPONSE, e);
        }
    }

    public <T> T fromJson(String json, Type type) throws ServiceException {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new ServiceException(ServiceException.INVALID_RESPONSE, e);
        }
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
