package tv.accedo.telstratv.core;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;

/**
 * ServiceResponse is used to wrap the result of a Service request.
 */
public interface ServiceResponse<T> {

    /**
     * In HttpServiceResponse, the getBody, getRawBody and getReader methods all consume the same
     * single-use stream.
     */
    T getBody() throws IOException;

    String getErrorMessage();

    byte[] getRawBody() throws IOException;

    Reader getReader() throws IOException;

    Map<String, String> getHeaders();

    int getResponseCode();

    boolean isSuccessful();
}
