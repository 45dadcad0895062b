/*
 * Holds direct references to the main screen's toolbar, spinner, sliding panel and web view, found
 * once in the inflated view tree so callers skip repeated lookups. The constructor maps the views,
 * tags the root with this binding and marks it dirty. The layout binds no variables or
 * expressions, so executeBindings only clears the dirty flags.
 */
package com.music.foxy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.music.foxy.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class ActivityMainBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the array mapBindings returns. The slot numbers match the
     * indexes read in the constructor, so changing one means changing both.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.spinner, 2);
        sViewsWithIds.put(R.id.slidinglayout, 3);
        sViewsWithIds.put(R.id.update_web_view, 4);
    }
    public final SlidingUpPanelLayout slidinglayout;
    public final Spinner spinner;
    public final Toolbar toolbar;
    public final WebView updateWebView;
    /**
     * Starts at -1 (all bits set), so the binding counts as pending until the first
     * executeBindings. Afterwards the only bit ever set is 0x1, the invalidate-all bit.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: index 0 is the root and 1 to 4 are the id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, null, sViewsWithIds);
        this.slidinglayout = (SlidingUpPanelLayout) bindings[3];
        this.spinner = (Spinner) bindings[2];
        this.toolbar = (Toolbar) bindings[1];
        this.updateWebView = (WebView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public synchronized void invalidateAll() {
        mDirtyFlags = 0x1L;
        requestRebind();
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        return mDirtyFlags != 0;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected synchronized void executeBindings() {
        mDirtyFlags = 0;
    }
}
