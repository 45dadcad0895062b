// Stand-in for the support library's LinearLayoutManager: tells the visible rows.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    /**
     * The orientation and reverseLayout are ignored, so rows always stack downward.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    public int findLastVisibleItemPosition() {
        return list == null ? -1 : list.findLastVisible();
    }
}
