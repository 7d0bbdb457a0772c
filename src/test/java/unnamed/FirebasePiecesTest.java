package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FirebasePiecesTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    final List<Integer> ids = new ArrayList<Integer>();

    @After
    public void stop() {
        executor.shutdownNow();
    }

    /** A service that answers each request: one-way ones with an ack, others with their own data. */
    void serveRequests() {
        Handler service = new Handler(Looper.getMainLooper(), message -> {
            ids.add(message.arg1);
            Message reply = Message.obtain();
            reply.arg1 = message.arg1;
            Bundle data = message.getData();
            if (data.getBoolean("oneWay")) {
                reply.getData().putBoolean("ack", true);
            } else {
                reply.getData().putBundle("data", data.getBundle("data"));
            }
            try {
                message.replyTo.send(reply);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
            return true;
        });
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "Service"), new Messenger(service).getBinder());
    }

    @Test
    public void requestsCompleteByAnswerAndAClosedConnectionIsReplaced() {
        serveRequests();
        IpcClientHolder holder = new IpcClientHolder(app, executor);
        Bundle data = new Bundle();
        data.putString("key", "value");
        Task<Bundle> withResult = holder.sendWithResult(0, data);
        assertFalse(withResult.future.isDone());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("value", withResult.future.join().getString("key"));
        MessengerConnection first = holder.connection;

        Task<Void> oneWay = holder.send(0, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(oneWay.future.isDone() && !oneWay.future.isCompletedExceptionally());
        assertNotSame(first, holder.connection);
        assertEquals(List.of(1, 2), ids);
        assertSame(IpcClientHolder.getInstance(app), IpcClientHolder.getInstance(app));
    }
}
