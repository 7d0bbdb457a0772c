// Stand-in for the Fabric piece's InitializationTask: runs a kit's doInBackground on an executor
// and reports the result to the kit and to its callback.
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

public class InitializationTask<Result> {
    public final AbstractKit<Result> kit;
    public final Collection<TaskDependency> dependencies = new ArrayList<TaskDependency>();

    public InitializationTask(AbstractKit<Result> kit) {
        this.kit = kit;
    }

    public Collection<TaskDependency> getDependencies() {
        return dependencies;
    }

    public void executeOnExecutor(Executor executor, Void... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Result result;
                try {
                    result = kit.doInBackground();
                } catch (RuntimeException e) {
                    if (kit.callback != null) {
                        kit.callback.failure(e);
                    }
                    return;
                }
                kit.onSuccess(result);
                if (kit.callback != null) {
                    kit.callback.success(result);
                }
            }
        });
    }
}
