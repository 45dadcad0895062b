package com.music.foxy.fragment;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.music.foxy.Application;
import com.music.foxy.R;
import com.music.foxy.adapter.ExcludedAudioAdapter;
import com.music.foxy.base.BaseFragment;
import com.music.foxy.controller.DatabaseController;
import com.music.foxy.databinding.FragmentExcludedAudiosBinding;
import com.music.foxy.model.AudioModel;

/**
 * Lists the audios excluded in the database and lets the user remove them from that list.
 */
public class ExcludedAudiosFragment extends BaseFragment implements ExcludedAudioAdapter.ExcludedAudioClickListener {

    DatabaseController databaseController = DatabaseController.getInstance();

    private FragmentExcludedAudiosBinding binding = null;

    private ExcludedAudioAdapter adapter = null;

    @Override
    protected void inject() {
        Application.getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_excluded_audios, container, false);

        // Setting of layout manager
        binding.excludedAudioList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new ExcludedAudioAdapter(this);

        // The list is read from the database on each view creation.
        adapter.setExcludedAudios(databaseController.getExcludedAudios());

        binding.excludedAudioList.setAdapter(adapter);

        parentActivity.setCurrentFragment(this);

        return binding.getRoot();
    }

    /*
    * Método que se activará al clickar el item
    * */
    @Override
    public void onItemClicked(AudioModel audio) {
        // Each dialog acts on the audio it shows, even after a newer click.
        // Listener que se activará al pulsar un botón del dialog
        if (isAdded()) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {

                // Checked again because the dialog can be clicked after the fragment has been
                // detached.
                if (isAdded()){
                    switch (which) {
                        // En el caso de pulsar negativo se debe quitar el dialog
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        // En el caso de pulsar positivo se debe quitar el audio de la lista
                        case DialogInterface.BUTTON_POSITIVE:
                            // The database row is deleted first, so the reloaded list no longer
                            // has it; then the activity is told the id so open audio lists update
                            // their copy.
                            databaseController.deleteExcludedAudio(audio);
                            adapter.setExcludedAudios(databaseController.getExcludedAudios());
                            parentActivity.removeExcluded(audio.id);
                            break;
                    }
                }
            };

            // Título de la opción a borrar
            String text = audio.title + " - " + audio.artist;

            // Creación del dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
            builder.setMessage(text)
                    .setPositiveButton(R.string.delete, dialogClickListener)
                    .setNegativeButton(android.R.string.cancel, dialogClickListener)
                    .show();
        }
    }
}
