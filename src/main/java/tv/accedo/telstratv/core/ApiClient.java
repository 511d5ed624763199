/*
 * Wraps one lazily built OkHttpClient behind a process-wide instance and offers blocking GET,
 * POST, PUT, DELETE and PATCH helpers. Each helper assembles an OkHttp Request from a URL,
 * optional query parameters, headers and a body, then hands it to performRequest. performRequest
 * executes the call on the calling thread and wraps the reply in HttpServiceResponse, or turns an
 * I/O failure into a ServiceException. The client is created on the first request and reads
 * cacheFile at that moment, so setCacheFile has to be called before any request. Every request
 * then shares the same cookies, response cache, authenticator and default-header interceptor.
 */
package tv.accedo.telstratv.core;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;

/**
 * ApiClient to manage the Http connections using OkHttp
 */
public class ApiClient {

    public static final String TAG = "ApiClient";

    // static instance but not a singleton
    private static ApiClient instance;
    /**
     * Created once by getOkHttpClient and then reused, so every request shares its connection
     * pool, cookie store and cache.
     */
    private OkHttpClient okHttpClient;
    /**
     * Read only when the client is first built, so changing it after the first request has no
     * effect on the existing client.
     */
    private File cacheFile;

    static {
        HttpLoggingInterceptor.Level loggingLevel = HttpLoggingInterceptor.Level.BASIC;
    }

    /**
     * Synchronized so that concurrent first calls create a single shared ApiClient. The class has
     * no private constructor, so other instances can still be made, and each would build its own
     * client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Sets the directory used for the HTTP response cache.
     *
     * @param cacheFile
     */
    public void setCacheFile(File cacheFile) {
        this.cacheFile = cacheFile;
    }

    /**
     * Sends the URL exactly as given. Like every helper here, it blocks the calling thread until a
     * response arrives or the call fails.
     */
    public ServiceResponse<String> get(@NonNull String url) throws ServiceException {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        return performRequest(request);
    }

    public ServiceResponse<String> get(@NonNull String url, String all) throws ServiceException {
        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder().addEncodedPathSegment(all).build();

        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();
        return performRequest(request);
    }

    /**
     * GET Request with URI encoded url parameters
     *
     * @param url
     * @param params
     * @return
     * @throws ServiceException
     */
    public ServiceResponse<String> get(@NonNull String url, List<ParamsBuilder.RequestParameters> params) throws ServiceException {
        // If params is null or empty, the URL is used unchanged; otherwise each parameter is
        // appended as a query parameter in list order.
        Request request = new Request.Builder()
                .url(buildUrlWithRequestParams(url, params))
                .get()
                .build();
        return performRequest(request);
    }

    public ServiceResponse<String> get(@NonNull String url, Map<String, String> headers, List<ParamsBuilder.RequestParameters> params)
            throws ServiceException {

        // The headers map replaces the builder's header set as a whole; a null or empty map yields
        // no extra headers.
        Request request = new Request.Builder()
                .url(buildUrlWithRequestParams(url, params))
                .get()
                .headers(makeHeaders(headers))
                .build();

        return performRequest(request);
    }

    /**
     * Posts the given parameters as an application/x-www-form-urlencoded body.
     *
     * @param url
     * @param formParams
     * @return response
     * @throws ServiceException
     */
    public ServiceResponse<String> postForm(@NonNull String url, @NonNull Map<String, String> formParams) throws ServiceException {
        // Form fields are added in the map's iteration order, and each key and value is
        // form-encoded by OkHttp.
        Request request = new Request.Builder().url(url).post(makeFormRequestBody(formParams)).build();
        return performRequest(request);
    }

    public ServiceResponse<String> postForm(@NonNull String url, Map<String, String> headers, @NonNull Map<String, String> formParams)
            throws ServiceException {
        Request request = new Request.Builder().url(url)
                .headers(makeHeaders(headers))
                .post(makeFormRequestBody(formParams)).build();

        return performRequest(request);
    }

    /**
     * The map is serialized through JSONObject, so every value is sent as a JSON string; for
     * example, {"count":"3"} stays "3" rather than the number 3.
     */
    public ServiceResponse<String> post(@NonNull String url, @NonNull Map<String, String> params) throws ServiceException {
        Request request = new Request.Builder().url(url).post(makeJSONRequestBody(params)).build();
        return performRequest(request);
    }

    public ServiceResponse<String> post(@NonNull String url, @NonNull JSONObject params) throws ServiceException {
        // String.valueOf calls JSONObject.toString, which produces compact JSON for the body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(params));
        Request request = new Request.Builder().url(url).post(body).build();
        return performRequest(request);
    }

    public ServiceResponse<String> post(@NonNull String url, @NonNull String all, @NonNull JSONObject params) throws ServiceException {
        // Same path handling as the GET overload: all is appended as one encoded segment, and url
        // must be parseable.
        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder().addEncodedPathSegment(all).build();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(params));
        Request request = new Request.Builder().url(httpUrl).post(body).build();
        return performRequest(request);
    }

    public ServiceResponse<String> post(@NonNull String url, @Nullable Map<String, String> headers,
                                        @Nullable List<ParamsBuilder.RequestParameters> requestParams, @Nullable Map<String, String> params)
            throws ServiceException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(buildUrlWithRequestParams(url, requestParams));

        // Headers are applied only when supplied, so a null map leaves the request with no caller
        // headers.
        if (headers != null) {
            requestBuilder.headers(makeHeaders(headers));
        }

        if (params != null) {
            requestBuilder.post(makeJSONRequestBody(params));
        } else {
            // With no body supplied, an empty JSON object "{}" is still posted, so the request
            // always carries a JSON body.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}"));
        }
        return performRequest(requestBuilder.build());
    }

    public ServiceResponse<String> post(@NonNull String url, @Nullable Map<String, String> headers,
                                        @Nullable List<ParamsBuilder.RequestParameters> requestParams, @Nullable JSONObject params)
            throws ServiceException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(buildUrlWithRequestParams(url, requestParams));

        if (headers != null) {
            requestBuilder.headers(makeHeaders(headers));
        }

        if (params != null) {
            // The JSONObject is sent as its toString form; a null object falls back to "{}" below.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(params)));
        } else {
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}"));
        }
        return performRequest(requestBuilder.build());
    }

    public ServiceResponse<String> post(@NonNull String url, @Nullable Map<String, String> headers,
                                        @Nullable List<ParamsBuilder.RequestParameters> requestParams, @Nullable String params)
            throws ServiceException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(buildUrlWithRequestParams(url, requestParams));

        if (headers != null) {
            requestBuilder.headers(makeHeaders(headers));
        }

        if (params != null) {
            // The string is sent verbatim with a JSON content type; its content is not checked to
            // be valid JSON.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params));
        } else {
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}"));
        }
        return performRequest(requestBuilder.build());
    }

    public ServiceResponse<String> put(@NonNull String url, @Nullable Map<String, String> headers,
                                       @Nullable List<ParamsBuilder.RequestParameters> requestParams, @Nullable JSONObject params)
            throws ServiceException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(buildUrlWithRequestParams(url, requestParams));

        if (headers != null) {
            requestBuilder.headers(makeHeaders(headers));
        }

        if (params != null) {
            // PUT follows the same body rules as POST: JSON when given, otherwise "{}".
            requestBuilder.put(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(params)));
        } else {
            requestBuilder.put(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}"));
        }
        return performRequest(requestBuilder.build());
    }

    public ServiceResponse<String> post(@NonNull String url,
                                        String contentType,
                                        @NonNull Map<String, String> headers,
                                        @NonNull byte[] body)
            throws ServiceException {
        Request request = new Request.Builder()
                .url(url)
                .headers(makeHeaders(headers))
                .post(RequestBody.create(MediaType.parse(contentType), body))
                .build();
        return performRequest(request);
    }

    public ServiceResponse<String> delete(@NonNull String url, @NonNull Map<String, String> params) throws ServiceException {
        // This DELETE carries a JSON body built from params, unlike the overload below, which
        // sends no body.
        Request request = new Request.Builder().url(url).delete(makeJSONRequestBody(params)).build();
        return performRequest(request);
    }

    public ServiceResponse<String> delete(@NonNull String url, @NonNull Map<String, String> headers,
                                          @Nullable List<ParamsBuilder.RequestParameters> params)
            throws ServiceException {
        // The parameters go into the query string, and the headers map replaces the builder's
        // headers.
        Request request = new Request.Builder().url(buildUrlWithRequestParams(url, params)).headers(makeHeaders(headers)).delete().build();
        return performRequest(request);
    }

    public ServiceResponse<String> patch(@NonNull String url, @NonNull Map<String, String> params) throws ServiceException {
        Request request = new Request.Builder().url(url).patch(makeJSONRequestBody(params)).build();
        return performRequest(request);
    }

    /**
     * Returns the native object, if needed.
     *
     * @return
     */
    public Object getNative() {
        // Calling this builds the shared client if it does not exist yet, which fixes the cache
        // directory from that point on.
        return getOkHttpClient();
    }

    /**
     * Performs the actual request {@link Request} and returns the {@link HttpServiceResponse} if
     * the call could be executed.
     *
     * @param request
     * @return response
     * @throws ServiceException
     */
    private ServiceResponse<String> performRequest(Request request) throws ServiceException {
        try {
            // execute() runs synchronously. A non-2xx status is not an exception: it comes back
            // wrapped, and the caller checks isSuccessful.
            Response response = getOkHttpClient().newCall(request).execute();
            return new HttpServiceResponse(response);
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            // Both I/O failures and IllegalStateException are reported under the NETWORK code,
            // with the original exception kept as the cause.
            throw new ServiceException(ServiceException.NETWORK, e);
        }
    }

    /**
     * Builds the full url, with url encoded parameters
     *
     * @param url
     * @param requestParams
     * @return
     */
    private HttpUrl buildUrlWithRequestParams(@NonNull String url, @Nullable List<ParamsBuilder.RequestParameters> requestParams) {
        // HttpUrl.parse returns null for a string that is not an http or https URL, so url must be
        // well formed.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (requestParams != null && requestParams.size() > 0) {
            HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
            for (ParamsBuilder.RequestParameters requestParam : requestParams) {
                // Encoded values are added as given, while plain values are escaped by OkHttp; for
                // example, a raw value "a&b" cannot split into two parameters. Repeated names are
                // kept as repeated query parameters.
                if (requestParam.isAlreadyEncoded()) {
                    httpUrlBuilder.addEncodedQueryParameter(requestParam.getName(), requestParam.getValue());
                } else {
                    httpUrlBuilder.addQueryParameter(requestParam.getName(), requestParam.getValue());
                }
            }
            httpUrl = httpUrlBuilder.build();
        }
        return httpUrl;
    }

    private Headers makeHeaders(@Nullable Map<String, String> headers) {
        Headers.Builder headersBuilder = new Headers.Builder();
        // A null or empty map produces an empty Headers object. OkHttp's Headers.Builder rejects
        // null names or values.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                headersBuilder.add(header.getKey(), header.getValue());
            }
        }

        return headersBuilder.build();
    }

    private RequestBody makeJSONRequestBody(@NonNull Map<String, String> params) {
        // For example, {"id":"42"} becomes the body {"id":"42"} with content type
        // application/json; charset=utf-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(new JSONObject(params)));
        return body;
    }

    private FormBody makeFormRequestBody(@Nullable Map<String, String> formParams) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();

        // A null or empty map yields an empty form body, so a POST still has a body.
        if (formParams != null && !formParams.isEmpty()) {
            for (Map.Entry<String, String> formParam : formParams.entrySet()) {
                formBodyBuilder.add(formParam.getKey(), formParam.getValue());
            }
        }

        return formBodyBuilder.build();
    }

    private synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // The CookieManager uses its default in-memory store, and ACCEPT_ALL keeps cookies
            // from any host. Cookies therefore persist across requests for the life of this
            // client.
            CookieManager cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            // Both connect and read time out after 30 seconds. The interceptor is a network
            // interceptor, so it runs on every network attempt, including redirects and
            // authenticator retries, but not on cache hits.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .cookieJar(new JavaNetCookieJar(cookieManager))
                    .addNetworkInterceptor(new DefaultHeadersInterceptor());

            // append authorization headers
            builder.authenticator(new Authenticator() {
                @Override
                public Request authenticate(Route route, Response response) throws IOException {
                    if (TextUtils.isEmpty(response.request().header("Authorization"))) {
                        HttpUrl httpUrl = response.request().url();
                        if (!TextUtils.isEmpty(httpUrl.username()) && !TextUtils.isEmpty(httpUrl.password())) {
                            // append the header
                            String credentials = Credentials.basic(httpUrl.username(), httpUrl.password());
                            return response.request().newBuilder()
                                    .header("Authorization", credentials)
                                    .build();
                        }
                    }

                    // Returning null tells OkHttp to stop retrying and deliver the challenge
                    // response to the caller.
                    return null;
                }
            });

            // The cache limit is 10 * 1024 * 1024 = 10,485,760 bytes in the chosen directory.
            builder.cache(new Cache(cacheFile, 10 * 1024 * 1024));

            // The builder is modified in place, so the returned value is not needed here.
            enableTls12OnPreLollipop(builder);

            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * Enables TLS v1.2 when creating SSLSockets on API levels 16 to 21.
     */
    private static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {

        // This covers API levels 16 through 21 inclusive; every other level keeps OkHttp's default
        // TLS setup.
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
            try {
                SSLContext sc = SSLContext.getInstance(TlsVersion.TLS_1_2.javaName());
                // Passing nulls selects the platform's default key managers, trust managers and
                // random source.
                sc.init(null, null, null);
                // The factory is wrapped so that created sockets go through NoSSLv3SocketFactory's
                // protocol handling.
                client.sslSocketFactory(new NoSSLv3SocketFactory(sc.getSocketFactory()));

                // The specs are listed in order of preference: a modern spec limited to TLS 1.2
                // first, then the compatible TLS spec. CLEARTEXT keeps plain http URLs usable.
                final ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                // keep the default socket factory and connection specs
            }
        }
        // The same builder is returned whether or not the TLS setup succeeded.
        return client;
    }

    /**
     * Adds the default User-Agent and Accept headers to every request.
     */
    private class DefaultHeadersInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            // The user agent is fetched again for each request, so a change in DataManager takes
            // effect on the next call.
            String userAgent = DataManager.getInstance().getApplicationUserAgent();

            // Removing User-Agent before adding it leaves exactly one value. Accept is appended
            // rather than replaced, so a caller-supplied Accept would remain alongside it.
            Request request = original.newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgent)
                    .addHeader("Accept", "application/json; charset=utf-8")
                    .build();
            return chain.proceed(request);
        }
    }
}
