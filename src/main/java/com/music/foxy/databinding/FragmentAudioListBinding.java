/*
 * Binds the fragment_audio_list layout: a SwipeRefreshLayout root that holds a FrameLayout with
 * three included state layouts (no data, no permission, cannot load data) and a RecyclerView. The
 * static tables tell mapBindings that slots 2 to 4 are includes placed inside slot 1 and that slot
 * 5 is found by its id. The layout declares no variables, so all binding work is forwarded to the
 * three included bindings. A four-bit dirty mask records which include changed, and bit 3 requests
 * a full rebind. Instances come from inflate or bind, and bind first checks the root view's layout
 * tag.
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
import android.widget.FrameLayout;

import com.music.foxy.BR;
import com.music.foxy.R;

public class FragmentAudioListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sized for six view slots: 0 is the root, 1 is the frame, 2 to 4 are the includes and 5
        // is the RecyclerView.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, new String[] {"layout_view_no_data", "layout_view_no_permission", "layout_view_cannot_load_data"}, new int[] {2, 3, 4}, new int[] {R.layout.layout_view_no_data, R.layout.layout_view_no_permission, R.layout.layout_view_cannot_load_data});
        sViewsWithIds = new SparseIntArray();
        // The RecyclerView has no binding expressions; it is located by its id and placed in slot
        // 5.
        sViewsWithIds.put(R.id.rcv_audio, 5);
    }
    @Nullable
    public final LayoutViewCannotLoadDataBinding cannotLoadData;
    @Nullable
    public final LayoutViewNoDataBinding noData;
    @Nullable
    public final LayoutViewNoPermissionBinding noPermission;
    @NonNull
    public final RecyclerView rcvAudio;
    @NonNull
    public final SwipeRefreshLayout swiperefresh;
    @NonNull
    private final FrameLayout mboundView1;
    /**
     * Starts with every bit set; the constructor's invalidateAll call replaces this with 0x8.
     */
    private long mDirtyFlags = -1L;

    public FragmentAudioListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 is the number of observed local fields, matching localFieldId 0 to 2 handled
        // in onFieldChange.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.cannotLoadData = (LayoutViewCannotLoadDataBinding) bindings[4];
        // Each include is registered as a contained binding, so this binding observes it and
        // rebinds along with it.
        setContainedBinding(this.cannotLoadData);
        this.mboundView1 = (FrameLayout) bindings[1];
        // Clears the tag that mapBindings used to find this view.
        this.mboundView1.setTag(null);
        this.noData = (LayoutViewNoDataBinding) bindings[2];
        setContainedBinding(this.noData);
        this.noPermission = (LayoutViewNoPermissionBinding) bindings[3];
        setContainedBinding(this.noPermission);
        this.rcvAudio = (RecyclerView) bindings[5];
        this.swiperefresh = (SwipeRefreshLayout) bindings[0];
        this.swiperefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit 0x8. The per-include bits are not needed here
                // because each include is invalidated directly below.
                mDirtyFlags = 0x8L;
        }
        noData.invalidateAll();
        noPermission.invalidateAll();
        cannotLoadData.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending when this binding's own mask is nonzero or when any of the
            // three includes reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (noData.hasPendingBindings()) {
            return true;
        }
        if (noPermission.hasPendingBindings()) {
            return true;
        }
        if (cannotLoadData.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no layout variables to store, so every call returns true and changes nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each observed include to its dirty bit: 0 (cannotLoadData) to 0x1, 1 (noPermission)
        // to 0x2, 2 (noData) to 0x4; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCannotLoadData((LayoutViewCannotLoadDataBinding) object, fieldId);
            case 1 :
                return onChangeNoPermission((LayoutViewNoPermissionBinding) object, fieldId);
            case 2 :
                return onChangeNoData((LayoutViewNoDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCannotLoadData(LayoutViewCannotLoadDataBinding CannotLoadData, int fieldId) {
        // Only a whole-object change (BR._all) sets the bit and returns true to ask for a rebind;
        // changes to single fields return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNoPermission(LayoutViewNoPermissionBinding NoPermission, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNoData(LayoutViewNoDataBinding NoData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is read and cleared under the lock, so changes that arrive during this pass set
        // fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With no expressions of its own, this binding only runs each include's pending bindings.
        executeBindingsOn(noData);
        executeBindingsOn(noPermission);
        executeBindingsOn(cannotLoadData);
    }

    @NonNull
    public static FragmentAudioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAudioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentAudioListBinding>inflate(inflater, R.layout.fragment_audio_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentAudioListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAudioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the tag and builds the
        // binding through bind.
        return bind(inflater.inflate(R.layout.fragment_audio_list, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentAudioListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAudioListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose tag is not "layout/fragment_audio_list_0", including a view with no tag,
        // causes a RuntimeException that reports the tag actually found.
        if (!"layout/fragment_audio_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAudioListBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): cannotLoadData
        flag 1 (0x2L): noPermission
        flag 2 (0x4L): noData
        flag 3 (0x8L): null
    flag mapping end*/
}
