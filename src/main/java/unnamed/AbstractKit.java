/*
 * Base class for a kit whose background work runs through an InitializationTask that every
 * instance builds for itself, on an executor taken from the fabric runtime. Subclasses supply the
 * work that yields the result, plus an identifier and a version. initialize must run before start,
 * because start reads the executor from fabric. Kits sort by their DependsOn annotation: a kit
 * that names another kit's class sorts after it, and annotated kits sort after plain ones.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Collection;

public abstract class AbstractKit<Result> implements Comparable<AbstractKit> {
    public FabricRuntime fabric;
    public Context context;
    public KitCallback<Result> callback;
    public AppConfig idManager;
    public InitializationTask<Result> initializationTask;
    public final DependsOn annotation;

    public void initialize(Context context, FabricRuntime fabric, KitCallback<Result> callback, AppConfig idManager) {
        this.fabric = fabric;
        // The context is wrapped with the path ".Fabric/<identifier>", and that path calls the
        // abstract getIdentifier, so a subclass must be able to answer it by the time initialize
        // runs.
        this.context = new FabricContext(context, getIdentifier(), getFabricPath());
        this.callback = callback;
        this.idManager = idManager;
    }

    public abstract Result doInBackground();

    public boolean dependsOn(AbstractKit dependency) {
        if (hasAnnotation()) {   //annotation = this.class.getAnnotation(DependsOn.class)
            // isAssignableFrom also matches subclasses, so a kit that lists a base class depends
            // on every kit extending it.
            for (Class<?> dependencyClass: annotation.value())
                if (dependencyClass.isAssignableFrom(dependency.getClass()))
                    return true;
        }
        return false;
    }

    public Context getContext() { return context; }

    public Collection<TaskDependency> getDependencies() {
        return initializationTask.getDependencies();
    }

    public FabricRuntime getFabric() { return fabric; }

    public abstract String getIdentifier();

    public AppConfig getIdManager() { return idManager; }

    public String getFabricPath() { return ".Fabric" + File.separator + getIdentifier(); }

    public abstract String getVersion();

    public boolean hasAnnotation() { return annotation != null;}

    public boolean shouldRun() { return true; }

    public final void start() {
        // fabric is null until initialize sets it, so calling start first throws
        // NullPointerException.
        initializationTask.executeOnExecutor(fabric.getExecutorService(), new Void[]{ null });
    }

    @Override
    public int compareTo(AbstractKit another) {
        // Positive means this kit sorts later. Example: if A's annotation lists B's class and B
        // has none, A.compareTo(B) gives 1 and B.compareTo(A) gives -1.
        if (dependsOn(another))
            return 1;

        if (another.dependsOn(this))
            return -1;

        if (hasAnnotation() && !another.hasAnnotation())
            return 1;

        if (!hasAnnotation() && another.hasAnnotation())
            return -1;

        return 0;
    }

    public void onSuccess(Result result) {}

    public void onFailure(Result result) {}

    {
        // Instance initializers run before any subclass constructor body, and getClass() is the
        // runtime subclass, so the annotation read is the subclass's own.
        initializationTask = new InitializationTask<Result>(this);
        annotation = getClass().getAnnotation(DependsOn.class);
    }
}
