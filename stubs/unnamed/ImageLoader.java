/*
 * Stand-in for the image loader (an outside library, not to be had here): with(fragment) or
 * with(context) starts a request bound to that fragment or activity, load(url) names the image,
 * apply adds the options and into(view) shows the placeholder at once, then loads the image over
 * HTTP (HttpURLConnection, so the JVM's proxy setting applies) with the request's headers on a
 * background thread and sets it into the view on the main thread, unless the view was given
 * another request meanwhile, the fragment left its activity or the activity finished. The URLs
 * loaded so far are kept in the static list LOADED.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImageLoader {

    /** URLs of the images loaded and set so far, oldest first. */
    public static final List<String> LOADED = new CopyOnWriteArrayList<>();

    final Fragment fragment;
    final Activity activity;

    private ImageLoader(Fragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(fragment, null);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(null, context instanceof Activity ? (Activity) context : null);
    }

    /** False once the fragment left its activity or the activity finished. */
    boolean isAlive() {
        if (fragment != null && fragment.getActivity() == null) {
            return false;
        }
        return activity == null || !activity.isFinishing();
    }

    public ImageRequest<Drawable> load(ImageUrl url) {
        return new ImageRequest<>(this, url);
    }
}
