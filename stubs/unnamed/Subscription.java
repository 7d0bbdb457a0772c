// Stand-in for the EventBus piece's Subscription: one subscription, a subscriber object and the
// method that receives its events.
package unnamed;

import java.lang.reflect.Method;

public final class Subscription {
    public final Object subscriber;
    public final Method method;

    public Subscription(Object subscriber, Method method) {
        this.subscriber = subscriber;
        this.method = method;
    }
}
