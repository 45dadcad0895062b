/*
 * Shows a list of audio tracks in a RecyclerView, one data-bound row per AudioModel, each with a
 * small cover loaded through Glide and a now-playing marker beside the title of the current track.
 * The owner passes in the whole list with setAudios and the playing track with setCurrentAudio,
 * and each of these calls redraws every row. In bind, each row's id is compared with currentAudio
 * to decide whether the row gets the marker. Row taps and the options button report back through
 * AudioClickListener, which receives either the full list with a position or the bound audio.
 */
package com.music.foxy.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.music.foxy.Application;
import com.music.foxy.R;
import com.music.foxy.databinding.LayoutItemAudioBinding;
import com.music.foxy.model.AudioModel;
import com.music.foxy.util.SharedPrefsUtils;

import java.util.ArrayList;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {
    private SharedPrefsUtils sharedPrefsUtils = SharedPrefsUtils.getInstance();

    private ArrayList<AudioModel> audios = new ArrayList<>();
    private AudioClickListener listener = null;
    private AudioModel currentAudio = null;
    private Context context = null;

    public AudioAdapter(AudioClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;

        Application.getAppComponent().inject(this);

        // Stable ids let RecyclerView keep each row's identity across notifyDataSetChanged. They
        // come from getItemId, so every item in one list needs a distinct id.
        setHasStableIds(true);
    }

    public long getItemId(int position) {
        // Ids are stored as strings and parsed here, so each must be a decimal number in long
        // range. An id of "12345" gives 12345, while a non-numeric id makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(audios.get(position).id);
    }

    public void setAudios(ArrayList<AudioModel> audios) {
        // The list is kept by reference, not copied, and this same list is later handed to
        // onAudioClick.
        this.audios = audios;
        notifyDataSetChanged();
    }

    public void setCurrentAudio(AudioModel audio) {
        // Every row is rebound, not just the old and new current rows, because any visible row may
        // have been showing the marker.
        this.currentAudio = audio;
        notifyDataSetChanged();
    }

    @Override
    public AudioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutItemAudioBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.layout_item_audio,
                parent,
                false);

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(AudioAdapter.ViewHolder holder, int position) {
        holder.bind(audios.get(position));
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }

    public interface AudioClickListener {
        void onAudioClick(ArrayList<AudioModel> audios, int index);
        void onAudioMenuClicked(View view, AudioModel audio);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LayoutItemAudioBinding binding = null;

        ViewHolder(LayoutItemAudioBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void bind(final AudioModel audio) {
            // The position is read when the tap happens rather than captured at bind, so the index
            // stays correct after items shift without a rebind. The listener gets the whole list
            // so it can start from that index.
            binding.getRoot().setOnClickListener(view -> listener.onAudioClick(audios, getAdapterPosition()));
            binding.audioOptions.setOnClickListener(view -> listener.onAudioMenuClicked(view, audio));

            binding.setAudio(audio);

            RequestOptions glideOptions = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.ic_music_logo);

            // Loading into the row's view drops the row's earlier load and shows the placeholder
            // until this one answers, so a recycled row never gets a bitmap meant for another item.
            Glide.with(context)
                    .asBitmap()
                    .apply(glideOptions)
                    .load(audio.imageUrlSmall)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its default failure handling.
                            // The image view keeps the placeholder.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The bitmap is set here as soon as it is ready.
                            binding.albumAudio.setImageBitmap(resource);
                            // Returning false also lets Glide deliver the bitmap to the view
                            // passed to into().
                            return false;
                        }
                    }).into(binding.albumAudio);

            // currentAudio is null until a track is set; tracks are matched by id
            if(AudioAdapter.this.currentAudio != null &&
                    audio.id.equalsIgnoreCase(AudioAdapter.this.currentAudio.id)) {
                // The indicator is drawn at the start edge of the title, which is the left side in
                // left-to-right layouts and the right side in right-to-left ones.
                binding.audioTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_now_playing_indicator, null),
                        null, null, null
                );

            } else {
                // Clearing all four drawables removes a marker left on a recycled row that showed
                // the current track earlier.
                binding.audioTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, null, null
                );
            }
        }
    }
}
