// Stand-in for the Firebase piece's request with a result: done with the data bundle of the answer.
package unnamed;

import android.os.Bundle;

public final class RequestWithResult extends MessengerRequest<Bundle> {
    public RequestWithResult(int id, int what, Bundle data) {
        super(id, what, data);
    }

    @Override public boolean isOneWay() {
        return false;
    }

    @Override public void handleResponse(Bundle response) {
        Bundle data = response.getBundle("data");
        finish(data == null ? Bundle.EMPTY : data);
    }
}
