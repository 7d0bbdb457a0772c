/*
 * Destination for bytes written from a Buffer, with flush, a timeout, and a close that throws no
 * checked exception.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {

    void write(Buffer source, long byteCount);

    @Override
    void flush() throws IOException;

    Timeout timeout();

    @Override
    void close();
}
