// Stand-in for the Gson piece's ObjectConstructor: makes a new instance of one type.
package unnamed;

public interface ObjectConstructor<T> {
    T construct();
}
