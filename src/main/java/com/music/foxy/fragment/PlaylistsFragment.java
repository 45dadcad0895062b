/*
 * Shows the user's playlists in a list with pull-to-refresh and filters them by name. The fragment
 * holds the last full result in playlists and passes it, or a filtered copy of it, to the adapter.
 * Loading goes through PlaylistDAO, which reports back through onPlaylistsLoadSuccess or onError;
 * both stop the spinner that loadPlaylists started. Clicking a row stores that playlist on the
 * activity and then opens the audio list in playlist mode.
 */
package com.music.foxy.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.music.foxy.R;
import com.music.foxy.activity.MainActivity;
import com.music.foxy.adapter.PlaylistsAdapter;
import com.music.foxy.apimanager.PlaylistDAO;
import com.music.foxy.base.BaseFragment;
import com.music.foxy.databinding.FragmentPlaylistsBinding;
import com.music.foxy.model.PlaylistModel;
import com.music.foxy.util.Utils;

import java.util.ArrayList;

public class PlaylistsFragment extends BaseFragment implements PlaylistsAdapter.PlaylistItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, PlaylistDAO.PlaylistActionListener {

    /**
     * The binding is replaced each time the view is created. The adapter, DAO and list are created
     * once per fragment instance.
     */
    private FragmentPlaylistsBinding binding = null;
    private PlaylistsAdapter adapter = null;
    private PlaylistDAO playlistDAO = null;
    /**
     * Holds the last complete load. search filters from this list and the empty checks read it, so
     * it must never be replaced by a filtered list.
     */
    private ArrayList<PlaylistModel> playlists = new ArrayList<>();

    @Override
    protected void inject() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are created in onCreate and not in onCreateView, so they survive the view being
        // destroyed and rebuilt (for example, on return from the back stack), and the loaded rows
        // stay in the adapter.
        adapter = new PlaylistsAdapter(parentActivity, this);
        playlistDAO = new PlaylistDAO(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_playlists, container, false);
        binding.swiperefreshPlaylists.setOnRefreshListener(this);
        binding.playlistsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.playlistsList.setAdapter(adapter);
        parentActivity.setCurrentFragment(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The fetch happens only when nothing is held yet. When the view is rebuilt with, say, 5
        // playlists already kept, the network is not called again.
        if (playlists.size() == 0) {
            loadPlaylists();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        parentActivity.setTitle(R.string.playlists);
    }

    /**
     * Shows the refresh spinner at once and hides an earlier error view; with no connection it
     * hides the spinner again and shows the error view only if there is nothing to display.
     */
    private void loadPlaylists() {
        binding.swiperefreshPlaylists.setRefreshing(true);
        if (Utils.checkInternetConnection(parentActivity)) {
            binding.cannotLoadData.getRoot().setVisibility(View.GONE);
            playlistDAO.getPlaylistsList();
        } else {
            binding.swiperefreshPlaylists.setRefreshing(false);
            if (playlists.size() == 0) {
                binding.cannotLoadData.getRoot().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPlaylistItemClick(PlaylistModel playlist) {
        Bundle bundle = new Bundle();
        bundle.putString("type", MainActivity.AudioListType.PLAYLIST_MUSIC.name());
        // The playlist must be set on the activity before the audio fragment is shown; only the
        // list type travels in the bundle, as the enum constant's name.
        parentActivity.setCurrentPlaylist(playlist);
        parentActivity.showAudioFragment(bundle);
    }

    @Override
    public void onPlaylistsLoadSuccess(ArrayList<PlaylistModel> newPlaylists) {
        // The new result replaces the held list whole, so a later search filters the fresh data.
        playlists = newPlaylists;
        binding.swiperefreshPlaylists.setRefreshing(false);
        binding.noData.getRoot().setVisibility(View.GONE);
        // Every result reaches the adapter, an empty one too, so no rows from an earlier load stay.
        adapter.setPlaylists(playlists);
        // An empty result shows the no-data view with the playlists text. It was hidden above, so
        // a non-empty result leaves it hidden.
        if (playlists.size() == 0) {
            binding.noData.noDataText.setText(R.string.no_playlists_found);
            binding.noData.getRoot().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the spinner is stopped; the rows already shown and the error views stay as they were.
     */
    @Override
    public void onError() {
        binding.swiperefreshPlaylists.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        loadPlaylists();
    }

    /**
     * A null or empty query restores the full list. Any other query keeps the playlists whose name
     * contains it, ignoring case: "rock" matches "Classic Rock". Each search starts from the full
     * list, so clearing or changing the query never builds on an earlier filter.
     */
    public void search(String searchQuery) {
        if (searchQuery == null || searchQuery.equals("")) {
            adapter.setPlaylists(playlists);
        } else {
            ArrayList<PlaylistModel> filteredPlaylists = new ArrayList<>();
            for (PlaylistModel playlist : playlists) {
                if (playlist.getName().toLowerCase().contains(searchQuery.toLowerCase())) {
                    filteredPlaylists.add(playlist);
                }
            }
            adapter.setPlaylists(filteredPlaylists);
        }
    }
}
