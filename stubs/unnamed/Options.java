// Stand-in for the DefaultOptions piece's Options (no member of it is called).
package unnamed;

public interface Options {
}
