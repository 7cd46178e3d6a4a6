// Stand-in for the support library's RecyclerView: a vertical scroller of rows laid out by the layout manager's span
// count and span sizes. Items are created and bound only as the visible area reaches them, and bound afresh on
// notifyDataSetChanged.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final Runnable filler = this::fill;
    private LayoutManager layoutManager;
    private Adapter<ViewHolder> adapter;
    // The first item not placed in a row yet.
    private int next;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // A null adapter throws here; the library accepts null to clear the list.
        adapter.recyclerView = this;
        adapter.onAttachedToRecyclerView(this);
        reset();
    }

    void reset() {
        rows.removeAllViews();
        next = 0;
        fill();
    }

    // Adds rows while the bottom of the last one is within sight.
    private void fill() {
        if (adapter == null || getWidth() == 0) return;
        int bottom = 0;
        for (int i = 0; i < rows.getChildCount(); i++) bottom += rows.getChildAt(i).getMeasuredHeight();
        while (next < adapter.getItemCount() && bottom <= getScrollY() + getHeight()) bottom += addRow();
    }

    private int addRow() {
        // Without a layout manager each item gets its own row; the library lays out nothing then.
        int spans = layoutManager == null ? 1 : layoutManager.spanCount();
        LinearLayout row = new LinearLayout(getContext());
        row.setWeightSum(spans);
        rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int used = 0; next < adapter.getItemCount(); next++) {
            // Oversized spans are cut to the span count; the library's GridLayoutManager throws
            // for them.
            int span = layoutManager == null ? 1 : Math.min(spans, layoutManager.spanSize(next));
            if (used > 0 && used + span > spans) break;
            used += span;
            // Every item gets a new holder and keeps it; nothing is recycled or detached, unlike
            // the library, which reuses holders as rows scroll away.
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(next));
            adapter.onBindViewHolder(holder, next);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            LinearLayout.LayoutParams cell = params instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) params)
                    : new LinearLayout.LayoutParams(0, params == null ? LayoutParams.WRAP_CONTENT : params.height);
            cell.width = 0;
            cell.weight = span;
            row.addView(holder.itemView, cell);
            adapter.onViewAttachedToWindow(holder);
        }
        row.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return row.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        removeCallbacks(filler);
        post(filler);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        fill();
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) recyclerView.reset();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }
    }
}
