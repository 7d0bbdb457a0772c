package unnamed;

/**
 * Posted (sticky) when the user agrees to the statistics request and is sent to grant usage access.
 */
public class PermitEvent {
    public PermitEvent() {
    }
}
