/* Stand-in for Google Analytics' hit builders, with the Measurement Protocol's parameter names. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Only EventBuilder exists in this stub, whereas Google Analytics' HitBuilders also offers other
 * builders, such as ScreenViewBuilder.
 */
public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> mParams = new HashMap<String, String>();

        public EventBuilder() {
            mParams.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mParams.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mParams);
        }
    }
}
