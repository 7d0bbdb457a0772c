// Stand-in for the Channel piece's ResponseHeader: the header read from a channel (no member of it is called).
package unnamed;

public final class ResponseHeader {
}
