// Stand-in for the Okio piece's Timeout: the time limit of a Sink (no member of it is called).
package unnamed;

public class Timeout {
}
