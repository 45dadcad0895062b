/*
 * Holds the image and name views of a friend row, resolved once by id. No variables are declared,
 * so callers fill these views directly and the binding pass only clears the dirty flag.
 */
package com.music.foxy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.foxy.R;

public class LayoutItemFriendsItemBinding extends ViewDataBinding {
    /**
     * Maps ids to slots: friend_image goes to slot 1 and friend_name to slot 2, the indexes read
     * in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.friend_image, 1);
        sViewsWithIds.put(R.id.friend_name, 2);
    }
    public final ImageView friendImage;
    public final TextView friendName;
    private long mDirtyFlags = -1L;

    public LayoutItemFriendsItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots, with slot 0 being the root, which is not kept.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, null, sViewsWithIds);
        this.friendImage = (ImageView) bindings[1];
        this.friendName = (TextView) bindings[2];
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
        // Returns true for any id, so setting an undeclared variable is accepted without effect.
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
