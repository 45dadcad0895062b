/*
 * Binds a swipe-to-refresh root holding the playlists list and a frame that includes two layouts,
 * a no-data view and a cannot-load-data view, each exposed as its own nested binding. Calls that
 * invalidate, check pending work or execute bindings fan out to both nested bindings, no-data
 * first. Dirty bits 0x1 and 0x2 belong to the two includes and 0x4 to invalidate-all.
 */
package com.music.foxy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.music.foxy.BR;
import com.music.foxy.R;

public class FragmentPlaylistsBinding extends ViewDataBinding {
    /**
     * Five slots: root 0, frame 1, no-data include 2, cannot-load include 3, list 4. Both includes
     * are declared as children of slot 1.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(5);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(1, new String[] {"layout_view_no_data", "layout_view_cannot_load_data"}, new int[] {2, 3}, new int[] {R.layout.layout_view_no_data, R.layout.layout_view_cannot_load_data});
        sViewsWithIds.put(R.id.playlists_list, 4);
    }
    public final LayoutViewCannotLoadDataBinding cannotLoadData;
    public final LayoutViewNoDataBinding noData;
    public final RecyclerView playlistsList;
    public final SwipeRefreshLayout swiperefreshPlaylists;
    private final FrameLayout mboundView1;
    private long mDirtyFlags = -1L;

    public FragmentPlaylistsBinding(DataBindingComponent bindingComponent, View root) {
        // Two local fields, one per include, so field changes use bits 0x1 and 0x2.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.cannotLoadData = (LayoutViewCannotLoadDataBinding) bindings[3];
        setContainedBinding(this.cannotLoadData);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.noData = (LayoutViewNoDataBinding) bindings[2];
        setContainedBinding(this.noData);
        this.playlistsList = (RecyclerView) bindings[4];
        this.swiperefreshPlaylists = (SwipeRefreshLayout) bindings[0];
        this.swiperefreshPlaylists.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 sits above the two include bits, so it never collides with them.
            mDirtyFlags = 0x4L;
        }
        noData.invalidateAll();
        cannotLoadData.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Short-circuits: cannotLoadData is asked only when noData has nothing pending.
        return noData.hasPendingBindings() || cannotLoadData.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The includes, local fields 0..1 in reverse include order.
        if (fieldId == BR._all) {
            synchronized(this) {
                // For example, localFieldId 1 sets bit 0x2 (1L << 1). Any other fieldId leaves the
                // flags unchanged and returns false.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Same order as invalidateAll: the no-data include first, then cannot-load.
        executeBindingsOn(noData);
        executeBindingsOn(cannotLoadData);
    }
}
