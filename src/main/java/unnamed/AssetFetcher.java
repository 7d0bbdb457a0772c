/*
 * Loads a value from an app asset path synchronously and passes it to the callback. The value is
 * kept so that cleanup can hand it to the subclass's release. Subclasses supply fetch and release.
 */
package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

public abstract class AssetFetcher<T> implements DataFetcher<T> {

    public final String path;
    public final AssetManager assetManager;
    public T data;

    public AssetFetcher(AssetManager assetManager, String path) {
        this.assetManager = assetManager;
        this.path = path;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void cleanup() {
        // Nothing to release before a successful fetch.
        if (data == null) {
            return;
        }
        try {
            release(data);
        } catch (IOException e) {
            // Ignored.
        }
    }

    @Override
    public void loadData(LoadPriority priority, Callback<? super T> callback) {
        // Loading finishes inside this call, which is why cancel has nothing to stop; priority is
        // not consulted.
        try {
            data = fetch(assetManager, path);
        } catch (IOException e) {
            Log.isLoggable("AssetPathFetcher", Log.DEBUG);
            callback.onLoadFailed(e);
            return;
        }

        callback.onDataReady(data);
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    public abstract T fetch(AssetManager assetManager, String path) throws IOException;

    public abstract void release(T data) throws IOException;
}
