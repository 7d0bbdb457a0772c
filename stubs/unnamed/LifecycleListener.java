// Stand-in for the Glide piece's LifecycleListener: told when its screen starts, stops and is
// destroyed.
package unnamed;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
