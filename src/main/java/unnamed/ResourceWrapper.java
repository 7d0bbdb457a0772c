package unnamed;

import java.io.Closeable;
import java.io.Flushable;

/*
 * Closeable and flushable holder of a {@code ResourceStore}.
 */
public final class ResourceWrapper implements Closeable, Flushable {
  public ResourceStore resource;

}
