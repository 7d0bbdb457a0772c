// Stand-in for the Fabric piece's runtime (Fabric): the executor its kits initialize on.
package unnamed;

import java.util.concurrent.ExecutorService;

public class FabricRuntime {
    public final ExecutorService executorService;

    public FabricRuntime(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
