// Stand-in for the Firebase piece's Provider2: gives a value when asked.
package unnamed;

public interface Provider2<T> {
    T get();
}
