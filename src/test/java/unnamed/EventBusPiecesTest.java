package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusPiecesTest {
    public final List<Object> received = new ArrayList<Object>();

    public void onEvent(Object event) {
        received.add(event);
    }

    @Test
    public void nodeQueueIsFirstInFirstOutAndEmptiesCleanly() throws Exception {
        LinkedNodeQueue queue = new LinkedNodeQueue();
        QueueNode a = new QueueNode(), b = new QueueNode();
        queue.enqueue(a);
        queue.enqueue(b);
        assertSame(a, queue.dequeue());
        assertSame(b, queue.dequeue());
        assertNull(queue.dequeue());
        assertNull(queue.tail);
        assertNull(queue.dequeueWait(1));
        queue.enqueue(a);
        assertSame(a, queue.head);
        assertSame(a, queue.tail);
    }

    @Test
    public void asyncPosterRunsOneMessagePerPost() throws Exception {
        final List<Runnable> runs = new ArrayList<Runnable>();
        EventBus bus = new EventBus() {
            @Override public Executor getExecutor() {
                return runs::add;
            }
        };
        ExecutorPoster poster = new ExecutorPoster(bus);
        Subscription subscription = new Subscription(this, getClass().getMethod("onEvent", Object.class));
        poster.post(subscription, "first");
        poster.post(subscription, "second");
        assertEquals(2, runs.size());
        runs.get(0).run();
        runs.get(1).run();
        assertEquals(List.of("first", "second"), received);
        try {
            poster.run();
            fail("a run without a post");
        } catch (IllegalStateException expected) {
        }
    }
}
