// Stand-in for the Firebase piece's Dependency: an interface a component needs, one or all of them.
package unnamed;

public final class Dependency {
    public final Class<?> anInterface;
    public final boolean set;

    public Dependency(Class<?> anInterface, boolean set) {
        this.anInterface = anInterface;
        this.set = set;
    }

    /** A dependency on every component that provides anInterface. */
    public static Dependency setOf(Class<?> anInterface) {
        return new Dependency(anInterface, true);
    }
}
