// Stand-in for the support library's RecyclerView: a vertical list, child i is row i, no recycling.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    Adapter adapter;
    private int contentHeight;
    private int lastShown = -1;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The manager only links back here; this view always stacks rows vertically itself.
     */
    public void setLayoutManager(LayoutManager layout) {
        layout.list = this;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.list = this;
        sync();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    // Makes one row per item and binds every row.
    @SuppressWarnings("unchecked")
    private void sync() {
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1).position = -1;
            removeViewAt(holders.size());
        }
        while (holders.size() < count) {
            // Always view type 0; the library passes each item's getItemViewType.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holders.add(holder);
            addView(holder.itemView);
        }
        // Binds synchronously on each notify; the library binds only the rows it lays out, during
        // the next layout pass.
        for (int i = 0; i < count; i++) {
            holders.get(i).position = i;
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Offscreen rows are returned too; the library gives null for positions without a laid-out
        // view.
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    int findLastVisible() {
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTop() < getScrollY() + getHeight()) last = i;
        }
        return last;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rowWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        contentHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row.getVisibility() == GONE) continue;
            int height = row.getLayoutParams().height;
            row.measure(rowWidth, MeasureSpec.makeMeasureSpec(Math.max(0, height),
                    height >= 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED));
            contentHeight += row.getMeasuredHeight();
        }
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
    }

    // Stacks the rows; like the library, reports onScrolled(0, 0) when the visible range changed.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row.getVisibility() == GONE) continue;
            row.layout(getPaddingLeft(), top, getPaddingLeft() + row.getMeasuredWidth(), top + row.getMeasuredHeight());
            top += row.getMeasuredHeight();
        }
        super.scrollTo(0, clamp(getScrollY()));
        int last = findLastVisible();
        if (last != lastShown) {
            lastShown = last;
            dispatchScrolled(0, 0);
        }
    }

    private int clamp(int y) {
        return Math.max(0, Math.min(y, contentHeight - getHeight()));
    }

    @Override
    public void scrollTo(int x, int y) {
        // Rows changed since the last layout are laid out first.
        if (isLayoutRequested() && getWidth() > 0) {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
        super.scrollTo(0, clamp(y));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        dispatchScrolled(l - oldl, t - oldt);
    }

    private void dispatchScrolled(int dx, int dy) {
        for (int i = 0; i < scrollListeners.size(); i++) {
            scrollListeners.get(i).onScrolled(this, dx, dy);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    private boolean drag(MotionEvent e) {
        float y = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = y;
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!dragging && Math.abs(y - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (dragging) {
                // Scrolling stops when the finger lifts; there is no fling as in the library.
                scrollBy(0, (int) (lastY - y));
                lastY = y;
            }
        }
        return dragging;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView list;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * Ignored here, unlike the library.
         */
        public void setHasStableIds(boolean hasStableIds) {
        }

        public final void notifyDataSetChanged() {
            if (list != null) list.sync();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Set at once by sync, so unlike the library it is not unknown between a notify and the
         * next layout.
         */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView list;

        public int getItemCount() {
            return list == null || list.adapter == null ? 0 : list.adapter.getItemCount();
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
