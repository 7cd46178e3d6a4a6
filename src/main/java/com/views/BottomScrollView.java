/*
 * A ScrollView that reports over-scroll at a nonzero vertical position to a listener, which
 * callers use to detect reaching the bottom.
 */
package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BottomScrollView extends ScrollView {

    private OnScrollToBottomListener scrollListener;

    public BottomScrollView(Context context) {
        super(context);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // scrollY 0 is the top, so a clamped report here means the bottom edge; ordinary scrolls
        // that were not clamped pass false.
        if (scrollY != 0 && scrollListener != null) {
            scrollListener.onScrollToBottom(clampedY);
        }
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollToBottomListener {
        public void onScrollToBottom(boolean bottom);
    }
}
