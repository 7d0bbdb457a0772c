// Stand-in for the Firebase piece's MessengerRequest: one request to the Play services messenger
// (id, message type, data) and the task its answer completes.
package unnamed;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class MessengerRequest<T> {
    public final int id;
    public final int what;
    public final Bundle data;
    public final TaskCompletionSource<T> completionSource = new TaskCompletionSource<T>();

    public MessengerRequest(int id, int what, Bundle data) {
        this.id = id;
        this.what = what;
        this.data = data;
    }

    /** One-way requests are only acknowledged. */
    public abstract boolean isOneWay();

    /** Completes the request from the answer's data. */
    public abstract void handleResponse(Bundle response);

    public void finish(T result) {
        completionSource.trySetResult(result);
    }

    public void fail(Exception e) {
        completionSource.trySetException(e);
    }

    @Override public String toString() {
        return "Request { what=" + what + " id=" + id + " oneWay=" + isOneWay() + "}";
    }
}
