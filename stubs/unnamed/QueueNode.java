// Stand-in for the EventBus piece's QueueNode: a node of LinkedNodeQueue, linked to the one after it.
package unnamed;

public class QueueNode {
    public QueueNode next;
}
