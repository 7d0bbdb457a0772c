// Stand-in for the EventBus piece's bus: greenrobot's de.greenrobot.event.EventBus (the app's bus),
// with the executor the async poster runs on and the delivery of one pending message. A subscriber
// that throws gets a FailureResult posted on this bus.
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus extends de.greenrobot.event.EventBus {
    public static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    public Executor getExecutor() {
        return DEFAULT_EXECUTOR;
    }

    /** Gives the message back to the pool and hands its event to its subscriber. */
    public void dispatch(PoolMessage message) {
        Subscription subscription = message.subscription;
        Object event = message.event;
        PoolMessage.release(message);
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            if (!(event instanceof FailureResult)) {
                post(new FailureResult(this, e.getCause(), event, subscription.subscriber));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }
}
