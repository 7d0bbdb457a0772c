/*
 * Gives a view's edges, adding its translation when SwipeBackHelper's flag is set, and a layout
 * direction that falls back to left-to-right before API 17.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class ViewPositionCompat {

    public static int getTop(View view) {
        if (SwipeBackHelper.translationEnabled) {
            // The int cast truncates toward zero: top 10 with translationY 2.7 gives 12, and with
            // -2.7 gives 7.
            return (int) (view.getTop() + view.getTranslationY());
        }
        return view.getTop();
    }

    public static int getLeft(View view) {
        if (SwipeBackHelper.translationEnabled) {
            return (int) (view.getLeft() + view.getTranslationX());
        }
        return view.getLeft();
    }

    public static int getRight(View view) {
        if (SwipeBackHelper.translationEnabled) {
            return (int) (view.getRight() + view.getTranslationX());
        }
        return view.getRight();
    }

    public static int getBottom(View view) {
        if (SwipeBackHelper.translationEnabled) {
            return (int) (view.getBottom() + view.getTranslationY());
        }
        return view.getBottom();
    }

    public static int getLayoutDirection(View view) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? view.getLayoutDirection() : View.LAYOUT_DIRECTION_LTR;
    }
}
