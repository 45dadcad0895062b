/*
 * Binds a row of the excluded audio list. It holds an AudioModel, and on each binding pass it puts
 * the model's title into the first text view and its artist into the second. Both views are found
 * by layout tags rather than ids, so they stay private and change only through the bound data.
 */
package com.music.foxy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.music.foxy.BR;
import com.music.foxy.model.AudioModel;

public class LayoutItemExcludedAudioBinding extends ViewDataBinding {
    private final TextView mboundView1;
    private final TextView mboundView2;
    private AudioModel mAudio;
    private long mDirtyFlags = -1L;

    public LayoutItemExcludedAudioBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0 and the two tagged text views at 1 and 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, null, null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public synchronized void invalidateAll() {
        // 0x2 forces a full pass; 0x1 is set when a new audio arrives.
        mDirtyFlags = 0x2L;
        requestRebind();
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        return mDirtyFlags != 0;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.audio == variableId) {
            setAudio((AudioModel) variable);
            return true;
        }
        return false;
    }

    public void setAudio(AudioModel Audio) {
        // Stored before the dirty bit, so the pass that bit triggers reads this model.
        this.mAudio = Audio;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.audio);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are taken and reset under the lock; the view updates run outside it.
            mDirtyFlags = 0;
        }
        String audioTitle = null;
        String audioArtist = null;
        AudioModel audio = mAudio;

        // Mask 0x3 covers both the audio bit and the invalidate-all bit.
        if ((dirtyFlags & 0x3L) != 0) {
            if (audio != null) {
                audioTitle = audio.title;
                audioArtist = audio.artist;
            }
            // A null audio leaves both locals null and clears both texts.
            this.mboundView1.setText(audioTitle);
            this.mboundView2.setText(audioArtist);
        }
    }
}
