package tv.accedo.telstratv.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper builder class for retaining URI encoded request parameters for request
 * execution
 */
public class ParamsBuilder {
    private List<RequestParameters> parameters;

    public ParamsBuilder() {
        this.parameters = new ArrayList<>();
    }

    /**
     * Adds a parameter that will be encoded before executing the actual request
     *
     * @param name
     * @param value
     * @return
     */
    public ParamsBuilder addParameter(String name, String value) {
        // The value is percent-encoded later, when ApiClient builds the URL.
        this.parameters.add(new RequestParameters(name, value));
        return this;
    }

    /**
     * Encodes the value with {@link URLEncoder} and adds it as an already encoded parameter.
     *
     * @param name
     * @param value
     * @return
     */
    public ParamsBuilder addParameterForceEncode(String name, String value) {
        try {
            // URLEncoder uses form encoding, so a space becomes "+" rather than "%20"; the result
            // is then sent unchanged. UTF-8 is always available, so the catch is not expected to
            // run.
            this.parameters.add(new RequestParameters(name, URLEncoder.encode(value, "UTF-8"), true));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Add a parameter that is already encoded
     *
     * @param name
     * @param value
     * @return
     */
    public ParamsBuilder addEncodedParameter(String name, String value) {
        this.parameters.add(new RequestParameters(name, value, true));
        return this;
    }

    public List<RequestParameters> build() {
        // Returns the live list, not a copy; later additions show up in it.
        return parameters;
    }

    public class RequestParameters {
        String value;
        String name;
        boolean alreadyEncoded;

        public RequestParameters(String name, String value) {
            this(name, value, false);
        }

        public RequestParameters(String name, String value, boolean alreadyEncoded) {
            this.value = value;
            this.name = name;
            this.alreadyEncoded = alreadyEncoded;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public boolean isAlreadyEncoded() {
            return alreadyEncoded;
        }
    }
}
