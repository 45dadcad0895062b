/*
 * Binds a swipe-to-refresh root that holds the groups list and a frame containing an included
 * cannot-load-data layout, whose own binding is exposed as cannotLoadData. Invalidation, pending
 * checks and binding passes all forward to that nested binding, so one call on this object covers
 * the include too. Dirty bit 0x1 stands for the include, its only local field, and 0x2 for
 * invalidate-all.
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

public class FragmentGroupsBinding extends ViewDataBinding {
    /**
     * Four slots: root 0, frame 1, included layout 2, list 3. setIncludes records that the include
     * at slot 2 sits inside the view at slot 1.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(1, new String[] {"layout_view_cannot_load_data"}, new int[] {2}, new int[] {R.layout.layout_view_cannot_load_data});
        sViewsWithIds.put(R.id.groups_list, 3);
    }
    public final LayoutViewCannotLoadDataBinding cannotLoadData;
    public final RecyclerView groupsList;
    public final SwipeRefreshLayout swiperefreshFriends;
    private final FrameLayout mboundView1;
    private long mDirtyFlags = -1L;

    public FragmentGroupsBinding(DataBindingComponent bindingComponent, View root) {
        // One local field, the single include, which matches bit 0x1 in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.cannotLoadData = (LayoutViewCannotLoadDataBinding) bindings[2];
        // Marks this binding as the container of the included binding.
        setContainedBinding(this.cannotLoadData);
        this.groupsList = (RecyclerView) bindings[3];
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.swiperefreshFriends = (SwipeRefreshLayout) bindings[0];
        this.swiperefreshFriends.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 is one above the include's bit, so it never collides with a field change.
            mDirtyFlags = 0x2L;
        }
        // Invalidates the include before requesting the rebind, so the next pass refreshes both.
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
        // Reached only when this binding's own flags are clean; pending work in the include still
        // counts as pending.
        return cannotLoadData.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The includes, local fields 0..0 in reverse include order.
        if (fieldId == BR._all) {
            synchronized(this) {
                // For example, localFieldId 0 (the include) sets bit 0x1. Any fieldId other than
                // BR._all is ignored and the method returns false.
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
        // Runs the include's own pass after this binding's flags are cleared.
        executeBindingsOn(cannotLoadData);
    }
}
