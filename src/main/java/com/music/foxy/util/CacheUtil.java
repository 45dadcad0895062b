/*
 * Downloads one audio track in the background into the app's private files directory, under a name
 * taken from the track's id, and reports progress to registered listeners. A caller builds it with
 * a Context, registers listeners, then executes it with an AudioModel. onPreExecute takes a
 * partial wake lock, and doInBackground streams the response body to the file in 4096-byte chunks.
 * onProgressUpdate and onPostExecute pass percent progress and completion to each listener on the
 * main thread. The background step returns null on success or an error text, and onPostExecute
 * uses that to choose between notifying completion and showing a toast; a cancelled task deletes
 * the partial file.
 */
package com.music.foxy.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import com.music.foxy.R;
import com.music.foxy.model.AudioModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class CacheUtil extends AsyncTask<AudioModel, Integer, String> {
    private Context context = null;
    private PowerManager.WakeLock wakeLock = null;
    private AudioModel currentAudio = null;
    /**
     * Created on the first registerListener call; the loops in doInBackground, onProgressUpdate
     * and onPostExecute read it with no null check, so registration comes before execute.
     */
    private ArrayList<CacheUtilListener> listeners = null;
    private String path = null;
    /**
     * Becomes true in onPostExecute once a download finishes with a null result.
     */
    private boolean isCompleted = false;

    public interface CacheUtilListener {
        void onCacheProgressChange(int newProgressValue);

        void setFileSize(int value);

        void onCachingComplete();
    }

    public CacheUtil(Context context) {
        this.context = context;
    }

    public void registerListener(CacheUtilListener listener) {
        if (this.listeners == null)
            this.listeners = new ArrayList<>();

        this.listeners.add(listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager powerManager = (PowerManager) this.context
                .getSystemService(Context.POWER_SERVICE);

        // A partial wake lock keeps the CPU running while the screen is off. It is acquired here
        // and released in onPostExecute, or in onCancelled after a cancel.
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        this.wakeLock.acquire();
    }

    @Override
    protected String doInBackground(AudioModel... params) {
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection connection = null;
        String error = null;
        this.currentAudio = params[0];
        // The file is named by the track id alone, so caching the same track again truncates and
        // overwrites the earlier file.
        this.path = this.context.getFilesDir() + File.separator + this.currentAudio.id;

        try {
            URL url = new URL(this.currentAudio.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // A non-200 status returns a message before any stream is opened; the finally block
            // still runs and disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "Server returned HTTP " + connection.getResponseCode() + " "
                        + connection.getResponseMessage();

            // getContentLength gives -1 when the server sends no length, and listeners receive
            // that value as is.
            int fileLength = connection.getContentLength();
            for (CacheUtilListener listener : this.listeners)
                listener.setFileSize(fileLength);

            is = connection.getInputStream();
            os = new FileOutputStream(this.path);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = is.read(data)) != -1) {
                // Cancellation is checked once per chunk, before that chunk is written, so a
                // cancelled task stops after at most one more read.
                if (isCancelled()) {
                    is.close();
                    onCancelled();
                    return null;
                }
                total += count;

                // total is a long, so total * 100 cannot overflow for large files: 2,048 of 8,192
                // bytes gives 25. With an unknown length of -1 or a length of zero, no progress is
                // published.
                if (fileLength > 0)
                    publishProgress((int) (total * 100 / fileLength));

                os.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any exception, including a failed file open, becomes the returned text, which
            // onPostExecute searches for a permission message.
            error = e.toString();
        } finally {
            // Both streams are closed on every path out of the try block, and a failure while
            // closing is ignored.
            try {
                if (os != null)
                    os.close();
                if (is != null)
                    is.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return error;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the single percent handed to publishProgress.
        for (CacheUtilListener listener : this.listeners)
            listener.onCacheProgressChange(values[0]);

    }

    @Override
    protected void onPostExecute(String result) {
        // After a cancel, onPostExecute is not called; onCancelled releases the lock instead.
        this.wakeLock.release();
        if (result == null) {
            for (CacheUtilListener listener : this.listeners){
                this.isCompleted = true;
                listener.onCachingComplete();
            }
        } else if (result.contains("Permission denied"))
            Toast.makeText(this.context, R.string.unable_to_cache, Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCancelled() {
        // Deletes the file at path, which is only set once doInBackground has started, and
        // releases the wake lock; this runs twice after a cancel, so the lock is released once.
        super.onCancelled();
        if (this.path != null)
            FileUtil.delete(this.path);
        if (this.wakeLock.isHeld())
            this.wakeLock.release();
    }
}
