/*
 * Stand-in for the image loader's URL with headers (an outside library, not to be had here): the
 * address of an image and the headers to send with its request.
 */
package unnamed;

public final class ImageUrl {

    private final String url;
    private final RequestHeaders headers;

    public ImageUrl(String url, RequestHeaders headers) {
        this.url = url;
        this.headers = headers;
    }

    public String toStringUrl() {
        return url;
    }

    public RequestHeaders getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return url;
    }
}
