// Stand-in for the Firebase piece's LibraryInfo: one library's name and version.
package unnamed;

/**
 * Equality and hash use both name and version.
 */
public final class LibraryInfo {
    public final String name;
    public final String version;

    public LibraryInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() { return name; }

    public String getVersion() { return version; }

    @Override public boolean equals(Object o) {
        return o instanceof LibraryInfo && name.equals(((LibraryInfo) o).name)
                && version.equals(((LibraryInfo) o).version);
    }

    @Override public int hashCode() {
        return name.hashCode() * 31 + version.hashCode();
    }
}
