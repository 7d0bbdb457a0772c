// Stand-in for the OkHttp piece's ResourceStore: a resource that is flushed and closed.
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public interface ResourceStore extends Closeable, Flushable {
}
