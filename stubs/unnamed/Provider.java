// Stand-in for the Firebase piece's Provider: gives a value when asked.
package unnamed;

public interface Provider<T> {
    T get();
}
