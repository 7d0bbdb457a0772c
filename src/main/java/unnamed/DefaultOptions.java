/*
 * An Options implementation whose no-argument constructor delegates to the int constructor with
 * the value 1.
 */
package unnamed;

public class DefaultOptions implements Options {
  public DefaultOptions() {
    this(1);
  }

  public DefaultOptions(int value) {}
}
