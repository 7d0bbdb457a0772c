// Stand-in for the Dispatcher piece's Task: a unit of work to dispatch.
package unnamed;

public interface Task extends Runnable {
}
