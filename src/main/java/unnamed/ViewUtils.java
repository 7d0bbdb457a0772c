package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoTo.IMovieApp;

/**
 * View utilities specific to the application.
 */
public class ViewUtils {

    /**
     * Sets the background of a view to transparent. This uses a predefined
     * resource.
     */
    @SuppressWarnings("deprecation")
	public static void setTransparentBackground(View view) {
        // View.setBackground exists only from API 16, so older releases need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(new ColorDrawable(
                    IMovieApp.getInstance().getResources().getColor(
                            android.R.color.transparent)));
        } else {
            view.setBackgroundDrawable(new ColorDrawable(IMovieApp.getInstance()
                    .getResources().getColor(android.R.color.transparent)));
        }
    }

    /**
     * Inflates the given layout resource into a new view hierarchy.
     * @see android.view.LayoutInflater#inflate(int, ViewGroup, boolean)
     */
    public static View inflate(Context context, ViewGroup root, int resource) {
        // Passing false for attachToRoot means root only supplies layout params, and the caller
        // must add the returned view itself.
        return ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                resource, root, false);
    }
}
