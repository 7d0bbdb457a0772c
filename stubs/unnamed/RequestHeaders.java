/*
 * Stand-in for the image loader's request headers (an outside library, not to be had here): the
 * extra HTTP headers of one image request, made by its Builder.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestHeaders {

    private final Map<String, String> headers;

    private RequestHeaders(Map<String, String> headers) {
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static final class Builder {
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public RequestHeaders build() {
            return new RequestHeaders(headers);
        }
    }
}
