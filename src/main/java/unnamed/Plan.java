/*
 * Built through Builder: set the url, method and headers, then build copies the three values into
 * a Plan.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request for HttpClient.newCall: url, method and headers.
 */
public class Plan {
    public final String url;
    public final String method;
    public final Map<String, String> headers;

    /**
     * headers is the builder's own map, not a copy, so a header added to the builder after build
     * also appears in this Plan.
     */
    public Plan(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
    }

    public static class Builder {
        public String url;
        /**
         * Stays GET unless method is called.
         */
        public String method = "GET";
        public Map<String, String> headers = new HashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Only body-less requests are made, so body is not sent.
         */
        public Builder method(String method, Object body) {
            this.method = method;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            // Replaces the map with a copy, which drops any headers added earlier, so call it
            // before header; later changes to the caller's map do not reach the request.
            this.headers = new HashMap<>(headers);
            return this;
        }

        public Builder header(String name, String value) {
            this.headers.put(name, value);
            return this;
        }

        public Plan build() {
            return new Plan(this);
        }
    }
}
