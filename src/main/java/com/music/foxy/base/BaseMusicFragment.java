/*
 * Base for the screens that list audio tracks. Between onStart and onStop it binds to MusicService
 * and listens for finished system downloads. Through AudioDAO it adds and removes tracks in the
 * user's music and shows toasts on success. It also starts downloads and deletes cached files,
 * leaving list refreshes, download results and errors to subclasses. BaseFragment.onCreate runs
 * inject first, so the shared fields below are set before onCreate builds the DAO. onAttach has
 * already set parentActivity by then.
 */
package com.music.foxy.base;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.databinding.ObservableField;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.music.foxy.Application;
import com.music.foxy.R;
import com.music.foxy.apimanager.AudioDAO;
import com.music.foxy.controller.DatabaseController;
import com.music.foxy.model.AudioModel;
import com.music.foxy.service.MusicService;
import com.music.foxy.util.DownloadUtil;
import com.music.foxy.util.FileUtil;
import com.music.foxy.util.SharedPrefsUtils;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Base of the audio lists: binds to MusicService while started, adds and removes tracks in the
 * user's music, downloads tracks and removes cached ones.
 */
public abstract class BaseMusicFragment extends BaseFragment implements AudioDAO.AudioActionListener,
        MusicService.MusicServiceListener {

    /**
     * Shared playback state filled in by inject before onCreate finishes.
     */
    @Inject protected ObservableField<AudioModel> currentAudio;
    @Inject protected ArrayList<AudioModel> playbackQueue;
    @Inject protected ObservableField<Bitmap> currentAlbumArt;

    /**
     * Null while the fragment is stopped or the service is not yet connected.
     */
    protected MusicService musicService = null;
    /**
     * Shared helper for preference reads and writes.
     */
    protected SharedPrefsUtils sharedPrefsUtils = SharedPrefsUtils.getInstance();
    /**
     * Created in onCreate, so add and remove calls before then have no DAO to use.
     */
    private AudioDAO audioDAO = null;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is assumed to be MusicService's own binder type; any other binder fails
            // this cast.
            musicService = ((MusicService.MusicServiceBinder) service).getService();
            // The fragment is registered as a listener first, then given the current state at
            // once, so it does not wait for the next change to update.
            musicService.addMusicServiceListener(BaseMusicFragment.this);
            onPlaybackStateChanged(musicService.getState());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped here; no listener is removed after the service is
            // lost.
            musicService = null;
        }
    };

    /**
     * Reports the end of a download started by DownloadManager with its local file path.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id gives -1, which matches no download, so the cursor is empty and the
            // failure path runs.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
            // Only a row whose status is STATUS_SUCCESSFUL counts; a pending, paused or failed
            // download calls onDownloadFail.
            if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL) {
                // The local URI is turned into a plain file path before it is handed to the
                // subclass.
                onDownloadComplete(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
            } else {
                onDownloadFail();
            }
            // The cursor is closed on both paths.
            c.close();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parentActivity is already set by onAttach, which runs before onCreate.
        audioDAO = new AudioDAO(parentActivity);
        audioDAO.registerAudioActionListener(this);
    }

    @Override
    protected void inject() {
        Application.getAppComponent().inject(this);
        // The application component runs first, then the subclass adds its own injections.
        injectDependencies();
    }

    protected abstract void injectDependencies();

    protected abstract void onDownloadComplete(String destFilePath);

    protected abstract void onDownloadFail();

    @Override
    public void onStart() {
        super.onStart();
        // Binding in onStart pairs with unbinding in onStop, so the service connection lasts only
        // while the fragment is visible.
        parentActivity.bindService(new Intent(parentActivity, MusicService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
        // The receiver is registered here and unregistered in onStop; the two calls must stay
        // paired, or unregistering throws.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The broadcast comes from the system's download app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            parentActivity.registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        else
            parentActivity.registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onStop() {
        // The listener is removed before unbinding, so the service stops calling back into a
        // stopped fragment.
        if (musicService != null) {
            musicService.removeMusicServiceListener(this);
            musicService = null;
        }
        parentActivity.unbindService(serviceConnection);
        parentActivity.unregisterReceiver(downloadReceiver);
        super.onStop();
    }

    protected void addToMyMusic(AudioModel audio) {
        audioDAO.addToMyMusic(audio);
    }

    protected void removeFromMyMusic(AudioModel audio) {
        audioDAO.removeFromMyMusic(audio);
    }

    protected void downloadAudio(AudioModel audio) {
        // The download is started first and the activity is told afterwards.
        DownloadUtil.downloadTrack(parentActivity, audio);
        parentActivity.downloadStarted();
    }

    /**
     * Deletes the cached file and marks the track uncached; the table row is deleted too when
     * removeFromDatabase (clearing the whole cache empties the table itself).
     */
    protected void removeCachedAudio(AudioModel audio, boolean removeFromDatabase) {
        // The cached file's name is the track id in the app's files directory; for id "a1" this is
        // filesDir/a1.
        FileUtil.delete(parentActivity.getFilesDir() + File.separator + audio.id);
        if (removeFromDatabase)
            DatabaseController.getInstance().deleteCachedAudio(audio);
        // The flag is cleared on the model itself, so a list showing this object sees the change
        // on its next redraw.
        audio.isCached = false;
    }

    /*AudioActionListener*/

    @Override
    public void onAddMusicSuccess(AudioModel audio) {
        // Only shows a toast; the list's contents are not changed here.
        Toast.makeText(parentActivity, R.string.added_to_my_music, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteSuccess(AudioModel audio) {
        // Only shows a toast; removing the row is not done here.
        Toast.makeText(parentActivity, R.string.removed_from_my_music, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionDenied() {
        // Nothing to do: the list shows its no-permission view
    }

    /*MusicServiceListener*/

    @Override
    public void onMusicServiceException(Exception ex) {
        // Nothing to do: MainActivity shows the error
    }

    @Override
    public void onPlaybackPositionChanged(int position) {
        // Nothing to do
    }

    @Override
    public void onFinishRequested() {
        // Nothing to do: MainActivity finishes the app
    }

    @Override
    public void setCachingFileSize(int fileSize) {
        // Nothing to do
    }

    @Override
    public void onCacheProgressChange(int percent) {
        // Nothing to do
    }
}
