/*
 * A singly linked FIFO of QueueNode objects, with every method synchronized on the queue itself.
 * Because enqueue calls notifyAll after linking a node, a thread waiting in dequeueWait wakes when
 * a node arrives.
 */
package unnamed;

public final class LinkedNodeQueue
{
    public QueueNode tail;
    public QueueNode head;

    public synchronized void enqueue(QueueNode node)
    {
        if(node == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if(tail != null) {
            tail.next = node;
            tail = node;
        } else {
            if(head == null) {
                tail = node;
                head = node;
            } else {
                // With head set but tail null, appending has no tail to link from, so the call
                // fails instead of guessing.
                throw new IllegalStateException("Head present, but no tail");
            }
        }
        notifyAll();
    }

    public synchronized QueueNode dequeue()
    {
        final QueueNode ret = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return ret;
    }

    public synchronized QueueNode dequeueWait(int timeout) throws InterruptedException
    {
        // The wait happens at most once. If it wakes with the queue still empty, dequeue returns
        // null. A timeout of 0 waits with no time limit.
        if (head == null) {
            wait(timeout);
        }
        return dequeue();
    }
}
