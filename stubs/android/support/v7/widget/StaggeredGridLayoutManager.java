// Stand-in for the support library's StaggeredGridLayoutManager: only its LayoutParams, which the app checks item views for.
package android.support.v7.widget;

import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        boolean fullSpan;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setFullSpan(boolean fullSpan) {
            // Never read here; the library spreads full-span items across all columns.
            this.fullSpan = fullSpan;
        }
    }
}
