// Stand-in for the Dispatcher piece's TaskState and its Callback, told of a task's state (no member is called).
package unnamed;

public final class TaskState {
    public interface Callback {
    }
}
