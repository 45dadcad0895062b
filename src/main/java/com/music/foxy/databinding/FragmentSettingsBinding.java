/*
 * Wraps a layout whose root is the settings RecyclerView and exposes it as settingsList. It
 * declares no variables, so the binding pass only clears the flag that invalidateAll sets.
 */
package com.music.foxy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FragmentSettingsBinding extends ViewDataBinding {
    public final RecyclerView settingsList;
    private long mDirtyFlags = -1L;

    public FragmentSettingsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A single slot with no id map: slot 0 is the root view, which is the list itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, null, null);
        this.settingsList = (RecyclerView) bindings[0];
        // Drops the tag that mapBindings matched on.
        this.settingsList.setTag(null);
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
