/*
 * Loads the user's playlists by passing the listener given at construction straight to
 * RequestManager. That listener receives either the list or onError.
 */
package com.music.foxy.apimanager;

import com.music.foxy.model.PlaylistModel;

import java.util.ArrayList;

/**
 * Loads the user's playlists, answering the listener on the main thread.
 */
public class PlaylistDAO {

    private PlaylistActionListener listener = null;

    public PlaylistDAO(PlaylistActionListener listener) {
        this.listener = listener;
    }

    public void getPlaylistsList() {
        // There is no registration step: the constructor's listener is the one answered here.
        RequestManager.getInstance().getPlaylists(listener);
    }

    public interface PlaylistActionListener {
        void onPlaylistsLoadSuccess(ArrayList<PlaylistModel> playlists);

        void onError();
    }
}
