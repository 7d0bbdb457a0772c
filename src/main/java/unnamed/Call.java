package unnamed;

import java.io.IOException;

/**
 * A request that has been prepared for execution.
 */
public interface Call extends Cloneable {

    /**
     * Invokes the request immediately.
     */
    Response execute() throws IOException;

    /**
     * Empty interface with no members to implement or call.
     */
    interface Marker {
    }
}
