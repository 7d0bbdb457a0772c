// Stand-in for the Firebase piece's one-way request: done when the service acknowledges it.
package unnamed;

import android.os.Bundle;

import java.io.IOException;

public final class RequestWithoutResult extends MessengerRequest<Void> {
    public RequestWithoutResult(int id, int what, Bundle data) {
        super(id, what, data);
    }

    @Override public boolean isOneWay() {
        return true;
    }

    @Override public void handleResponse(Bundle response) {
        if (response.getBoolean("ack", false)) {
            finish(null);
        } else {
            fail(new IOException("Invalid response to one way request"));
        }
    }
}
