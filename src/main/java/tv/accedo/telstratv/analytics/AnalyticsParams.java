/*
 * Holds the values for one tracking call: a formatted state name, an optional subscription flag
 * and optional context data. They are set only through the Builder. build returns the same object
 * the builder keeps changing, so builder calls made after build still change the returned params.
 */
package tv.accedo.telstratv.analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsParams {

    private String state;
    private boolean subscribed;
    private Map<String, Object> contextData;
    private boolean shouldTrackSubscribedStatus;

    /**
     * Defaults to false, so readers send the call without subscription status unless setSubscribed
     * is called.
     */
    private AnalyticsParams() {
        shouldTrackSubscribedStatus = false;
    }

    public String getState() {
        return state;
    }

    /**
     * Stays null until addContextData is first called.
     */
    public Map<String, Object> getContextData() {
        return contextData;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean shouldTrackSubscribedStatus() {
        return shouldTrackSubscribedStatus;
    }

    @Override
    public String toString() {
        return "state:" + state + " subscribed:" + subscribed + " shouldTrackSubscribedStatus:" + shouldTrackSubscribedStatus + " contextData:" + contextData;
    }

    public static class Builder {
        private AnalyticsParams params;

        private Builder(String state, String... stateParams) {
            this.params = new AnalyticsParams();
            setState(state, stateParams);
        }

        public static Builder create(String state, String... stateParams) {
            return new Builder(state, stateParams);
        }

        private void setState(String state, String... stateParams) {
            // If a format specifier has no matching argument, String.format throws, for example
            // "%s" with no stateParams.
            params.state = String.format(state, stateParams);
        }

        public Builder setSubscribed(boolean subscribed) {
            this.params.subscribed = subscribed;
            this.params.shouldTrackSubscribedStatus = true;
            return this;
        }

        public Builder addContextData(String name, String value) {
            // The map is created on the first call. A repeated name overwrites the earlier value.
            if (params.contextData == null) {
                params.contextData = new HashMap<String, Object>();
            }
            params.contextData.put(name, value);
            return this;
        }

        public AnalyticsParams build() {
            return params;
        }
    }
}
