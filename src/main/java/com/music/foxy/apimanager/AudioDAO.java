/*
 * Turns screen requests for track lists into RequestManager calls and passes each reply to the
 * single registered AudioActionListener. For each list type it picks which query, owner, group or
 * playlist id to send. Before any tracks are delivered, markAudios stamps them with their list
 * type and with cached and excluded flags from the database. getAudioList also records in shared
 * preferences whether another page remains. registerAudioActionListener must be called before any
 * request, because every callback calls the listener without a null check; server errors reach the
 * listener through AudioRequestListener.
 */
package com.music.foxy.apimanager;

import android.content.Context;

import com.music.foxy.activity.MainActivity;
import com.music.foxy.controller.DatabaseController;
import com.music.foxy.listeners.RequestListener;
import com.music.foxy.model.AudioModel;
import com.music.foxy.model.PlaylistModel;
import com.music.foxy.util.Constants;
import com.music.foxy.util.SharedPrefsUtils;
import com.vk.sdk.api.model.VKApiCommunity;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Loads audio lists and adds or removes tracks in the user's music, answering the registered
 * listener on the main thread.
 */
public class AudioDAO {

    /**
     * Server error code for a list its owner has closed.
     */
    private static final int ERROR_ACCESS_DENIED = 15;

    /**
     * The only receiver of results; registering again replaces the previous listener.
     */
    private AudioActionListener listener = null;
    private SharedPrefsUtils sharedPrefsUtils = SharedPrefsUtils.getInstance();

    public AudioDAO(Context context) {
        // The context is not needed: requests go through RequestManager
    }

    public void registerAudioActionListener(AudioActionListener listener) {
        this.listener = listener;
    }

    /**
     * Offset "0" answers onAudioListLoadSuccess, any other offset onLoadMore. group, playlist and
     * searchQuery are only read for the types that use them.
     */
    public void getAudioList(VKApiCommunity group, PlaylistModel playlist, String searchQuery,
                             final String offset, final MainActivity.AudioListType type) {
        // Each value stays null unless the type needs it; any other type, such as MY_AUDIO, sends
        // only the type and the offset.
        String query = null, ownerId = null, groupId = null, playlistId = null;
        switch (type) {
            case SEARCH:
                query = searchQuery;
                break;
            case FRIENDS_MUSIC:
                // The friend's id comes from the "friend_id" preference, not from an argument, so
                // that preference must be written before a FRIENDS_MUSIC load.
                ownerId = sharedPrefsUtils.getString("friend_id", null);
                break;
            case GROUPS_MUSIC:
                // With a null group or playlist the id stays null and is left out of the request.
                if (group != null)
                    groupId = String.valueOf(group.id);
                break;
            case PLAYLIST_MUSIC:
                if (playlist != null)
                    playlistId = playlist.getId();
                break;
        }
        RequestManager.getInstance().getAudios(type, offset, query, ownerId, groupId, playlistId,
                new AudioRequestListener() {
                    @Override
                    public void onComplete(int totalCount, ArrayList<AudioModel> audios, boolean isSuccessful) {
                        if (!isSuccessful) {
                            listener.onError(false);
                            return;
                        }
                        // More remain while the rows loaded so far are fewer than the total
                        int loaded = Integer.parseInt(offset) + audios.size();
                        // The offset must be a decimal string, or parseInt throws inside the
                        // callback. For example, offset "50" with 50 rows and a total of 120 gives
                        // loaded 100 < 120, so "1" is stored; offset "100" with 20 rows gives 120,
                        // so "0" is stored. An empty page always stores "0".
                        sharedPrefsUtils.writeString(Constants.SHARED_PREFS_HAS_MORE,
                                !audios.isEmpty() && loaded < totalCount ? "1" : "0");
                        // Marking happens before either callback, so the listener receives tracks
                        // whose flags are already set.
                        markAudios(audios, type);
                        // The check compares strings, so only exactly "0" counts as the first
                        // page; any other offset appends to the list.
                        if (offset.equals("0"))
                            listener.onAudioListLoadSuccess(audios);
                        else
                            listener.onLoadMore(audios);
                    }
                });
    }

    public void addToMyMusic(AudioModel audio) {
        RequestManager.getInstance().addAudio(audio, new AudioRequestListener() {
            @Override
            public void onComplete(int totalCount, ArrayList<AudioModel> audios, boolean isSuccessful) {
                // An empty reply is treated as a failure, because the added track is read from
                // element 0.
                if (!isSuccessful || audios.isEmpty()) {
                    listener.onError(false);
                    return;
                }
                // The added track is marked MY_AUDIO, since it now belongs to the user's music.
                markAudios(audios, MainActivity.AudioListType.MY_AUDIO);
                listener.onAddMusicSuccess(audios.get(0));
            }
        });
    }

    public void removeFromMyMusic(final AudioModel audio) {
        RequestManager.getInstance().deleteAudio(audio, new AudioRequestListener() {
            @Override
            public void onComplete(int totalCount, ArrayList<AudioModel> audios, boolean isSuccessful) {
                // The reply list is empty on success, so the listener is given the track that was
                // passed in.
                if (isSuccessful)
                    listener.onDeleteSuccess(audio);
                else
                    listener.onError(false);
            }
        });
    }

    /**
     * Sets each track's list type and whether the database holds it as cached or excluded.
     */
    private void markAudios(ArrayList<AudioModel> audios, MainActivity.AudioListType type) {
        // Both id sets are built once per call, so checking each track is a set lookup rather than
        // a scan of the tables. For example, cached {a, b} and page [a, c] mark a as cached and c
        // as not cached.
        DatabaseController databaseController = DatabaseController.getInstance();
        HashSet<String> cachedIds = new HashSet<>();
        for (AudioModel audio : databaseController.getAllCachedFiles())
            cachedIds.add(audio.id);
        HashSet<String> excludedIds = new HashSet<>();
        for (AudioModel audio : databaseController.getExcludedAudios())
            excludedIds.add(audio.id);
        for (AudioModel audio : audios) {
            audio.listType = type;
            audio.isCached = cachedIds.contains(audio.id);
            audio.isExcluded = excludedIds.contains(audio.id);
        }
    }

    /**
     * Maps the request errors: a closed list, a refused token (onError(true)), anything else.
     */
    private abstract class AudioRequestListener implements RequestListener {
        @Override
        public void onError(int error, int reqNum) {
            // Every other code goes to onError(false), including the -1 that RequestManager
            // reports for a network failure.
            if (error == ERROR_ACCESS_DENIED)
                listener.onPermissionDenied();
            else
                listener.onError(false);
        }

        @Override
        public void onVKTokenChange() {
            // The only call in this class that passes true; it follows a refused token.
            listener.onError(true);
        }
    }

    public interface AudioActionListener {
        void onAudioListLoadSuccess(ArrayList<AudioModel> audios);

        void onLoadMore(ArrayList<AudioModel> audios);

        void onAddMusicSuccess(AudioModel audio);

        void onDeleteSuccess(AudioModel audio);

        void onPermissionDenied();

        void onError(boolean updateCookies);
    }
}
