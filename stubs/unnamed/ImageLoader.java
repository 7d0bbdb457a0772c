/*
 * Stand-in for the image loader (an outside library, not to be had here): with(fragment) starts a
 * request bound to that fragment, load(url) names the image, apply adds the options and into(view)
 * shows the placeholder at once, then loads the image over HTTP (HttpURLConnection, so the JVM's
 * proxy setting applies) with the request's headers on a background thread and sets it into the
 * view on the main thread, unless the view was given another request meanwhile or the fragment
 * left its activity. The URLs loaded so far are kept in the static list LOADED.
 */
package unnamed;

import android.app.Fragment;
import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImageLoader {

    /** URLs of the images loaded and set so far, oldest first. */
    public static final List<String> LOADED = new CopyOnWriteArrayList<>();
    /** Loads started and not finished yet. */
    public static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    final Fragment fragment;

    private ImageLoader(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(fragment);
    }

    public ImageRequest<Drawable> load(ImageUrl url) {
        return new ImageRequest<>(this, url);
    }
}
