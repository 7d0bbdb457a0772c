// Stand-in for the Fabric piece's Prioritized: something with a Priority.
package unnamed;

public interface Prioritized {
    Priority getPriority();
}
