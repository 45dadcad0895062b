/*
 * Lists excluded audio tracks, one data-bound row per AudioModel, and reports the audio of a
 * tapped row through ExcludedAudioClickListener. The owner supplies the list either through the
 * two-argument constructor or through setExcludedAudios, which redraws every row.
 */
package com.music.foxy.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.music.foxy.R;
import com.music.foxy.databinding.LayoutItemExcludedAudioBinding;
import com.music.foxy.model.AudioModel;

import java.util.ArrayList;

public class ExcludedAudioAdapter extends RecyclerView.Adapter<ExcludedAudioAdapter.ViewHolder> {
    private ArrayList<AudioModel> excludedAudios = null;
    private ExcludedAudioClickListener listener = null;

    /**
     * With this constructor the list stays null until setExcludedAudios runs. Both getItemCount
     * and onBindViewHolder read it, so the list must be set before the RecyclerView lays out.
     */
    public ExcludedAudioAdapter(ExcludedAudioClickListener listener) {
        this.listener = listener;
    }

    public ExcludedAudioAdapter(ArrayList<AudioModel> excludedAudios, ExcludedAudioClickListener listener) {
        // Chaining to the one-argument constructor stores the listener first. The list is then
        // kept by reference, not copied.
        this(listener);
        this.excludedAudios = excludedAudios;
    }

    @Override
    public ExcludedAudioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutItemExcludedAudioBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.layout_item_excluded_audio,
                parent,
                false
        );

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ExcludedAudioAdapter.ViewHolder holder, int position) {
        holder.bind(excludedAudios.get(position));
    }

    @Override
    public int getItemCount() {
        return excludedAudios.size();
    }

    public void setExcludedAudios(ArrayList<AudioModel> excludedAudios) {
        // Replacing the list and then notifying makes the RecyclerView recount rows and rebind
        // every visible one.
        this.excludedAudios = excludedAudios;
        notifyDataSetChanged();
    }

    public interface ExcludedAudioClickListener {
        void onItemClicked(AudioModel excludedAudio);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LayoutItemExcludedAudioBinding binding = null;

        public ViewHolder(LayoutItemExcludedAudioBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void bind(AudioModel excludedAudio) {
            this.binding.setAudio(excludedAudio);

            // The listener gets the audio this row was bound to, so a click during re-layout has no
            // position to look up.
            binding.getRoot().setOnClickListener(v -> listener.onItemClicked(excludedAudio));
        }
    }
}
