/*
 * Contract for objects that report whether they can be reset and reset on request.
 */
package unnamed;

public interface Resettable {
    boolean canReset();
    void reset();
}
