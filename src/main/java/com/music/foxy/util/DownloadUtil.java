/*
 * Hands a track download to the system DownloadManager, which saves it in the public Music
 * directory as an "artist - title.mp3" file and shows a notification when done, and logs the
 * download as an Answers content view event. makeLegalFilename builds the file name.
 */
package com.music.foxy.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.music.foxy.R;
import com.music.foxy.model.AudioModel;

public class DownloadUtil {

    public static void downloadTrack(Context context, AudioModel audioModel) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(audioModel.url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            String downloadedAudioName = audioModel.artist + " - " + audioModel.title;
            request.setDescription(downloadedAudioName);

            // The name goes through makeLegalFilename so that a slash or colon in the artist or
            // title cannot form a subdirectory or an invalid name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, makeLegalFilename(downloadedAudioName, "mp3"));

            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Download")
                    .putContentId("download")
                    .putCustomAttribute("audio", downloadedAudioName));

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (IllegalStateException e) {
            // DownloadManager throws IllegalStateException when the Music directory cannot be
            // created; only that message leads to a toast, and any other such exception ends
            // silently.
            if (e.getMessage().contains("Unable to create directory"))
                Toast.makeText(context, R.string.unable_to_download, Toast.LENGTH_SHORT).show();
        }
    }

    public static String makeLegalFilename(String filename, String extension) {
        // Each backslash, slash, colon, asterisk, question mark, double quote, angle bracket, pipe
        // or control character becomes an underscore, then the outer whitespace is trimmed:
        // "AC/DC: Live" gives "AC_DC_ Live".
        String name = filename.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        return name + "." + extension;
    }
}
