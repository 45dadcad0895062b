/*
 * Runs the app's main screen: a navigation drawer, a content area that swaps between audio lists,
 * playlists, friends, groups and settings, and a sliding bottom panel that holds the now-playing
 * fragment. Each onStart binds to MusicService and registers this activity as its listener, so
 * playback, download and ad events arrive here and adjust the panel height and the now-playing
 * fragment; onStop unregisters and unbinds. Fragments report themselves through
 * setCurrentFragment, and that reference decides the search hint, where typed search text goes and
 * where cached audio lists are delivered. Interstitial ads are shown when a download starts and
 * roughly every 100 seconds from a background thread gated by willShowAds.
 */
package com.music.foxy.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.DialogOnDeniedPermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.music.foxy.Application;
import com.music.foxy.R;
import com.music.foxy.apimanager.RequestManager;
import com.music.foxy.base.BaseActivity;
import com.music.foxy.controller.DatabaseController;
import com.music.foxy.databinding.ActivityMainBinding;
import com.music.foxy.fragment.AudioFragment;
import com.music.foxy.fragment.FriendsFragment;
import com.music.foxy.fragment.GroupFragment;
import com.music.foxy.fragment.NowPlayingFragment;
import com.music.foxy.fragment.PlaylistsFragment;
import com.music.foxy.fragment.SettingsFragment;
import com.music.foxy.model.AudioModel;
import com.music.foxy.model.PlaylistModel;
import com.music.foxy.model.UserModel;
import com.music.foxy.service.MusicService;
import com.music.foxy.util.Constants;
import com.music.foxy.util.SharedPrefsUtils;
import com.music.foxy.util.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiCommunity;

import java.util.ArrayList;

import javax.inject.Inject;

import static com.music.foxy.activity.MainActivity.AudioListType.FRIENDS_MUSIC;
import static com.music.foxy.activity.MainActivity.AudioListType.MY_AUDIO;
import static com.music.foxy.activity.MainActivity.AudioListType.NEWS;
import static com.music.foxy.activity.MainActivity.AudioListType.POPULAR;
import static com.music.foxy.activity.MainActivity.AudioListType.RECENT;
import static com.music.foxy.activity.MainActivity.AudioListType.SEARCH;
import static com.music.foxy.activity.MainActivity.AudioListType.SPECIAL;

/**
 * Acts as the bound service's listener for playback, cache, download and ad events, and as the
 * item listener for the toolbar spinner that switches between online and saved audio.
 */
public class MainActivity extends BaseActivity implements MusicService.MusicServiceListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Injected shared holder of the audio currently loaded for playback; a null value means
     * nothing is loaded, and the panel-height code in onPlaybackStateChanged, onAdLoaded and
     * onAdClosed branches on it.
     */
    @Inject ObservableField<AudioModel> currentAudio;
    @Inject UserModel user;
    private ActivityMainBinding binding;
    private PrimaryDrawerItem recentItem, popularItem, newsItem, specialItem, settingsItem, shareItem,
            rateMeItem, friendsItem, myAudioItem, playListItem, groupItem;
    private Drawer drawer;
    private Menu optionsMenu;
    /**
     * Pixel height of the banner last reported by onAdLoaded, reset to 0 by onAdClosed; it is
     * added to the bottom sheet height whenever the panel is shown.
     */
    private int adHeight = 0;
    private SharedPrefsUtils sharedPrefsUtils = SharedPrefsUtils.getInstance();
    /**
     * Set by onBackPressed after the first back press on the root screen and cleared two seconds
     * later by the handler posted in doubleBackClick.
     */
    private boolean isBackDoublePressed = false;
    private InterstitialAd mInterstitialAd;
    /**
     * Volatile because the ad thread reads it while onStart and onStop write it on the UI thread.
     */
    private volatile boolean willShowAds = true;
    private Thread adThread;
    /**
     * Changed only through setCurrentFragment; the show*Fragment methods replace the content but
     * do not assign it themselves.
     */
    private Fragment currentFragment;
    private PlaylistModel currentPlaylist;
    private VKApiCommunity currentGroup;
    /**
     * The AudioFragment most recently created by showAudioFragment(Bundle); clearCache and
     * removeExcluded go to it, and it can differ from currentFragment when another screen is on
     * top.
     */
    private AudioFragment audioFragment;
    /**
     * Reused bundle for the "My audio" list; the same instance is handed to each new AudioFragment
     * on that path.
     */
    private Bundle audioFragmentBundle = new Bundle();
    private NowPlayingFragment nowPlayingFragment;

    /*Music Service initialization*/
    private MusicService musicService;
    /**
     * Replaced with a new instance on every initializeService call, so after the first onStart it
     * is non-null for the rest of the activity's life.
     */
    private ServiceConnection serviceConnection;
    /**
     * Counts spinner selection callbacks so onItemSelected can skip the automatic first one.
     */
    int check = 0; //Check user pressed the menu or not

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupToolbar and createNavigationDrawer, which both use
        // binding.toolbar.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setupToolbar();

        // The drawer reads fields of the injected user; if that throws a NullPointerException the
        // drawer field stays null, which is why every later drawer use checks for null.
        try {
            createNavigationDrawer();
        } catch (NullPointerException exception) {
            //Nothing to do
        }

        // After a recreation the retained NowPlayingFragment is found again by its class-name tag
        // and reused; replacing with the same tag keeps that lookup working the next time.
        nowPlayingFragment = (NowPlayingFragment) getSupportFragmentManager()
                .findFragmentByTag(NowPlayingFragment.class.getName());
        if (nowPlayingFragment == null) {
            nowPlayingFragment = new NowPlayingFragment();
            nowPlayingFragment.setRetainInstance(true);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_slidingpanel, nowPlayingFragment, NowPlayingFragment.class.getName()).commit();

        // Must run before startAdThread and before any downloadStarted callback, because
        // showInterestitalAd calls methods on mInterstitialAd without a null check.
        initInterestitialAd();
        // Sets up the shared RequestManager singleton before the first audio list is created
        // below.
        initRetrofit();

        startAdThread();

        // The first audio list is only created when the version check passes; otherwise the
        // update dialog is shown and the list waits for the user's choice.
        final boolean isVersionSuccess = checkVersion();
        if (isVersionSuccess) {
            // The "type" key holds the enum constant's name; showAudioFragment(Bundle) turns it
            // back into an AudioListType with valueOf.
            audioFragmentBundle.putString("type", MY_AUDIO.name());
            showAudioFragment(audioFragmentBundle);
        }

        // Ask for Write permission to cache
        checkPermissions();
    }

    @Override
    protected void inject() {
        // Fills the @Inject fields currentAudio and user from the application-wide component.
        Application.getAppComponent().inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds on every start to pair with the unbind in onStop; the service is also started so
        // it keeps running between those calls.
        initializeService();
        // Re-enables the periodic ad that onStop switched off, so ads show only while the activity
        // is started.
        willShowAds = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        willShowAds = false;
        // The connection is unbound even before the service has connected; the listener is removed
        // first so the service stops calling back into a stopped activity. Each onStart creates a
        // new connection and binds again.
        if (serviceConnection != null) {
            if (musicService != null)
                musicService.removeMusicServiceListener(this);
            unbindService(serviceConnection);
        }
    }

    /**
     * Compares the installed versionCode with the integer stored under "current_version_v2". For
     * example, stored 12 and installed 10 shows the update dialog and returns false, while stored
     * 0 (the default when the key is missing) or 10 returns true. If the package lookup fails,
     * currentVersionCode stays 0 and the check passes.
     */
    private boolean checkVersion() {
        boolean result = false;
        int currentVersionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            //Nothing to do
        }

        if (currentVersionCode != 0 && sharedPrefsUtils.getInt("current_version_v2", 0) > currentVersionCode) {
            showUpdateDialog();
        } else {
            result = true;
        }
        return result;
    }

    private void showUpdateDialog() {
        // The dialog cannot be cancelled, so one of two buttons decides: Update opens the app's
        // store page and leaves this activity open without an audio list, and Cancel finishes the
        // activity.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.music.foxy"));
                    startActivity(i);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    MainActivity.this.finish();
                    break;
            }
        };

        new AlertDialog.Builder(this).setMessage(R.string.update_message).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, dialogClickListener)
                .setPositiveButton(R.string.update, dialogClickListener).show();
    }

    /**
     * Checks and asks user for write permission.
     */
    public void checkPermissions() {
        // Dexter runs both listeners through the composite: the dialog listener explains the need
        // for storage access when it is denied, and the second listener records the outcome.
        PermissionListener dialogPermissionListener =
                DialogOnDeniedPermissionListener.Builder.withContext(this)
                        .withTitle("Write Permission")
                        .withMessage("Write permission is needed to save music in your storage")
                        .withButtonText(android.R.string.ok)
                        .withIcon(R.drawable.ic_music_logo)
                        .build();
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                // The result is kept in shared preferences under "isCachingAllowed" so that later
                // code can decide about writing audio to storage.
                sharedPrefsUtils.writeBoolean("isCachingAllowed", true);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                sharedPrefsUtils.writeBoolean("isCachingAllowed", false);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Skips any custom rationale and lets the system permission prompt appear again.
                token.continuePermissionRequest();
            }
        };
        PermissionListener compositeListener = new CompositePermissionListener(dialogPermissionListener, permissionListener);

        Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(compositeListener)
                .check();
    }

    private void initRetrofit() {
        RequestManager.getInstance().init();
    }

    /**
     * Pre-initialize InterstitialAdmob and starts loading ads
     */
    private void initInterestitialAd() {
        // Creates the interstitial with the unit id from resources and starts the first load so
        // that an ad can be ready by the first show.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interestitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("5E4CB243F7D9A071B0ABF31D26F8D3A4")
                .addTestDevice("BAE4DB4B35EA5A94D3FE5EDF7E55C3EF")
                .build());

    }

    /**
     * Displays InterstitialAd if it is loaded and starts loading process for the next show
     */
    private void showInterestitalAd() {
        // Shows only an ad that has finished loading; the following load runs in both cases, so an
        // unloaded ad simply gets another load request.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("5E4CB243F7D9A071B0ABF31D26F8D3A4")
                .addTestDevice("BAE4DB4B35EA5A94D3FE5EDF7E55C3EF")
                .build());
    }

    @Override
    public void downloadStarted() {
        // Each download reported by the service triggers an interstitial attempt.
        showInterestitalAd();
    }

    /**
     * Kinds of audio lists shown by AudioFragment
     */
    public enum AudioListType {
        /**
         * Constant names are stored in fragment bundles under "type" and read back with valueOf
         * after toUpperCase, so renaming a constant changes the string those bundles carry.
         */
        MY_AUDIO, SEARCH, FRIENDS_MUSIC, GROUPS_MUSIC,
        SPECIAL, NEWS, POPULAR, RECENT, PLAYLIST_MUSIC
    }

    /**
     * Sets the search hint only for the friends, playlists and groups screens, so other screens
     * keep the last hint. The spinner appears only for a MY_AUDIO list and starts at "Music";
     * without a connection the cached files are loaded into this fragment and the spinner moves to
     * "Saved". The hint branches read optionsMenu, so they need onCreateOptionsMenu to have run
     * first.
     */
    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;

        if (fragment instanceof FriendsFragment) {
            ((SearchView) optionsMenu.findItem(R.id.action_search).getActionView())
                    .setQueryHint("Search your friend list");
        } else if (fragment instanceof PlaylistsFragment) {
            ((SearchView) optionsMenu.findItem(R.id.action_search).getActionView())
                    .setQueryHint("Search your playlist list");
        } else if (fragment instanceof GroupFragment) {
            ((SearchView) optionsMenu.findItem(R.id.action_search).getActionView())
                    .setQueryHint("Search your group list");
        }

        if (fragment instanceof AudioFragment) {
            if (((AudioFragment)fragment).getType() == MY_AUDIO) {
                binding.spinner.setSelection(0);
                binding.spinner.setVisibility(View.VISIBLE);
                if (!Utils.checkInternetConnection(this)) {
                    // Runs after currentFragment was assigned above, so the cached list is
                    // delivered to this same AudioFragment.
                    loadCachedAudios();
                    binding.spinner.setSelection(1);
                }
            }
            else
                binding.spinner.setVisibility(View.GONE);
        } else
            binding.spinner.setVisibility(View.GONE);
    }

    /**
     * Holds the playlist chosen on another screen until getCurrentPlaylist reads it back; the
     * group setter and getter below work the same way, and nothing in this class clears either
     * value.
     */
    public void setCurrentPlaylist(PlaylistModel playlist) {
        this.currentPlaylist = playlist;
    }

    public void setCurrentGroup(VKApiCommunity group) {
        this.currentGroup = group;
    }

    public PlaylistModel getCurrentPlaylist() {
        return currentPlaylist;
    }

    public VKApiCommunity getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Creates navigation drawer
     */
    private void createNavigationDrawer() throws NullPointerException {
        // The profile entry shows the user's first name in the email slot and the remote photo as
        // its avatar.
        ProfileDrawerItem profileItem = new ProfileDrawerItem()
                .withEmail(user.getFirstName()).withIcon(user.getPhotoURL());
        ProfileSettingDrawerItem profileSettings = new ProfileSettingDrawerItem()
                .withName(getString(R.string.log_out))
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    onLogout();
                    return true;
                });
        // Offline, the avatar switches to a local drawable and the logout entry becomes an empty
        // setting item, so the header offers no logout without a connection.
        if (!Utils.checkInternetConnection(this)) {
            profileItem = new ProfileDrawerItem()
                    .withEmail(user.getFirstName()).withIcon(R.drawable.empty_avatar);
            profileSettings = new ProfileSettingDrawerItem();

        }
        AccountHeader header = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.header)
                .addProfiles(profileItem, profileSettings).build();

        // Every item's click handler returns true to signal that the click is consumed; the
        // highlighted item is then set explicitly by the show* method it calls.
        myAudioItem = new PrimaryDrawerItem()
                .withName(R.string.my_audio)
                .withIcon(GoogleMaterial.Icon.gmd_music_note)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    // Reuses the activity's bundle; clear removes a leftover search query or other
                    // keys before the type is set.
                    audioFragmentBundle.clear();
                    audioFragmentBundle.putString("type", MY_AUDIO.name());
                    showAudioFragment(audioFragmentBundle);
                    return true;
                })
                .withSetSelected(true);
        playListItem = new PrimaryDrawerItem()
                .withName(R.string.playlists)
                .withIcon(GoogleMaterial.Icon.gmd_queue_music)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    showPlaylistsFragment();
                    return true;
                }).withSetSelected(true);
        // The friends entry is also highlighted for FRIENDS_MUSIC lists, see
        // showAudioFragment(Bundle).
        friendsItem = new PrimaryDrawerItem()
                .withName(R.string.friends)
                .withIcon(GoogleMaterial.Icon.gmd_person)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    showFriendsFragment();
                    return true;
                });
        groupItem = new PrimaryDrawerItem()
                .withName(R.string.groups)
                .withIcon(GoogleMaterial.Icon.gmd_group)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    showGroupFragment();
                    return true;
                });
        specialItem = new PrimaryDrawerItem()
                .withName(R.string.special_for_you)
                .withIcon(GoogleMaterial.Icon.gmd_card_giftcard)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    showAudioFragment(SPECIAL);
                    return true;
                });
        newsItem = new PrimaryDrawerItem()
                .withName(R.string.new_music)
                .withIcon(GoogleMaterial.Icon.gmd_fiber_new)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    showAudioFragment(NEWS);
                    return true;
                });
        popularItem = new PrimaryDrawerItem()
                .withName(R.string.popular_music)
                .withIcon(GoogleMaterial.Icon.gmd_trending_up)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    showAudioFragment(POPULAR);
                    return true;
                });
        recentItem = new PrimaryDrawerItem()
                .withName(R.string.recent_played)
                .withIcon(GoogleMaterial.Icon.gmd_restore)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    showAudioFragment(RECENT);
                    return true;
                });
        settingsItem = new PrimaryDrawerItem()
                .withName(R.string.settings)
                .withIcon(GoogleMaterial.Icon.gmd_settings)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    showSettingsFragment();
                    return true;
                });
        // Rate and share are not selectable, so the highlight stays on the screen that is
        // currently shown.
        rateMeItem = new PrimaryDrawerItem()
                .withName(R.string.rate_me)
                .withIcon(GoogleMaterial.Icon.gmd_thumb_up)
                .withSelectable(false)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                    rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.music.foxy"));
                    startActivity(rateIntent);
                    // Records the rating tap as an Answers rating event after the store page is
                    // opened.
                    Answers.getInstance().logRating(new RatingEvent().putContentId("rating"));
                    return true;
                });
        shareItem = new PrimaryDrawerItem()
                .withName(R.string.share)
                .withIcon(GoogleMaterial.Icon.gmd_share)
                .withSelectable(false)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    // Shares the store link as plain text through a chooser and logs a share
                    // event.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.music.foxy");
                    shareIntent.setType("text/plain");
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
                    Answers.getInstance().logShare(new ShareEvent());
                    return true;
                });

        // Items are added in display order, and selections elsewhere refer to the item objects
        // rather than to positions.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(binding.toolbar)
                .withAccountHeader(header)
                .addDrawerItems(
                        myAudioItem, playListItem, friendsItem, groupItem,
                        new SectionDrawerItem().withName(R.string.recommended),
                        specialItem, newsItem, popularItem, recentItem,
                        new DividerDrawerItem(),
                        settingsItem, rateMeItem, shareItem
                ).build();
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);

        // Position 0 is "Music" and position 1 is "Saved"; onItemSelected and setCurrentFragment
        // rely on this order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_item_spinner,
                new String[]{getString(R.string.music), getString(R.string.saved)});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinner.setAdapter(adapter);
        binding.spinner.setOnItemSelectedListener(this);

    }

    /**
     * Initializes audio service
     */
    public void initializeService() {
        // On connect the binder yields the service instance and this activity registers as its
        // listener; on disconnect the reference is dropped, and onStop checks for that.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                musicService = ((MusicService.MusicServiceBinder) service).getService();
                musicService.addMusicServiceListener(MainActivity.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicService = null;
            }
        };

        Intent intent = new Intent(this, MusicService.class);
        // Starting the service before binding keeps it alive after onStop unbinds, because a
        // started service runs until it is stopped.
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Launching AudioFragment with given intent
     *
     * @param bundle argument
     */
    public void showAudioFragment(Bundle bundle) {
        // Each call builds a new retained AudioFragment and adds a back-stack entry; the bundle is
        // passed as given, so on the My audio path it is the shared audioFragmentBundle.
        audioFragment = new AudioFragment();
        audioFragment.setRetainInstance(true);
        audioFragment.setArgument(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main, audioFragment).addToBackStack(null).commit();
        // Runs the replace at once so the new fragment is in place before the drawer selection
        // changes.
        getSupportFragmentManager().executePendingTransactions();
        if (drawer != null) {
            drawer.closeDrawer();
            // The bundle must hold a "type" naming an AudioListType constant, otherwise valueOf
            // throws. FRIENDS_MUSIC highlights the friends entry and every other type highlights
            // My audio, which the enum-based wrapper then overrides for the recommended lists.
            final AudioListType type = AudioListType.valueOf(bundle.getString("type").toUpperCase());
            if (type == FRIENDS_MUSIC) {
                drawer.setSelection(friendsItem, false);
            } else {
                drawer.setSelection(myAudioItem, false);
            }
        }
    }

    /*Wrapper function*/

    private void showAudioFragment(AudioListType type) {
        // Uses a fresh bundle, so the shared My audio bundle is left untouched. For NEWS the inner
        // call first highlights My audio and the switch below then moves the highlight to the news
        // entry; for types without a case, My audio stays highlighted.
        Bundle bundle = new Bundle();
        bundle.putString("type", type.name());
        showAudioFragment(bundle);
        if (drawer != null) {
            drawer.closeDrawer();
            switch (type) {
                case NEWS:
                    drawer.setSelection(newsItem, false);
                    break;
                case SPECIAL:
                    drawer.setSelection(specialItem, false);
                    break;
                case POPULAR:
                    drawer.setSelection(popularItem, false);
                    break;
                case RECENT:
                    drawer.setSelection(recentItem, false);
                    break;
            }
        }
    }

    /**
     * Launches playlists fragment
     */
    private void showPlaylistsFragment() {
        // Unlike the audio path, this commit is asynchronous and currentFragment is not assigned
        // here; the friends, groups and settings methods below follow the same pattern.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main, new PlaylistsFragment()).addToBackStack(null).commit();
        if (drawer != null) {
            drawer.closeDrawer();
            drawer.setSelection(playListItem, false);
        }
    }

    /**
     * Launches friends fragment
     */
    private void showFriendsFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main, new FriendsFragment()).addToBackStack(null).commit();
        if (drawer != null) {
            drawer.closeDrawer();
            drawer.setSelection(friendsItem, false);
        }
    }

    /**
     * Launches group fragment
     */
    private void showGroupFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main, new GroupFragment()).addToBackStack(null).commit();
        if (drawer != null) {
            drawer.closeDrawer();
            drawer.setSelection(groupItem, false);
        }
    }

    /**
     * Launches settings fragment
     */
    private void showSettingsFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main, new SettingsFragment()).addToBackStack(null).commit();
        if (drawer != null) {
            drawer.closeDrawer();
            drawer.setSelection(settingsItem, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so that setCurrentFragment can change the search hint later.
        getMenuInflater().inflate(R.menu.menu_main_toolbar, menu);
        optionsMenu = menu;
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = ((SearchView) searchMenuItem.getActionView());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting opens a new SEARCH audio list unless the current screen is friends or
                // playlists; on the groups screen a submit still opens an audio search. Returning
                // false leaves the SearchView's default submit handling in place.
                if (!(currentFragment instanceof FriendsFragment ||
                        currentFragment instanceof PlaylistsFragment)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", SEARCH.name());
                    bundle.putString("searchQuery", query);
                    showAudioFragment(bundle);
                    Answers.getInstance().logSearch(new SearchEvent().putQuery(query));
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing filters the friends, playlists or groups screen live; on other screens
                // typing does nothing until the query is submitted.
                if (currentFragment instanceof FriendsFragment) {
                    ((FriendsFragment) currentFragment).search(newText);
                } else if (currentFragment instanceof PlaylistsFragment) {
                    ((PlaylistsFragment) currentFragment).search(newText);
                } else if (currentFragment instanceof GroupFragment) {
                    ((GroupFragment) currentFragment).search(newText);
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Destroys user session and starts LoginActivity
     */
    public void onLogout() {
        // A NullPointerException from the SDK logout is swallowed so the switch to LoginActivity
        // still happens; finish removes this activity from the back stack.
        try {
            VKSdk.logout();
        } catch (NullPointerException exception) {
            //Nothing to do
        }
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * This function returns true if user pressed back button twice
     *
     * @return true if user pressed back button twice, otherwise false
     */
    private boolean doubleBackClick() {
        // Returns the current flag. When the flag is false it also posts a reset two seconds out,
        // and the caller sets the flag to true. For example, a press at 0 s shows the toast, a
        // press at 1 s exits, and a press at 3 s shows the toast again because the reset has run.
        boolean result;
        if (isBackDoublePressed) {
            result = true;
        } else {
            new Handler().postDelayed(() -> isBackDoublePressed = false, 2000);
            result = false;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: close the drawer, collapse an expanded panel, pop a
        // screen, and only then use the double-press exit. Every content screen, including the
        // first list, is added to the back stack, so a count of 1 means only the initial screen is
        // left.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else if (binding.slidinglayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            binding.slidinglayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            } else {
                if (doubleBackClick()) {
                    finish();
                } else {
                    Toast.makeText(this, R.string.back_again_to_exit, Toast.LENGTH_SHORT).show();
                    isBackDoublePressed = true;
                }
            }
        }
    }

    /*MusicServiceListener*/

    @Override
    public void onMusicServiceException(Exception ex) {
        Snackbar.make(binding.getRoot(), R.string.error_playing_track, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onPlaybackStateChanged(MusicService.PlaybackState state) {
        // When no audio is loaded the panel height is 0, which hides it; otherwise it is the
        // bottom sheet height plus any banner height. For example, a 150 px sheet with a 50 px ad
        // gives 200 px.
        nowPlayingFragment.setPlaybackState(state);
        if (currentAudio.get() == null) {
            binding.slidinglayout.setPanelHeight(0);
        } else {
            if (adHeight != 0) {
                binding.slidinglayout.setPanelHeight(adHeight +
                        (int) getResources().getDimension(R.dimen.bottom_sheet_height));
            } else {
                binding.slidinglayout.setPanelHeight((int) getResources()
                        .getDimension(R.dimen.bottom_sheet_height));
            }
        }
    }

    @Override
    public void onPlaybackPositionChanged(int position) {
        nowPlayingFragment.setPlaybackPosition(position);
    }

    @Override
    public void onBuffering(boolean showLoading) {
        // DO NOT DELETE THIS METHOD (Nothing to do)
    }

    @Override
    public void onFinishRequested() {
        // Closes every activity in this task when the service asks for the app to finish.
        finishAffinity();
    }

    @Override
    public void onCacheComplete() {
        // DO NOT DELETE THIS METHOD (Nothing to do)
    }

    @Override
    public void setCachingFileSize(int fileSize) {
        // DO NOT DELETE THIS METHOD (Nothing to do)
    }

    @Override
    public void onCacheProgressChange(int percent) {
        // DO NOT DELETE THIS METHOD (Nothing to do)
    }

    @Override
    public void onAddMusicSuccess(AudioModel audio) {
        // DO NOT DELETE THIS METHOD (Nothing to do)
    }

    @Override
    protected void onDestroy() {
        // Clears the first-run flag the first time the activity is destroyed; later launches read
        // false.
        if (sharedPrefsUtils.getBoolean("isFirstTime", true)) {
            sharedPrefsUtils.writeBoolean("isFirstTime", false);
        }
        // Cancels the playback notification so it does not outlive the activity.
        destroyNotification();
        // Ends the ad thread, which holds this activity.
        adThread.interrupt();
        super.onDestroy();
    }

    private void destroyNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(Constants.NOTIFICATION_ID);
    }

    /**
     * Loads cached audio files
     */
    public void loadCachedAudios() {
        // Acts only when the current screen is an audio list, and delivers to currentFragment
        // rather than audioFragment. Before the list is handed over, "hasMore" is written as "0".
        if (currentFragment != null && (currentFragment instanceof AudioFragment)) {
            ArrayList<AudioModel> cachedAudios = DatabaseController.getInstance()
                    .getAllCachedFiles();
            sharedPrefsUtils.writeString("hasMore", "0");
            ((AudioFragment) currentFragment).onAudioListLoadSuccess(cachedAudios);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens a new MY_AUDIO fragment with its own back-stack entry, while position 1
        // replaces the current list's items with the cached files.
        if (++check > 1) { // First item is automatically selected so we skip the first
          if (position == 0) { // My audio
            showAudioFragment(MY_AUDIO);
          } else { // Saved Audio
            loadCachedAudios();
          }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // DO NOT DELETE THIS METHOD (Nothing to do)
    }

    @Override
    public void onAdLoaded(int adHeight) {
        // The height is stored even when no audio is loaded, so the next onPlaybackStateChanged
        // includes it.
        if (currentAudio.get() != null) {
            int height = (int) getResources().getDimension(R.dimen.bottom_sheet_height);
            binding.slidinglayout.setPanelHeight(height + adHeight);
        }
        this.adHeight = adHeight;
    }

    @Override
    public void onAdClosed() {
        // Shrinks the panel back to the bare sheet height and forgets the banner height.
        if (currentAudio.get() != null) {
            binding.slidinglayout.setPanelHeight(
                    (int) getResources().getDimension(R.dimen.bottom_sheet_height));
        }
        this.adHeight = 0;
    }

    /**
     * Starts ad thread with an interval of 100s
     */
    private void startAdThread() {
        // Background loop that counts 100 one-second sleeps and then, if the activity is not
        // finishing and is between onStart and onStop, asks the UI thread to show an interstitial.
        // An interrupt, sent in onDestroy, ends both loops at once.
        adThread = new Thread(() -> {
            // The inner loop counts completed one-second sleeps up to waitTime, so an ad is
            // requested only after a full 100 counts. An interrupt at about 40 s leaves time at
            // 40, which skips the show, and the outer loop then ends.
            boolean isInterrupted = false;
            int waitTime = 100; // 100s
            while (!isInterrupted) {
                int time = 0;
                while (time < waitTime && !isInterrupted) {
                    time++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        isInterrupted = true;
                    }
                }
                if (time >= waitTime && !isFinishing()) {
                    if (willShowAds) {
                        // The show is posted to the UI thread because ad calls and view changes
                        // belong on the main thread, not on this worker.
                        runOnUiThread(() -> showInterestitalAd());
                    }
                }
            }
        });
        adThread.start();
    }

    /**
     * Clears the cache of the current audio fragment
     */
    public void clearCache() {
        // Delegates to the latest audio list; if no AudioFragment has been created yet, the call
        // does nothing.
        if (audioFragment != null)
            audioFragment.clearCache();
    }

    /**
     * remove the audios from the excluded list
     * @param id audio id of the audio no longer in excluded list
     */
    public void removeExcluded(String id) {
        // Passes the id to the latest audio list, which handles the excluded-list change; like
        // clearCache, it does nothing before the first audio list exists.
        if (audioFragment != null)
            audioFragment.removeExcluded(id);
    }

    /**
     * Update the cookies for VK audios
     */
    public void updateCookies(final OnCookieUpdateListener listener) {
        // Offline the method does nothing and the listener is not called. Online it loads the VK
        // home page in the layout's WebView; once the page finishes, a logged-in session gets its
        // cookies synced and the listener notified, while a lost session shows a message and logs
        // out. If the connection drops before the page finishes, neither branch runs.
        if (Utils.checkInternetConnection(this)) {
            binding.updateWebView.loadUrl("https://vk.com");
            binding.updateWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Sync the cookies so the update is reflected
                    if (Utils.isLoggedIn()) {
                        // Writes the WebView's cookies to persistent storage before the listener
                        // is told they are fresh.
                        CookieSyncManager.getInstance().sync();
                        listener.onCookieUpdate();
                        Answers.getInstance().logCustom(new CustomEvent("Cookies successfully updated :)"));
                    } else if (Utils.checkInternetConnection(MainActivity.this)){
                        Toast.makeText(MainActivity.this, R.string.session_expired, Toast.LENGTH_LONG).show();
                        Answers.getInstance().logCustom(new CustomEvent("Expire Session"));
                        onLogout();
                    }
                }
            });
        }
    }

    /**
     * Callback that updateCookies runs once the cookies have been synced for a logged-in session.
     */
    public interface OnCookieUpdateListener {
        void onCookieUpdate();
    }
}
