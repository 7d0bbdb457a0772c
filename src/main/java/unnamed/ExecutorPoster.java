/*
 * Hands events to a bus's executor: post wraps a subscription and event in a pooled message,
 * queues it and submits this runnable once per message. Each run dispatches the queue's head,
 * which need not be the message its own post added, and throws if the queue is empty.
 */
package unnamed;

public class ExecutorPoster implements Runnable {
    public final EventBus eventBus;
    public final LinkedNodeQueue queue;

    public ExecutorPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        this.queue = new LinkedNodeQueue();
    }

    public void post(Subscription subscription, Object event) {
        PoolMessage message = PoolMessage.obtain(subscription,event);
        queue.enqueue(message);
        eventBus.getExecutor().execute(this);
    }

    @Override
    public void run() {
        PoolMessage message = (PoolMessage) queue.dequeue();
        if(message == null){
            throw new IllegalStateException("No pending post available");
        }
        eventBus.dispatch(message);
    }
}
