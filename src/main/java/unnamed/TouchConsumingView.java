/*
 * View that consumes every touch event, so none reaches its parent's touch handling.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public class TouchConsumingView extends BaseView {

    public TouchConsumingView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
