/*
 * Dispatches a task and reports through the given state callback; also a Lifecycle.
 */
package unnamed;

public interface Dispatcher extends Lifecycle {
  void dispatch(Task task, TaskState.Callback handler);
}
