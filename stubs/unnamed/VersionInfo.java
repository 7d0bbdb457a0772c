// Stand-in for the Firebase piece's VersionInfo: the version text of the libraries in use.
package unnamed;

public interface VersionInfo {
    String getVersion();
}
