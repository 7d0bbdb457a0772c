// Stand-in for the Fabric piece's BaseRequest: a kit's request to a URL with a charset, an HTTP
// method and a listener for its outcome.
package unnamed;

public class BaseRequest {
    public final AbstractKit kit;
    public final String url;
    public final String charset;
    public final RequestListener requestListener;
    public final HttpMethod method;

    public BaseRequest(AbstractKit kit, String url, String charset, RequestListener requestListener,
                       HttpMethod method) {
        this.kit = kit;
        this.url = url;
        this.charset = charset;
        this.requestListener = requestListener;
        this.method = method;
    }
}
