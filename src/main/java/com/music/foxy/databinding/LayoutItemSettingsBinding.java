/*
 * Exposes the title text, description text and switch of a settings row, found once by id. The
 * layout declares no variables, so callers set the texts and switch state themselves and the
 * binding pass only clears the dirty flag that invalidateAll sets.
 */
package com.music.foxy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.music.foxy.R;

public class LayoutItemSettingsBinding extends ViewDataBinding {
    /**
     * setting_text is slot 1, setting_description slot 2 and setting_switch slot 3; the
     * constructor reads the same indexes.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.setting_text, 1);
        sViewsWithIds.put(R.id.setting_description, 2);
        sViewsWithIds.put(R.id.setting_switch, 3);
    }
    public final TextView settingDescription;
    public final Switch settingSwitch;
    public final TextView settingText;
    private long mDirtyFlags = -1L;

    public LayoutItemSettingsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots, with slot 0 being the root, which is not kept.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        this.settingDescription = (TextView) bindings[2];
        // The cast requires the view at slot 3 to be an android.widget.Switch.
        this.settingSwitch = (Switch) bindings[3];
        this.settingText = (TextView) bindings[1];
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
