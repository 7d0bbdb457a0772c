package unnamed;

import android.widget.Toast;

import com.bravoTo.IMovieApp;

/**
 * Toasts shown with the application context, from a string resource or a text.
 */
public class ToastHelper {

    public static void show(int resId) {
        showText(IMovieApp.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        showText(IMovieApp.getInstance().getString(resId), Toast.LENGTH_LONG);
    }

    public static void showSuccess(int resId) {
        show(resId);
    }

    /** A notice stays longer than the message before it. */
    public static void showNotice(int resId) {
        showLong(resId);
    }

    public static void showText(String text, int duration) {
        Toast.makeText(IMovieApp.getInstance(), text, duration).show();
    }
}
