// Stand-in for the Okio piece's Buffer: the bytes a Sink is given (no member of it is called).
package unnamed;

public final class Buffer {
}
