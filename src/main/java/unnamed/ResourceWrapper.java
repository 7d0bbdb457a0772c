package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/*
 * Closeable and flushable holder of a {@code ResourceStore}.
 */
public final class ResourceWrapper implements Closeable, Flushable {
  public ResourceStore resource;

  @Override public void close() throws IOException {
    resource.close();
  }

  @Override public void flush() throws IOException {
    resource.flush();
  }
}
