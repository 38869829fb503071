/*
 * Stand-in for the Google Analytics v4 HitBuilders, which is not served from the package
 * registries this project uses. It has only the builders and setters the app calls, with their
 * real names. Each build() returns a new map of the hit's fields under the SDK's parameter keys:
 * "&t" for the hit type, "&ec" for the event category and "&ea" for the event action. Nothing else
 * of the real builders (custom dimensions, labels, values, campaigns) is here.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> fields = new HashMap<String, String>();

        public EventBuilder() {
            fields.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            fields.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("&ea", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }

    public static class ScreenViewBuilder {

        public ScreenViewBuilder() {
        }

        public Map<String, String> build() {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("&t", "screenview");
            return fields;
        }
    }
}
