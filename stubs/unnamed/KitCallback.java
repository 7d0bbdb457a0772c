// Stand-in for the Fabric piece's KitCallback: told how a kit's initialization ended.
package unnamed;

public interface KitCallback<Result> {
    void success(Result result);

    void failure(Exception exception);
}
