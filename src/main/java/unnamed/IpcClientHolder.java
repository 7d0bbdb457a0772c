/*
 * Lazily created, process-wide entry point for sending Bundles as numbered requests. It keeps the
 * application context and an executor, hands out ids from a synchronized counter, and queues each
 * request on its current MessengerConnection, replacing that connection when it refuses a request.
 * Callers get the Task of the request's completion source.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.internal.firebase_messaging.zza;
import com.google.android.gms.internal.firebase_messaging.zzf;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ScheduledExecutorService;

public final class IpcClientHolder {

    public static IpcClientHolder instance;

    public final ScheduledExecutorService executor;
    public final Context context;

    public IpcClientHolder(Context context, ScheduledExecutorService executor){
        this.executor = executor;
        // Keeps the application context, so the static instance does not hold on to a
        // shorter-lived Activity or Service context.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their context
     * argument.
     */
    public static synchronized IpcClientHolder getInstance(Context context) {
        if (instance == null) {
            instance = new IpcClientHolder(context, zza.zza().zza(1,
                    new NamedThreadFactory("MessengerIpcClient"), zzf.zza));
        }
        return instance;
    }

    // The message type is fixed per call: 2 for one-way messages, 1 for requests expecting a result.
    public final Task<Void> send(int what, Bundle data) {
        return execute(new RequestWithoutResult(nextId(), 2, data));
    }

    public final Task<Bundle> sendWithResult(int what, Bundle data) {
        return execute(new RequestWithResult(nextId(), 1, data));
    }

    public static Context getContext(IpcClientHolder holder){
        return holder.context;
    }

    public MessengerConnection connection = new MessengerConnection(this, null);

    public static ScheduledExecutorService getExecutor( IpcClientHolder holder){
        return holder.executor;
    }
    public int idCounter = 1;

    public final synchronized <T> Task<T> execute(MessengerRequest<T> messengerRequest) {
        if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
            String requestText = String.valueOf(messengerRequest);
            StringBuilder stringBuilder = new StringBuilder(requestText.length() + 9);
            stringBuilder.append("Queueing ");
            stringBuilder.append(requestText);
        }
        // add reports whether the current connection accepted the request; on false a new
        // connection replaces it and the request is added there, and both paths return the
        // request's own Task.
        if (this.connection.add(messengerRequest)) {
            return messengerRequest.completionSource.getTask();
        }
        connection = new MessengerConnection(this,null);
        this.connection.add(messengerRequest);
        return messengerRequest.completionSource.getTask();
    }

    /**
     * Ids start at 1 and rise by one per call; the lock keeps two callers from getting the same
     * id.
     */
    public final synchronized int nextId() {
        int id;
        id = this.idCounter;
        this.idCounter = id + 1;
        return id;
    }

}
