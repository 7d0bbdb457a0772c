// Stand-in for the Firebase piece's MessengerConnection: one binding to the Play services messenger
// service. Requests wait while it binds, are sent once it is bound and are completed by the
// service's answers (or fail on a timeout or a lost binding). When nothing is left to answer it
// unbinds and takes no more requests, so the holder starts a fresh connection.
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * The first add moves IDLE to CONNECTING and binds. If binding fails, add still returns true, and
 * close fails the request. A bound service moves the state to CONNECTED. From then on, sendQueued
 * moves each queued request into pending, keyed by id, and starts its 30-second timeout.
 * handleMessage removes the answered request under the lock but completes it outside the lock.
 * Once the queue and pending are both empty, or on any close, the state becomes CLOSED and the
 * service is unbound; later adds then return false. A second request with an id already in pending
 * replaces the first one there.
 */
public final class MessengerConnection implements ServiceConnection, Handler.Callback {
    public static final int IDLE = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int CLOSED = 3;
    public static final long TIMEOUT_SECONDS = 30;

    public final IpcClientHolder holder;
    public final Messenger replyTo;
    public final Queue<MessengerRequest<?>> queue = new ArrayDeque<MessengerRequest<?>>();
    public final SparseArray<MessengerRequest<?>> pending = new SparseArray<MessengerRequest<?>>();
    public MessengerCompat target;
    public int state = IDLE;
    public boolean bound;

    /** Answers arrive on looper; null means the main looper. */
    public MessengerConnection(IpcClientHolder holder, Looper looper) {
        this.holder = holder;
        replyTo = new Messenger(new Handler(looper != null ? looper : Looper.getMainLooper(), this));
    }

    /** Takes the request, or returns false once this connection is closed. */
    public synchronized boolean add(MessengerRequest<?> request) {
        switch (state) {
            case IDLE:
                queue.add(request);
                state = CONNECTING;
                Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER")
                        .setPackage("com.google.android.gms");
                try {
                    bound = IpcClientHolder.getContext(holder).bindService(intent, this, Context.BIND_AUTO_CREATE);
                } catch (SecurityException e) {
                    bound = false;
                }
                if (!bound) {
                    close("Unable to bind to service");
                }
                return true;
            case CONNECTING:
                queue.add(request);
                return true;
            case CONNECTED:
                queue.add(request);
                sendQueued();
                return true;
            default:
                return false;
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        if (state != CONNECTING) {
            return;
        }
        if (binder == null) {
            close("Null service connection");
            return;
        }
        target = new MessengerCompat(binder);
        state = CONNECTED;
        sendQueued();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        close("Service disconnected");
    }

    public synchronized void sendQueued() {
        while (state == CONNECTED && !queue.isEmpty()) {
            final MessengerRequest<?> request = queue.poll();
            pending.put(request.id, request);
            IpcClientHolder.getExecutor(holder).schedule(new Runnable() {
                @Override public void run() {
                    timeout(request.id);
                }
            }, TIMEOUT_SECONDS, TimeUnit.SECONDS);
            Message message = Message.obtain();
            message.what = request.what;
            message.arg1 = request.id;
            message.replyTo = replyTo;
            Bundle data = new Bundle();
            data.putBoolean("oneWay", request.isOneWay());
            data.putString("pkg", IpcClientHolder.getContext(holder).getPackageName());
            data.putBundle("data", request.data);
            message.setData(data);
            try {
                target.send(message);
            } catch (RemoteException e) {
                close(e.getMessage());
            }
        }
    }

    /** An answer from the service: arg1 is the id of the request it answers. */
    @Override
    public boolean handleMessage(Message message) {
        MessengerRequest<?> request;
        synchronized (this) {
            request = pending.get(message.arg1);
            if (request == null) {
                return true;
            }
            pending.remove(message.arg1);
            closeIfIdle();
        }
        Bundle data = message.getData();
        if (data.getBoolean("unsupported", false)) {
            request.fail(new IOException("Not supported by GmsCore"));
        } else {
            request.handleResponse(data);
        }
        return true;
    }

    public synchronized void timeout(int id) {
        MessengerRequest<?> request = pending.get(id);
        if (request != null) {
            pending.remove(id);
            request.fail(new IOException("Timed out waiting for response"));
            closeIfIdle();
        }
    }

    public synchronized void closeIfIdle() {
        if (state == CONNECTED && queue.isEmpty() && pending.size() == 0) {
            state = CLOSED;
            unbind();
        }
    }

    /** Fails every waiting request with reason and takes no more. */
    public synchronized void close(String reason) {
        state = CLOSED;
        unbind();
        for (MessengerRequest<?> request : queue) {
            request.fail(new IOException(reason));
        }
        queue.clear();
        for (int i = 0; i < pending.size(); i++) {
            pending.valueAt(i).fail(new IOException(reason));
        }
        pending.clear();
    }

    public void unbind() {
        if (bound) {
            bound = false;
            IpcClientHolder.getContext(holder).unbindService(this);
        }
    }
}
