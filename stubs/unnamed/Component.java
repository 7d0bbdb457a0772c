// Stand-in for the Firebase piece's Component: an interface it provides, what it depends on and the
// factory that makes it.
package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Component<T> {
    public final Class<T> providedInterface;
    public final Set<Dependency> dependencies;
    public final ComponentFactory<T> factory;

    public Component(Class<T> providedInterface, Set<Dependency> dependencies, ComponentFactory<T> factory) {
        this.providedInterface = providedInterface;
        this.dependencies = Collections.unmodifiableSet(dependencies);
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> anInterface) {
        return new Builder<T>(anInterface);
    }

    public static final class Builder<T> {
        public final Class<T> providedInterface;
        public final Set<Dependency> dependencies = new LinkedHashSet<Dependency>();
        public ComponentFactory<T> factory;

        public Builder(Class<T> providedInterface) {
            this.providedInterface = providedInterface;
        }

        /**
         * Adds the dependency with no checks at all, unlike the Firebase builder, which rejects a
         * null dependency and one on an interface the component itself provides.
         */
        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            if (factory == null) {
                throw new IllegalStateException("Missing required property: factory.");
            }
            return new Component<T>(providedInterface, new LinkedHashSet<Dependency>(dependencies), factory);
        }
    }
}
