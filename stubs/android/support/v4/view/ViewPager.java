// Stand-in for the support library's ViewPager: pages side by side, the current one shown; a horizontal swipe or
// setCurrentItem changes page, and pages beyond the offscreen limit are given back to the adapter.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private int current;
    private int offscreenLimit = 1;
    private final SparseArray<Object> pages = new SparseArray<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener listener;
    private final int touchSlop;
    private final int flingVelocity;
    private float downX, downY;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        flingVelocity = config.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        populate();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * Jumps straight to the page; the library's setCurrentItem(int) animates once the pager has
     * been laid out.
     */
    public void setCurrentItem(int item) {
        // Throws without an adapter, where the library returns quietly.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        scrollTo(0, 0);
        populate();
        if (changed) {
            for (OnPageChangeListener l : listeners) l.onPageSelected(item);
        }
        scrolled();
    }

    public void setOffscreenPageLimit(int limit) {
        // Not clamped; the library raises a limit below 1 to 1.
        offscreenLimit = limit;
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        listeners.remove(listener);
        listener = l;
        listeners.add(l);
    }

    public void addOnPageChangeListener(OnPageChangeListener l) {
        listeners.add(l);
    }

    private void populate() {
        if (adapter == null) return;
        int from = Math.max(0, current - offscreenLimit);
        int to = (int) Math.min(adapter.getCount() - 1L, (long) current + offscreenLimit);
        for (int i = pages.size() - 1; i >= 0; i--) {
            int position = pages.keyAt(i);
            if (position < from || position > to) {
                adapter.destroyItem(this, position, pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        for (int position = from; position <= to; position++) {
            if (pages.indexOfKey(position) < 0) pages.put(position, adapter.instantiateItem(this, position));
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    // Tells the listeners the page at the left edge, how far it is scrolled out and by how many pixels.
    private void scrolled() {
        int width = Math.max(getWidth(), 1);
        int position = current + Math.floorDiv(getScrollX(), width);
        int pixels = Math.floorMod(getScrollX(), width);
        for (OnPageChangeListener l : listeners) l.onPageScrolled(position, (float) pixels / width, pixels);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int index = -1;
            for (int j = 0; j < pages.size() && index < 0; j++) {
                if (adapter.isViewFromObject(child, pages.valueAt(j))) index = j;
            }
            if (index < 0) {
                child.layout(0, 0, 0, 0);
            } else {
                // Pages sit relative to the current one, so scrollX stays within one page width of
                // 0; the library lays pages at absolute offsets and scrolls to current times
                // width.
                int left = (pages.keyAt(index) - current) * width;
                child.layout(left, 0, left + width, b - t);
            }
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        for (OnPageChangeListener l : listeners) l.onPageScrollStateChanged(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = Math.abs(event.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) startDrag();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) startDrag();
                if (dragging) {
                    int width = getWidth();
                    int dx = (int) (downX - event.getX());
                    if (current == 0) dx = Math.max(dx, 0);
                    if (current == adapter.getCount() - 1) dx = Math.min(dx, 0);
                    scrollTo(Math.max(-width, Math.min(dx, width)), 0);
                    scrolled();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int dx = getScrollX();
                    long time = Math.max(1, event.getEventTime() - event.getDownTime());
                    // Average speed over the whole gesture; the library takes the release velocity
                    // from a VelocityTracker.
                    boolean fling = Math.abs(dx) > touchSlop && Math.abs(dx) * 1000L / time > flingVelocity;
                    int target = current;
                    if (Math.abs(dx) > getWidth() / 2 || fling) target += dx > 0 ? 1 : -1;
                    // Goes from dragging straight to idle; the library reports settling (2) while
                    // it animates to the target.
                    for (OnPageChangeListener l : listeners) l.onPageScrollStateChanged(0);
                    setCurrentItem(target);
                }
                break;
        }
        return true;
    }
}
