package unnamed;

/**
 * Interface for getting the time.
 */
public interface Clock {
  /**
   * Returns the current time in milliseconds.
   */
  long getCurrentTimeMillis();
}
