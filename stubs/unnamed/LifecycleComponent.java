// Stand-in for the Glide piece's LifecycleComponent: a component of type T (a load target) that
// follows its screen's lifecycle.
package unnamed;

public interface LifecycleComponent<T> extends LifecycleListener {
}
