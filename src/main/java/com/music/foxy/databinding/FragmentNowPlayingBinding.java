/*
 * Gives the now-playing screen direct fields for three groups of views: the collapsed bar, the
 * full player and an ad view. The collapsed bar has small art, title, artist and play/pause. The
 * full player has art, title, artist, seek bar, position and duration text, and previous,
 * play/pause, next, shuffle, repeat and exclude buttons. The constructor resolves all eighteen
 * views once by id. No variables are declared, so the binding pass only clears the dirty flag and
 * the code holding the fields makes every update.
 */
package com.music.foxy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.music.foxy.R;

public class FragmentNowPlayingBinding extends ViewDataBinding {
    /**
     * Each id's number is its slot in the mapBindings array and must equal the index cast in the
     * constructor. Adding a view needs a new entry here, a new cast there and a larger slot count.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.now_playing_bar, 1);
        sViewsWithIds.put(R.id.album_art_small, 2);
        sViewsWithIds.put(R.id.bar_title, 3);
        sViewsWithIds.put(R.id.bar_artist, 4);
        sViewsWithIds.put(R.id.bar_play_pause, 5);
        sViewsWithIds.put(R.id.album_art, 6);
        sViewsWithIds.put(R.id.audio_title, 7);
        sViewsWithIds.put(R.id.audio_artist, 8);
        sViewsWithIds.put(R.id.seekbar, 9);
        sViewsWithIds.put(R.id.position_text, 10);
        sViewsWithIds.put(R.id.duration_text, 11);
        sViewsWithIds.put(R.id.previous, 12);
        sViewsWithIds.put(R.id.play_pause, 13);
        sViewsWithIds.put(R.id.next, 14);
        sViewsWithIds.put(R.id.shuffle, 15);
        sViewsWithIds.put(R.id.repeat, 16);
        sViewsWithIds.put(R.id.exclude, 17);
        sViewsWithIds.put(R.id.ad_view, 18);
    }
    public final AdView adView;
    public final ImageView albumArt;
    public final ImageView albumArtSmall;
    public final TextView audioArtist;
    public final TextView audioTitle;
    public final TextView barArtist;
    public final Button barPlayPause;
    public final TextView barTitle;
    public final TextView durationText;
    public final Button exclude;
    public final Button next;
    public final LinearLayout nowPlayingBar;
    public final Button playPause;
    public final TextView positionText;
    public final Button previous;
    public final Button repeat;
    public final SeekBar seekbar;
    public final Button shuffle;
    /**
     * -1 marks every bit dirty until the first pass; invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentNowPlayingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nineteen slots: index 0 is the root, which is not kept as a field, and 1 to 18 are the
        // mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, null, sViewsWithIds);
        this.adView = (AdView) bindings[18];
        this.albumArt = (ImageView) bindings[6];
        this.albumArtSmall = (ImageView) bindings[2];
        this.audioArtist = (TextView) bindings[8];
        this.audioTitle = (TextView) bindings[7];
        this.barArtist = (TextView) bindings[4];
        this.barPlayPause = (Button) bindings[5];
        this.barTitle = (TextView) bindings[3];
        this.durationText = (TextView) bindings[11];
        this.exclude = (Button) bindings[17];
        this.next = (Button) bindings[14];
        this.nowPlayingBar = (LinearLayout) bindings[1];
        this.playPause = (Button) bindings[13];
        this.positionText = (TextView) bindings[10];
        this.previous = (Button) bindings[12];
        this.repeat = (Button) bindings[16];
        this.seekbar = (SeekBar) bindings[9];
        this.shuffle = (Button) bindings[15];
        // Tags the root with this binding so the binding can later be found from the view.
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
        // No observable fields are registered (the local field count passed to super is 0), so no
        // field change can mark this binding dirty.
        return false;
    }

    @Override
    protected synchronized void executeBindings() {
        mDirtyFlags = 0;
    }
}
