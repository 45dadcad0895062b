/*
 * Shows a fixed menu of four settings rows, each chosen by its position: excluded tracks with
 * their count, recheck permissions, a music caching toggle and clear cache. onBindViewHolder picks
 * the title and description and decides whether the switch shows; bind then applies them. Taps go
 * to SettingClickListener with the row position, so the listener must map positions 0 to 3 to the
 * same actions. The switch state is read from shared preferences on each bind.
 */
package com.music.foxy.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.music.foxy.Application;
import com.music.foxy.R;
import com.music.foxy.controller.DatabaseController;
import com.music.foxy.databinding.LayoutItemSettingsBinding;
import com.music.foxy.util.SharedPrefsUtils;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {
    private SharedPrefsUtils sharedPrefsUtils = SharedPrefsUtils.getInstance();

    private Context context = null;
    private SettingClickListener listener = null;

    public SettingsAdapter(Context context, SettingClickListener listener) {
        this.context = context;
        this.listener = listener;

        Application.getAppComponent().inject(this);
    }

    @Override
    public SettingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutItemSettingsBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.layout_item_settings,
                parent,
                false
        );

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(SettingsAdapter.ViewHolder holder, int position) {
        switch (position) {
            case 0:
                // The count comes from the database on every bind. With 3 excluded audios the
                // title is the string followed by " (3)", and it refreshes only when this row is
                // rebound.
                String excludedAudioTitle = context.getString(R.string.excluded_tracks) + " (" +
                        DatabaseController.getInstance().getExcludedAudios().size() + ")";

                String description = context.getString(R.string.excluded_tracks_description);

                holder.bind(excludedAudioTitle, description);

                break;
            case 1:
                // An empty description makes bind hide the description view.
                holder.bind(context.getString(R.string.recheck_permissions), "");
                break;
            case 2:
                // Only this row shows the switch, checked according to the stored caching flag.
                holder.bind(context.getString(R.string.cache_music), "", true);
                break;
            case 3:
                holder.bind(context.getString(R.string.clear_cache), "");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // This must match the number of cases in onBindViewHolder, which covers positions 0 to 3.
        return 4;
    }

    public interface SettingClickListener {
        void onSettingsItemClicked(int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LayoutItemSettingsBinding binding = null;

        public ViewHolder(LayoutItemSettingsBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void bind(String title, String description) {
            bind(title, description, false);
        }

        private boolean getCacheSwitchState() {
            // A missing key reads as true, so caching shows as on until false is stored.
            return sharedPrefsUtils.getBoolean("isCachingEnabled", true);
        }

        public void bind(String title, String description, boolean extraOptionSwitch) {
            // The position is read when the tap happens and serves as the setting's identity for
            // the listener.
            binding.getRoot().setOnClickListener(v -> listener.onSettingsItemClicked(getAdapterPosition()));

            binding.settingText.setText(title);

            // The switch is hidden again on other rows, since a recycled holder keeps its views.
            if(extraOptionSwitch) {
                binding.settingSwitch.setVisibility(View.VISIBLE);

                binding.settingSwitch.setChecked(getCacheSwitchState());
            } else {
                // GONE takes the switch out of the layout on rows that have no switch.
                binding.settingSwitch.setVisibility(View.GONE);
            }

            if(description != null && !description.equals("")) {
                binding.settingDescription.setVisibility(View.VISIBLE);
                binding.settingDescription.setText(description);
            } else {
                // INVISIBLE, unlike GONE, hides the description but keeps the space it takes in
                // the layout.
                binding.settingDescription.setVisibility(View.INVISIBLE);
            }
        }
    }
}
