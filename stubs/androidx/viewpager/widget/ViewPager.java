/*
 * Stand-in for androidx.viewpager.widget.ViewPager (an AAR not to be had here): a small working
 * pager. Once it is attached to a window and measured (not before, as the real pager), it asks its
 * PagerAdapter for the current page and the pages within the offscreen limit, lays the pages side
 * by side and scrolls to the current one, so only that one is on screen. It switches pages with
 * setCurrentItem or a horizontal drag and tells its OnPageChangeListeners
 * (onPageSelected when the page changes, onPageScrolled while and after it moves).
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private static final class ItemInfo {
        final Object object;
        int position;

        ItemInfo(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final ArrayList<ItemInfo> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new CopyOnWriteArrayList<>();
    private PagerAdapter adapter;
    private int curItem;
    private int offscreenPageLimit = 1;
    private boolean populating;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.startUpdate(this);
            for (ItemInfo ii : items) {
                adapter.destroyItem(this, ii.position, ii.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        curItem = 0;
        if (adapter != null) {
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return curItem;
    }

    /**
     * This stub jumps straight to the page: scrollTo moves at once and onPageScrolled is sent only
     * once, at offset 0. The real pager scrolls there smoothly once it has been laid out.
     */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != curItem;
        curItem = item;
        populate();
        scrollTo(curItem * getWidth(), 0);
        if (changed) {
            dispatchOnPageSelected(item);
        }
        dispatchOnPageScrolled(item, 0f, 0);
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    private void dispatchOnPageSelected(int position) {
        for (OnPageChangeListener l : listeners) {
            l.onPageSelected(position);
        }
    }

    private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
        for (OnPageChangeListener l : listeners) {
            l.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void dispatchOnScrollStateChanged(int state) {
        for (OnPageChangeListener l : listeners) {
            l.onPageScrollStateChanged(state);
        }
    }

    /** Keeps the pages from curItem - limit to curItem + limit and drops the others. */
    void populate() {
        if (adapter == null || populating || getWindowToken() == null) {
            return;
        }
        populating = true;
        try {
            int count = adapter.getCount();
            int start = Math.max(0, curItem - offscreenPageLimit);
            int end = Math.min(count - 1, curItem + offscreenPageLimit);
            adapter.startUpdate(this);
            for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
                ItemInfo ii = it.next();
                if (ii.position < start || ii.position > end) {
                    it.remove();
                    adapter.destroyItem(this, ii.position, ii.object);
                }
            }
            for (int p = start; p <= end; p++) {
                if (infoForPosition(p) == null) {
                    items.add(new ItemInfo(adapter.instantiateItem(this, p), p));
                }
            }
            Collections.sort(items, (a, b) -> Integer.compare(a.position, b.position));
            ItemInfo cur = infoForPosition(curItem);
            adapter.setPrimaryItem(this, curItem, cur != null ? cur.object : null);
            adapter.finishUpdate(this);
        } finally {
            populating = false;
        }
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        if (adapter == null) {
            return null;
        }
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        populate();
        int childWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        int ws = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int hs = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(ws, hs);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            // Pages are placed one full width apart here; the real pager also honours
            // PagerAdapter.getPageWidth and a page margin.
            int left = getPaddingLeft() + (ii != null ? ii.position : curItem) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (!dragging) {
            scrollTo(curItem * width, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollTo(curItem * w, 0);
    }

    private boolean canPage(float dx) {
        int count = adapter == null ? 0 : adapter.getCount();
        return dx < 0 ? curItem < count - 1 : curItem > 0;
    }

    private boolean startDragIfMoved(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // canPage refuses any drag toward a page that does not exist. The real pager also starts a
        // drag at the first or last page and shows an edge glow there.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canPage(dx)) {
            dragging = true;
            lastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            dispatchOnScrollStateChanged(SCROLL_STATE_DRAGGING);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startDragIfMoved(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        int width = getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDragIfMoved(ev)) {
                    int max = (adapter.getCount() - 1) * width;
                    int x = Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX())));
                    lastX = ev.getX();
                    scrollTo(x, 0);
                    if (width > 0) {
                        dispatchOnPageScrolled(x / width, (x % width) / (float) width, x % width);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float moved = downX - ev.getX();
                    int target = curItem;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && width > 0) {
                        // The target page is picked by distance alone, a third of the width either
                        // way, and SETTLING and IDLE are sent back to back. The real pager also
                        // weighs fling velocity and settles with an animation.
                        if (moved > width / 3f) {
                            target++;
                        } else if (moved < -width / 3f) {
                            target--;
                        }
                    }
                    dispatchOnScrollStateChanged(SCROLL_STATE_SETTLING);
                    setCurrentItem(target);
                    dispatchOnScrollStateChanged(SCROLL_STATE_IDLE);
                }
                return true;
            default:
                return true;
        }
    }
}
