package unnamed;

/**
 * Posted when the statistics request is turned down.
 */
public class PermissionDeniedEvent {
    public PermissionDeniedEvent() {
    }
}
