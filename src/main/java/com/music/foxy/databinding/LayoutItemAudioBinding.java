/*
 * Binds one audio row. It keeps the AudioModel set through setAudio or setVariable, and on each
 * binding pass writes the model's title, artist and a minutes:seconds duration into the row's text
 * views. The album image and options button are only exposed as fields. setAudio marks bit 0x1
 * dirty and schedules a rebind; executeBindings reads and clears the flags under the lock, then
 * updates the views outside it.
 */
package com.music.foxy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.foxy.BR;
import com.music.foxy.R;
import com.music.foxy.model.AudioModel;

public class LayoutItemAudioBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.album_audio, 1);
        sViewsWithIds.put(R.id.audio_title, 2);
        sViewsWithIds.put(R.id.audio_artist, 3);
        sViewsWithIds.put(R.id.audio_duration, 4);
        sViewsWithIds.put(R.id.audio_options, 5);
    }
    public final ImageView albumAudio;
    public final TextView audioArtist;
    public final TextView audioDuration;
    public final Button audioOptions;
    public final TextView audioTitle;
    /**
     * May be null, in which case executeBindings clears all three texts.
     */
    private AudioModel mAudio;
    private long mDirtyFlags = -1L;

    public LayoutItemAudioBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, null, sViewsWithIds);
        this.albumAudio = (ImageView) bindings[1];
        this.audioArtist = (TextView) bindings[3];
        this.audioDuration = (TextView) bindings[4];
        this.audioOptions = (Button) bindings[5];
        this.audioTitle = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public synchronized void invalidateAll() {
        // 0x2 is the invalidate-all bit, one above the audio bit 0x1.
        mDirtyFlags = 0x2L;
        requestRebind();
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        return mDirtyFlags != 0;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id is refused with false. A value for BR.audio that is not an
        // AudioModel fails the cast with ClassCastException.
        if (BR.audio == variableId) {
            setAudio((AudioModel) variable);
            return true;
        }
        return false;
    }

    public void setAudio(AudioModel Audio) {
        // Stored before the dirty bit is raised, so the pass triggered by that bit reads this
        // model.
        this.mAudio = Audio;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners for BR.audio are notified before the rebind is requested.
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
            // Copying and zeroing in one locked step means a setAudio during the pass raises the
            // bit again and causes another pass, so the change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String audioTitle = null;
        String audioArtist = null;
        String audioDuration = null;
        AudioModel audio = mAudio;

        // Either bit, a new audio (0x1) or invalidate-all (0x2), refreshes all three views.
        if ((dirtyFlags & 0x3L) != 0) {
            if (audio != null) {
                audioTitle = audio.title;
                audioArtist = audio.artist;
                // For example, duration 185 gives 185 / 60 = 3 and 185 % 60 = 5, padded to "05",
                // so the text is "3:05". Durations of an hour or more stay in minutes: 3725 gives
                // "62:05".
                audioDuration = audio.duration / 60 + ":" + String.format("%02d", audio.duration % 60);
            }
            // With a null audio the three locals stay null, which blanks the texts.
            this.audioTitle.setText(audioTitle);
            this.audioArtist.setText(audioArtist);
            this.audioDuration.setText(audioDuration);
        }
    }
}
