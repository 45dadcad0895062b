/*
 * Shows playlists as rows with a cover image and a name, and reports the PlaylistModel of a tapped
 * row through PlaylistItemClickListener. setPlaylists replaces the list and redraws every row.
 * Each bind first starts the cover load through Glide from the model's cover URL, then sets the
 * tap handler and the name.
 */
package com.music.foxy.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.music.foxy.R;
import com.music.foxy.databinding.LayoutItemPlaylistItemBinding;
import com.music.foxy.model.PlaylistModel;

import java.util.ArrayList;

public class PlaylistsAdapter extends RecyclerView.Adapter<PlaylistsAdapter.ViewHolder> {
    private PlaylistItemClickListener listener = null;
    /**
     * The list starts empty, so the view shows 0 rows until setPlaylists is called.
     */
    private ArrayList<PlaylistModel> playlists = new ArrayList<>();
    private Context context = null;

    public PlaylistsAdapter(Context context, PlaylistItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPlaylists(ArrayList<PlaylistModel> playlists) {
        // The list is kept by reference. Later changes the caller makes to it reach the screen
        // only through a notify call such as the one below.
        this.playlists = playlists;

        notifyDataSetChanged();
    }

    @Override
    public PlaylistsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutItemPlaylistItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.layout_item_playlist_item,
                parent,
                false
        );

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(PlaylistsAdapter.ViewHolder holder, int position) {
        holder.bind(playlists.get(position));
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public interface PlaylistItemClickListener {
        void onPlaylistItemClick(PlaylistModel playlist);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LayoutItemPlaylistItemBinding binding = null;

        ViewHolder(LayoutItemPlaylistItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        void bind(final PlaylistModel playlist) {
            // centerCrop fills the cover view and trims the excess, and HIGH priority ranks these
            // loads above normal-priority Glide requests.
            RequestOptions glideOptions = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.ic_music_logo);

            // The cover loads into the view, which drops the row's earlier load and shows the
            // placeholder until this one answers, so a recycled row never shows another cover.
            Glide.with(PlaylistsAdapter.this.context)
                    .asBitmap()
                    .apply(glideOptions)
                    .load(playlist.getCoverURL())
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false keeps Glide's default failure handling. The view
                            // keeps the placeholder.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The bitmap is set here as soon as it is ready.
                            binding.playlistCover.setImageBitmap(resource);
                            // Returning false also lets Glide hand the bitmap to the view given to
                            // into().
                            return false;
                        }
                    }).into(binding.playlistCover);

            // The handler captures the playlist from this bind, so a tap reports the model this
            // row currently shows.
            binding.getRoot().setOnClickListener(view -> PlaylistsAdapter.this.listener.onPlaylistItemClick(playlist));

            binding.playlistName.setText(playlist.getName());
        }
    }
}
