// Stand-in for the Glide piece's DataSource: where loaded data came from.
package unnamed;

public enum DataSource {
    LOCAL
}
