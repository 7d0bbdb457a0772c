package unnamed;

/**
 * Posted (sticky) when the user cancels the statistics authorization.
 */
public class CancelEvent {
    public CancelEvent() {
    }
}
