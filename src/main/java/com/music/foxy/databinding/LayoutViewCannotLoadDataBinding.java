/*
 * Binds a layout with no views to reference and no variables. It only tags its root and keeps the
 * dirty flag that the groups and playlists bindings query and drive when they nest it.
 */
package com.music.foxy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public class LayoutViewCannotLoadDataBinding extends ViewDataBinding {
    private long mDirtyFlags = -1L;

    public LayoutViewCannotLoadDataBinding(DataBindingComponent bindingComponent, View root) {
        // No mapBindings call, because nothing in this layout is exposed as a field.
        super(bindingComponent, root, 0);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public synchronized void invalidateAll() {
        // Set on construction and whenever a containing binding invalidates; cleared by
        // executeBindings.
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
