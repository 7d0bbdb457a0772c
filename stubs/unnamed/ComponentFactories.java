// Stand-in for the Firebase piece's ComponentFactories: the factories of the components written here.
package unnamed;

public final class ComponentFactories {
    public static ComponentFactory<VersionInfo> libraryVersionFactory() {
        return new ComponentFactory<VersionInfo>() {
            @Override
            public VersionInfo create(ComponentContainer container) {
                return LibraryVersionComponent.create(container);
            }
        };
    }
}
