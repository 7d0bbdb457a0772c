/*
 * Looks up components by interface class, either as a single instance or all instances as a set,
 * or through providers for either.
 */
package unnamed;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.Set;

@KeepForSdk
public interface ComponentContainer {

    @KeepForSdk
    public <T> Provider<T> getProvider(Class<T> anInterface);

    @KeepForSdk
    public <T> T get(Class<T> anInterface);

    @KeepForSdk
    public <T> Set<T> getAll(Class<T> anInterface);

    @KeepForSdk
    public <T> Provider<Set<T>> getSetProvider(Class<T> anInterface);
}
