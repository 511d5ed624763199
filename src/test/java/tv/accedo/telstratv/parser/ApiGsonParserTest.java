/*
 * Checks ApiGsonParser's two entry points. One parses an HttpServiceResponse, where a failing
 * status becomes a ServiceException carrying that status. The other parses raw JSON text against a
 * Type, where malformed input becomes INVALID_RESPONSE. Responses are built in memory with the
 * OkHttp builder, so no network is involved, and a toJson/fromJson round trip covers lists the app
 * keeps as JSON text.
 */
package tv.accedo.telstratv.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import tv.accedo.telstratv.core.HttpServiceResponse;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.Help;
import tv.accedo.telstratv.model.SearchAssetGalleryItem;

/**
 * ApiGsonParser: service answers into models, HTTP failures as their status, malformed text as
 * INVALID_RESPONSE, and the JSON the app keeps in its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiGsonParserTest {

    /**
     * The shared singleton, the same instance the app uses.
     */
    private final ApiGsonParser parser = ApiGsonParser.getInstance();

    @Test
    public void aSuccessfulAnswerIsParsedAndAFailedOneThrowsItsStatus() throws Exception {
        Help help = parser.fromJson(response(200, "{\"title\":\"Channels\",\"url\":\"http://h/p\"}"), Help.class);
        assertEquals("Channels", help.getTitle());
        try {
            parser.fromJson(response(404, "{\"error\":\"not_found\"}"), Help.class);
            // Reaching fail() means the 404 body was parsed into a model instead of throwing.
            fail();
        } catch (ServiceException e) {
            assertEquals(404, e.getErrorCode());
        }
    }

    @Test
    public void malformedTextIsAnInvalidResponse() {
        try {
            // The text stops mid-object, so the list cannot be parsed. The test passes only if
            // this surfaces as the parser's ServiceException with INVALID_RESPONSE, not as Gson's
            // own exception.
            parser.fromJson("[{\"title\":", new TypeToken<List<Help>>() {
            }.getType());
            fail();
        } catch (ServiceException e) {
            assertEquals(ServiceException.INVALID_RESPONSE, e.getErrorCode());
        }
    }

    @Test
    public void storedRecentSearchesReadBackAsTheirItems() throws Exception {
        List<SearchAssetGalleryItem> items = parser.fromJson("[{\"title\":\"The Long Tide\",\"tmsId\":\"MV000101\"}]",
                new TypeToken<List<SearchAssetGalleryItem>>() {
                }.getType());
        // Serialising and parsing again must keep tmsId and title, so a list written back to
        // settings reads the same.
        List<SearchAssetGalleryItem> again = parser.fromJson(parser.toJson(items),
                new TypeToken<List<SearchAssetGalleryItem>>() {
                }.getType());
        assertEquals("MV000101", again.get(0).getTmsId());
        assertEquals("The Long Tide", again.get(0).getTitle());
    }

    /**
     * The OkHttp builder needs request, protocol, code and message before build(). The body is
     * JSON whatever the code, so the parser alone decides between success and error.
     */
    private static HttpServiceResponse response(int code, String body) {
        return new HttpServiceResponse(new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/x").build())
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message("status " + code)
                .body(ResponseBody.create(MediaType.parse("application/json"), body))
                .build());
    }
}
