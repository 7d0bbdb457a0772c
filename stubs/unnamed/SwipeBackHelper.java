/*
 * Stand-in for the SwipeBack library (not to be had here). attach(activity, direction) puts the
 * activity's content in this container (one per activity) and returns the settings of that edge.
 * A horizontal drag from the edge (touch mode 1, the default: within 24dp of it; mode 2: anywhere)
 * that no view under the finger keeps for itself (the edge's intercept listener says which do)
 * slides the content aside over the edge's back view; dragged farther than the back view's width,
 * it finishes the activity, else the content slides back.
 */
package unnamed;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * attach wraps an activity once, keyed weakly so the map does not keep the activity. It moves the
 * activity's existing content children into contentHolder and makes this view the content view. A
 * rightward drag uses the LEFT side and a leftward drag the RIGHT side. The content's translation
 * is clamped between zero and the view's width. For example, the default swipe width is 50dp,
 * which is 100px at density 2, so a release 120px from the down point finishes the activity. While
 * a drag is active, dispatchDraw paints that side's divider at the content's leading edge.
 * setContent skips reinflating when given the same layout id.
 */
public class SwipeBackHelper extends BaseView {

    /** Moves use view translation (every supported API level has it). */
    public static boolean translationEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    public static final int TOUCH_MODE_NONE = 0;
    public static final int TOUCH_MODE_BEZEL = 1;
    public static final int TOUCH_MODE_FULLSCREEN = 2;

    /** Says whether view v (under the finger at x, y in its own coordinates) keeps a drag of dx. */
    public interface OnInterceptMoveEventListener {
        boolean isViewDraggable(View v, int dx, int x, int y);
    }

    private static final Map<Activity, SwipeBackHelper> HELPERS = new WeakHashMap<>();

    public static Side attach(Activity activity, SwipeDirection direction) {
        SwipeBackHelper helper = HELPERS.get(activity);
        if (helper == null) {
            helper = new SwipeBackHelper(activity);
            HELPERS.put(activity, helper);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            while (content.getChildCount() > 0) {
                View child = content.getChildAt(0);
                content.removeViewAt(0);
                helper.contentHolder.addView(child);
            }
            activity.setContentView(helper);
        }
        return helper.side(direction);
    }

    /** The settings of one edge; each setter returns this for chaining. */
    public final class Side {
        final SwipeDirection direction;
        TouchConsumingView backView;
        OnInterceptMoveEventListener listener;
        int touchMode = TOUCH_MODE_BEZEL;
        int swipeWidth = dp(50);
        int dividerColor;
        int dividerWidth;

        Side(SwipeDirection direction) {
            this.direction = direction;
        }

        public Side setContentView(int layoutId) {
            setContent(layoutId);
            return this;
        }

        public Side setSwipeBackView(int layoutId) {
            if (backView != null) {
                removeView(backView);
            }
            backView = new TouchConsumingView(getContext());
            LayoutInflater.from(getContext()).inflate(layoutId, backView, true);
            backView.setVisibility(GONE);
            addView(backView, 0, new FrameLayout.LayoutParams(swipeWidth, LayoutParams.MATCH_PARENT,
                    direction == SwipeDirection.LEFT ? Gravity.LEFT : Gravity.RIGHT));
            return this;
        }

        public Side setShadowColor(int color) {
            dividerColor = color;
            return this;
        }

        public Side setShadowWidth(int widthDp) {
            dividerWidth = dp(widthDp);
            return this;
        }

        public Side setContainerColor(int color) {
            setBackgroundColor(color);
            return this;
        }

        public Side setSwipeWidth(int widthDp) {
            swipeWidth = dp(widthDp);
            if (backView != null) {
                backView.getLayoutParams().width = swipeWidth;
                backView.requestLayout();
            }
            return this;
        }

        public Side setTouchMode(int mode) {
            touchMode = mode;
            return this;
        }

        public Side setOnInterceptMoveEventListener(OnInterceptMoveEventListener listener) {
            this.listener = listener;
            return this;
        }

        boolean keepsDrag(View v, int dx, int x, int y) {
            return listener != null && listener.isViewDraggable(v, dx, x, y);
        }
    }

    private final Activity activity;
    private final FrameLayout contentHolder;
    private final Map<SwipeDirection, Side> sides = new EnumMap<>(SwipeDirection.class);
    private final Paint dividerPaint = new Paint();
    private final int touchSlop;
    private final int bezel;
    private int contentLayoutId;
    private float downX;
    private float downY;
    private Side active;

    private SwipeBackHelper(Activity activity) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        bezel = dp(24);
        contentHolder = new FrameLayout(activity);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        contentHolder.setBackground(a.getDrawable(0));
        a.recycle();
        addView(contentHolder, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    Side side(SwipeDirection direction) {
        Side side = sides.get(direction);
        if (side == null) {
            side = new Side(direction);
            sides.put(direction, side);
        }
        return side;
    }

    void setContent(int layoutId) {
        if (layoutId == contentLayoutId) {
            return;
        }
        contentLayoutId = layoutId;
        contentHolder.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, contentHolder, true);
        activity.onContentChanged();
    }

    private boolean anyViewKeepsDrag(Side side, View v, int dx, int x, int y) {
        if (side.keepsDrag(v, dx, x, y)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + group.getScrollX() - ViewPositionCompat.getLeft(child);
                int cy = y + group.getScrollY() - ViewPositionCompat.getTop(child);
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()
                        && anyViewKeepsDrag(side, child, dx, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Side sideForDrag(float dx) {
        Side side = sides.get(dx > 0 ? SwipeDirection.LEFT : SwipeDirection.RIGHT);
        if (side == null || side.touchMode == TOUCH_MODE_NONE) {
            return null;
        }
        if (side.touchMode == TOUCH_MODE_BEZEL) {
            boolean nearEdge = side.direction == SwipeDirection.LEFT ? downX <= bezel : downX >= getWidth() - bezel;
            if (!nearEdge) {
                return null;
            }
        }
        int x = (int) downX - ViewPositionCompat.getLeft(contentHolder);
        int y = (int) downY - ViewPositionCompat.getTop(contentHolder);
        return anyViewKeepsDrag(side, contentHolder, (int) dx, x, y) ? null : side;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                active = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (active == null) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        active = sideForDrag(dx);
                        if (active != null && active.backView != null) {
                            active.backView.setVisibility(VISIBLE);
                        }
                    }
                }
                return active != null;
            default:
                return active != null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return !sides.isEmpty();
            case MotionEvent.ACTION_MOVE:
                if (active == null) {
                    onInterceptTouchEvent(ev);
                }
                if (active != null) {
                    contentHolder.setTranslationX(offsetFor(ev.getX()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (active != null && Math.abs(offsetFor(ev.getX())) >= active.swipeWidth) {
                    activity.finish();
                }
                reset();
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return true;
        }
    }

    private float offsetFor(float x) {
        float dx = x - downX;
        return active.direction == SwipeDirection.LEFT ? Math.max(0, Math.min(dx, getWidth()))
                : Math.min(0, Math.max(dx, -getWidth()));
    }

    private void reset() {
        if (active != null && active.backView != null) {
            active.backView.setVisibility(GONE);
        }
        active = null;
        contentHolder.setTranslationX(0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (active != null && active.dividerWidth > 0) {
            dividerPaint.setColor(active.dividerColor);
            int edge = active.direction == SwipeDirection.LEFT ? ViewPositionCompat.getLeft(contentHolder)
                    : ViewPositionCompat.getRight(contentHolder);
            int from = active.direction == SwipeDirection.LEFT ? edge - active.dividerWidth : edge;
            canvas.drawRect(from, 0, from + active.dividerWidth, getHeight(), dividerPaint);
        }
    }
}
