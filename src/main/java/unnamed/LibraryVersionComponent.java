package unnamed;

import java.util.Iterator;
import java.util.Set;

/**
 * Reports the versions of the given libraries together with the ones
 * known to the {@link LibraryInfoProvider}.
 */
public class LibraryVersionComponent implements VersionInfo {
  public final String versionString;
  public final LibraryInfoProvider provider;

  /**
   * The version string is built once from the injected set. The provider's libraries are read
   * again on every getVersion call.
   */
  public LibraryVersionComponent(Set<LibraryInfo> versions, LibraryInfoProvider provider) {
    this.versionString = toVersionString(versions);
    this.provider = provider;
  }

  public static Component<VersionInfo> component() {
    Component.Builder builder = Component.builder(VersionInfo.class);
    builder.add(Dependency.setOf(LibraryInfo.class));
    builder.factory(ComponentFactories.libraryVersionFactory());
    return builder.build();
  }

  @Override
  public String getVersion() {
    // For example, versionString "a/1" with provider {b/2} gives "a/1 b/2". An empty provider
    // returns versionString unchanged, with no trailing space.
    if (provider.getLibraries().isEmpty()) {
      return versionString;
    } else {
      return versionString + ' ' + toVersionString(provider.getLibraries());
    }
  }

  /**
   * Formats each entry as "name/version", separated by single spaces, in set iteration order. An
   * empty set gives "".
   */
  public static String toVersionString(Set<LibraryInfo> versions) {
    StringBuilder sb = new StringBuilder();
    Iterator<LibraryInfo> iterator = versions.iterator();
    while (iterator.hasNext()) {
      LibraryInfo info = iterator.next();
      sb.append(info.getName());
      sb.append('/');
      sb.append(info.getVersion());
      if (iterator.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  /** Creates the instance of the component. */
  public static VersionInfo create(ComponentContainer container) {
    return new LibraryVersionComponent(
        container.getAll(LibraryInfo.class), LibraryInfoProvider.getInstance());
  }

}
