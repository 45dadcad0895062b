/*
 * Shows a list of settings and acts on which row is tapped, by its position. Rows 0 to 3 open the
 * excluded-audio screen, check caching permission, flip the caching switch, and ask before
 * clearing the cache. Preferences go through the SharedPrefsUtils singleton and the cache database
 * through the DatabaseController singleton; both are taken when the fragment is constructed. The
 * clearing itself runs only after the user confirms in a dialog.
 */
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
import android.widget.Switch;
import android.widget.Toast;

import com.music.foxy.Application;
import com.music.foxy.R;
import com.music.foxy.adapter.SettingsAdapter;
import com.music.foxy.base.BaseFragment;
import com.music.foxy.controller.DatabaseController;
import com.music.foxy.databinding.FragmentSettingsBinding;
import com.music.foxy.util.SharedPrefsUtils;

public class SettingsFragment extends BaseFragment implements SettingsAdapter.SettingClickListener{

    /**
     * Both are singletons, taken when the fragment object is constructed, not when the view is
     * created.
     */
    DatabaseController databaseController = DatabaseController.getInstance();
    private SharedPrefsUtils sharedPrefsUtils = SharedPrefsUtils.getInstance();
    private FragmentSettingsBinding binding = null;
    private SettingsAdapter adapter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
        binding.settingsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // A new adapter is built each time the view is created.
        adapter = new SettingsAdapter(parentActivity, this);
        binding.settingsList.setAdapter(adapter);
        parentActivity.setCurrentFragment(this);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        parentActivity.setTitle(R.string.settings);
    }

    @Override
    protected void inject() {
        Application.getAppComponent().inject(this);
    }

    /**
     * The positions are fixed. Any position other than 0 to 3 does nothing.
     */
    @Override
    public void onSettingsItemClicked(int position) {
        switch (position) {
            case 0:
                // The excluded-audio screen replaces whatever is in content_main. The transaction
                // goes on the back stack, so Back returns to this screen.
                parentActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_main, new ExcludedAudiosFragment()).addToBackStack(null).commit();
                break;
            case 1:
                // Caching permission is treated as missing unless the flag was stored as true. If
                // it is true, the user only sees a toast; otherwise the activity is asked to check
                // permissions.
                boolean isCachingAllowed = sharedPrefsUtils.getBoolean("isCachingAllowed", false);
                if (isCachingAllowed) {
                    Toast.makeText(parentActivity, R.string.permissions_granted, Toast.LENGTH_SHORT).show();
                } else {
                    parentActivity.checkPermissions();
                }
                break;
            case 2:
                // Looks up the switch in the row of adapter position 2, which was just clicked.
                Switch cacheSwitch = binding.settingsList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.setting_switch);
                // The stored value is the state the switch is about to take
                boolean isCacheEnabled = !cacheSwitch.isChecked();
                // The preference is written before the switch is toggled. For example, an
                // unchecked switch stores true and then turns checked.
                sharedPrefsUtils.writeBoolean("isCachingEnabled", isCacheEnabled);
                cacheSwitch.toggle();
                break;
            case 3:
                showConfirmationDialog();
                break;
        }
    }

    /**
     * One listener serves both buttons and tells them apart by the button id it is passed.
     */
    private void showConfirmationDialog() {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            // If the fragment is no longer attached to its activity when a button is pressed, the
            // listener does nothing at all.
            if (isAdded()) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The cache database is cleared first, and then the activity clears its
                        // own cache.
                        databaseController.clearCacheDB();
                        parentActivity.clearCache();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        builder.setMessage(R.string.cache_deletion_confirmation_text).setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }
}
