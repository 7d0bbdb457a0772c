/*
 * Passes start, stop and destroy callbacks on to each registered component. The backing set sits
 * on a WeakHashMap, so a component that nothing else references can drop out without
 * removeListener being called. Each callback loops over what CollectionUtils.getSnapshot returns,
 * not over the live set itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleListenerSet implements LifecycleListener {
    public final Set<LifecycleComponent<?>> mComponents;

    public LifecycleListenerSet() {
        // With weak keys, membership alone does not keep a component alive. Duplicate detection
        // uses the component's equals and hashCode.
        mComponents = Collections.newSetFromMap(new WeakHashMap<LifecycleComponent<?>, Boolean>());
    }

    public void addListener(final LifecycleComponent<?> component) {
        mComponents.add(component);
    }

    public void removeListener(final LifecycleComponent<?> component) {
        mComponents.remove(component);
    }

    public List<LifecycleComponent<?>> getListeners() {
        // Returns a new list, so callers cannot change the set through it.
        return new ArrayList<LifecycleComponent<?>>(mComponents);
    }

    @Override
    public void onDestroy() {
        for (final LifecycleComponent<?> lifecycleComponent : CollectionUtils.getSnapshot(mComponents)) {
            lifecycleComponent.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (final LifecycleComponent<?> lifecycleComponent : CollectionUtils.getSnapshot(mComponents)) {
            lifecycleComponent.onStart();
        }
    }

    @Override
    public void onStop() {
        for (final LifecycleComponent<?> lifecycleComponent : CollectionUtils.getSnapshot(mComponents)) {
            lifecycleComponent.onStop();
        }
    }

    public void clearListeners() {
        mComponents.clear();
    }
}
