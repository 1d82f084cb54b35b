/*
 * Stand-in for the analytics service's HitBuilders: a hit is a plain map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        /**
         * Keys are plain names here; the real builders use Measurement Protocol keys such as &t
         * and &ec.
         */
        final Map<String, String> hit = new HashMap<>();

        public AppViewBuilder() {
            hit.put("type", "screenview");
        }

        public Map<String, String> build() {
            return hit;
        }
    }

    public static class EventBuilder extends AppViewBuilder {

        public EventBuilder(String category, String action) {
            hit.put("type", "event");
            hit.put("category", category);
            hit.put("action", action);
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("value", Long.toString(value));
            return this;
        }
    }
}
