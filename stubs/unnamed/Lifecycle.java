// Stand-in for the Dispatcher piece's Lifecycle: something that is started and stopped (no member of it is called).
package unnamed;

public interface Lifecycle {
}
