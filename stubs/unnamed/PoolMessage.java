// Stand-in for the EventBus piece's PoolMessage: one pending delivery (subscription and event), a
// node of LinkedNodeQueue, taken from and given back to a small pool.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PoolMessage extends QueueNode {
    public static final List<PoolMessage> POOL = new ArrayList<PoolMessage>();
    public static final int MAX_POOL_SIZE = 10000;

    public Subscription subscription;
    public Object event;

    public static PoolMessage obtain(Subscription subscription, Object event) {
        PoolMessage message = null;
        synchronized (POOL) {
            if (!POOL.isEmpty()) {
                message = POOL.remove(POOL.size() - 1);
            }
        }
        if (message == null) {
            message = new PoolMessage();
        }
        message.subscription = subscription;
        message.event = event;
        return message;
    }

    public static void release(PoolMessage message) {
        message.subscription = null;
        message.event = null;
        message.next = null;
        synchronized (POOL) {
            if (POOL.size() < MAX_POOL_SIZE) {
                POOL.add(message);
            }
        }
    }
}
