package unnamed;

/**
 * Posted (sticky) once the statistics feature is on, so the home banner that offers it hides.
 */
public class ExtraFeatureEvent {
    public ExtraFeatureEvent() {
    }
}
