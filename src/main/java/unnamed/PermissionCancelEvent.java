package unnamed;

/**
 * Posted when the statistics request is dismissed.
 */
public class PermissionCancelEvent {
    public PermissionCancelEvent() {
    }
}
