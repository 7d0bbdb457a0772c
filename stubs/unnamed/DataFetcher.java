// Stand-in for the Glide piece's DataFetcher: loads one piece of data and hands it to a callback.
package unnamed;

public interface DataFetcher<T> {
    void loadData(LoadPriority priority, Callback<? super T> callback);

    void cleanup();

    void cancel();

    DataSource getDataSource();

    /** Told the loaded data, or why the load failed. */
    interface Callback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }
}
