// Stand-in for the Fabric piece's RequestListener: the listener a request is given.
package unnamed;

public interface RequestListener {
}
