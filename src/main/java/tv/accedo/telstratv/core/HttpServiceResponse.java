/*
 * Adapts an OkHttp Response to the ServiceResponse interface by delegating each accessor to it.
 * The body is a one-shot stream, so only one of getBody, getRawBody or getReader can be used per
 * response.
 */
package tv.accedo.telstratv.core;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Wrapper response from HTTP calls.
 */
public class HttpServiceResponse implements ServiceResponse<String> {

    private final Response response;

    public HttpServiceResponse(Response response) {
        this.response = response;
    }

    @Override
    public String getErrorMessage() {
        return response.message();
    }

    @Override
    public String getBody() throws IOException {
        // string() reads the body fully and closes it, so a second body read then fails.
        return response.body().string();
    }

    @Override
    public byte[] getRawBody() throws IOException {
        return response.body().bytes();
    }

    @Override
    public Reader getReader() throws IOException {
        return response.body().charStream();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headerMap = new HashMap<>();
        // header(name) returns the last value for a repeated header, so the map keeps one entry
        // per name.
        for (String headerName : response.headers().names()) {
            headerMap.put(headerName, response.header(headerName));
        }
        return headerMap;
    }

    @Override
    public int getResponseCode() {
        return response.code();
    }

    @Override
    public boolean isSuccessful() {
        return response.isSuccessful();
    }
}
