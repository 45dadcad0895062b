/*
 * Binds the fragment_friends layout: a SwipeRefreshLayout root that holds a RelativeLayout with
 * one included cannot-load-data layout and a RecyclerView found by its id. The static tables set
 * up four view slots for mapBindings: 0 is the root, 1 is the RelativeLayout, 2 is the include and
 * 3 is the list. The layout declares no variables, so executing bindings only forwards to the
 * include. A two-bit dirty mask uses bit 0 for a change in the include and bit 1 for a full
 * rebind. Instances come from inflate or bind, and bind first checks the root view's layout tag.
 */
package com.music.foxy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.music.foxy.BR;
import com.music.foxy.R;

public class FragmentFriendsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sized for four slots, with one include placed in slot 2 inside the RelativeLayout in
        // slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(1, new String[] {"layout_view_cannot_load_data"}, new int[] {2}, new int[] {R.layout.layout_view_cannot_load_data});
        sViewsWithIds = new SparseIntArray();
        // The friends list has no binding expressions; it is located by its id and placed in slot
        // 3.
        sViewsWithIds.put(R.id.friends_list, 3);
    }
    @Nullable
    public final LayoutViewCannotLoadDataBinding cannotLoadData;
    @NonNull
    public final RecyclerView friendsList;
    @NonNull
    public final SwipeRefreshLayout swiperefreshFriends;
    @NonNull
    private final RelativeLayout mboundView1;
    /**
     * Starts with every bit set; the constructor's invalidateAll call replaces this with 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentFriendsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 1 is the number of observed local fields, matching the single case in
        // onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.cannotLoadData = (LayoutViewCannotLoadDataBinding) bindings[2];
        // The include is registered as a contained binding, so its changes reach onFieldChange
        // under localFieldId 0.
        setContainedBinding(this.cannotLoadData);
        this.friendsList = (RecyclerView) bindings[3];
        this.mboundView1 = (RelativeLayout) bindings[1];
        // Clears the tag that mapBindings used to find this view.
        this.mboundView1.setTag(null);
        this.swiperefreshFriends = (SwipeRefreshLayout) bindings[0];
        this.swiperefreshFriends.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit, then invalidates the include directly so that it
                // rebinds as well.
                mDirtyFlags = 0x2L;
        }
        cannotLoadData.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending when this binding's own mask is nonzero or when the include
            // reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (cannotLoadData.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no layout variables, so every id is accepted and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only localFieldId 0, the cannot-load-data include, is observed; any other id returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeCannotLoadData((LayoutViewCannotLoadDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCannotLoadData(LayoutViewCannotLoadDataBinding CannotLoadData, int fieldId) {
        // A whole-object change sets bit 0x1 and returns true to ask for a rebind; changes to
        // single fields are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is read and cleared under the lock, so later changes set new bits for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The only binding work is running the include's pending bindings.
        executeBindingsOn(cannotLoadData);
    }

    @NonNull
    public static FragmentFriendsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentFriendsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentFriendsBinding>inflate(inflater, R.layout.fragment_friends, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentFriendsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentFriendsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then validates and builds the binding
        // through bind.
        return bind(inflater.inflate(R.layout.fragment_friends, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentFriendsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentFriendsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is not "layout/fragment_friends_0", including a view with no tag,
        // causes a RuntimeException that reports the tag actually found.
        if (!"layout/fragment_friends_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentFriendsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): cannotLoadData
        flag 1 (0x2L): null
    flag mapping end*/
}
