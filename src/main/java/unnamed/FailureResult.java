/*
 * Immutable record of a failure, holding the throwable plus the data and extra objects passed in
 * with it.
 */
package unnamed;

public final class FailureResult {
    public final Throwable error;
    public final Object data;
    public final Object extra;

    public FailureResult(final EventBus bus, final Throwable error, final Object data, final Object extra) {
        this.error = error;
        this.data = data;
        this.extra = extra;
    }

}
