// Stand-in for the OkHttp piece's RequestException: a request that could not be completed.
package unnamed;

import java.io.IOException;

public class RequestException extends IOException {
    public RequestException(String message) {
        super(message);
    }
}
