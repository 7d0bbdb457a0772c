// Stand-in for the Firebase piece's ComponentFactory: makes a component from the container.
package unnamed;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
