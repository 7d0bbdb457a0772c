/*
 * Request whose HTTP method is fixed to POST; everything else goes to BaseRequest.
 */
package unnamed;

public class PostRequest extends BaseRequest {
	
	public PostRequest(AbstractKit abstractKit, String url, String charset, RequestListener requestListener) {
		super(abstractKit, url, charset, requestListener, HttpMethod.POST);
	}

}
