/*
 * Data binding for the sign-in screen; it has no variables and exposes only the sign-in button.
 * The constructor maps the views, tags the root and requests a first rebind. That rebind only
 * clears the dirty flags.
 */
package com.music.foxy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import com.music.foxy.R;

public class ActivityLoginBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The sign-in button's view id is mapped to binding slot 1, which the constructor reads
        // back as signInButton.
        sViewsWithIds.put(R.id.sign_in_button, 1);
    }
    public final Button signInButton;
    /**
     * Starts with all bits set, so a new binding counts as pending until executeBindings clears
     * it.
     */
    private long mDirtyFlags = -1L;

    public ActivityLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        this.signInButton = (Button) bindings[1];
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
        // The layout declares no variables, so every id is ignored and still reported as handled.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected synchronized void executeBindings() {
        mDirtyFlags = 0;
    }
}
