/*
 * Stand-in for the SwipeBack library's base frame (not to be had here): the FrameLayout its
 * container and back views are made of.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseView extends FrameLayout {

    public BaseView(Context context) {
        super(context);
    }
}
