// Stand-in for the Firebase piece's LibraryInfoProvider: the one registry of library versions known
// at run time; getLibraries is the live set, which libraries add themselves to.
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class LibraryInfoProvider {
    public static final LibraryInfoProvider INSTANCE = new LibraryInfoProvider();

    public final Set<LibraryInfo> libraries = new CopyOnWriteArraySet<LibraryInfo>();

    public static LibraryInfoProvider getInstance() {
        return INSTANCE;
    }

    public Set<LibraryInfo> getLibraries() {
        return libraries;
    }
}
