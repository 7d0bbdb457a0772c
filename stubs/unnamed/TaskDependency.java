// Stand-in for the Fabric piece's TaskDependency: a task that another task waits for.
package unnamed;

public interface TaskDependency {
}
