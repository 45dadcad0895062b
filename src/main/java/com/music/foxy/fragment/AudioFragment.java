package com.music.foxy.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.music.foxy.R;
import com.music.foxy.activity.MainActivity;
import com.music.foxy.activity.MainActivity.AudioListType;
import com.music.foxy.adapter.AudioAdapter;
import com.music.foxy.apimanager.AudioDAO;
import com.music.foxy.base.BaseMusicFragment;
import com.music.foxy.databinding.FragmentAudioListBinding;
import com.music.foxy.listeners.RecyclerViewScrollListener;
import com.music.foxy.model.AudioModel;
import com.music.foxy.model.PlaylistModel;
import com.music.foxy.service.MusicService;
import com.music.foxy.util.Utils;
import com.vk.sdk.api.model.VKApiCommunity;

import java.io.File;
import java.util.ArrayList;

/**
 * List screen for every AudioListType; the same instance is reused across types, so state from a
 * previous list can remain until it is cleared or reloaded.
 */
public class AudioFragment extends BaseMusicFragment implements AudioAdapter.AudioClickListener,
        SwipeRefreshLayout.OnRefreshListener, MainActivity.OnCookieUpdateListener {

    private FragmentAudioListBinding binding = null;

    private AudioAdapter adapter = null;

    /**
     * Defaults to MY_AUDIO; replaced in onCreateView from the "type" argument.
     */
    private AudioListType type = AudioListType.MY_AUDIO;

    private PlaylistModel currentPlaylist = null;

    private VKApiCommunity currentGroup = null;

    private String searchQuery = null;

    /**
     * Starts as an empty Bundle so reads work before setArgument is called; setArgument may later
     * replace it with null.
     */
    private Bundle arguments = new Bundle();

    private ArrayList<AudioModel> audioArray = new ArrayList<>();

    private AudioDAO audioDAO = null;

    private RecyclerViewScrollListener scrollListener = null;

    /**
     * The adapter and DAO are created once per fragment instance, so they survive view recreation
     * along with audioArray.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creación del adaptador
        adapter = new AudioAdapter(this, parentActivity);
        // Creación del DAO
        audioDAO = new AudioDAO(parentActivity);
        // Registro del listener de las acciones sobre los audios
        audioDAO.registerAudioActionListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Obtención del tipo de lista de audios que se quiere mostrar
        if (arguments != null)
            type = AudioListType.valueOf(arguments.getString("type", "MY_AUDIO").toUpperCase());

        // Only the friends list is cleared here, because the same instance may be shown for a
        // different friend; other types keep their rows and onViewCreated skips reloading them.
        if (type == AudioListType.FRIENDS_MUSIC){
            // Se vacía la lista anterior para no mostrar los audios de otro amigo
            audioArray.clear();
            // Se pone en el adapter
            adapter.setAudios(audioArray);
        }

        // Hinchada del layout del fragment
        binding  = DataBindingUtil.inflate(inflater, R.layout.fragment_audio_list, container, false);
        // Setteo del listener que se activará cuando se haga el gesto de recargar la lista
        binding.swiperefresh.setOnRefreshListener(this);
        // Creación del layout manager con el que se mostrará la lista
        final LinearLayoutManager rcvLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Creación del listener que escuchará el proceso de scroll
        scrollListener = new RecyclerViewScrollListener(rcvLayoutManager) {
            // The offset sent is the current item count, e.g. 50 rows loaded means the next page
            // starts at "50". A missing "hasMore" value counts as "0", so no page is requested.
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Con este posible valor se sabe si hay más canciones para mostrar
                String hasMore = sharedPrefsUtils.getString("hasMore", "0");
                // Si el valor es "0" significa que no hay más
                if (!hasMore.equals("0")){
                    // Sino se muestra el SwipeRefreshLayout
                    binding.swiperefresh.setRefreshing(true);
                    // Se obtienen más canciones para mostrar
                    audioDAO.getAudioList(currentGroup, currentPlaylist,
                            searchQuery, String.valueOf(totalItemsCount), getType());
                }
            }
        };
        // Se le pone el layout manager a la lista
        binding.rcvAudio.setLayoutManager(rcvLayoutManager);
        // Se añade el listener del scroll
        binding.rcvAudio.addOnScrollListener(scrollListener);
        // Se pone el adapter a la lista
        binding.rcvAudio.setAdapter(adapter);

        // Se registra este fragment como el actual en la activity
        parentActivity.setCurrentFragment(this);

        return binding.getRoot();
    }

    /**
     * The playlist and group are read from the activity on every view creation, so the title and
     * request use whatever was selected last.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Actualización del las variables con su valor actual
        currentPlaylist = parentActivity.getCurrentPlaylist();
        currentGroup = parentActivity.getCurrentGroup();
        updateTitle();
        // Si aun no se ha cargado nada se cargan los datos
        if (audioArray.isEmpty())
            loadData();
    }

    @Override
    public void onResume() {
        // currentAudio is only read while the service exists and is not stopped.
        super.onResume();
        // Dependiendo de si se esta reproduciendo algo o no se pondrá la canción actual en el adapter o null
        if (musicService == null || musicService.getState() == MusicService.PlaybackState.STOPPED)
            adapter.setCurrentAudio(null);
         else
            adapter.setCurrentAudio(currentAudio.get());
    }

    private void updateTitle(){
        // Modificación del título de la activity
        switch (type){
            // The SEARCH and FRIENDS_MUSIC titles come from the arguments and may be null;
            // GROUPS_MUSIC and PLAYLIST_MUSIC leave the previous title when nothing is selected.
            case MY_AUDIO:
                // En mi música no se pone título
                parentActivity.setTitle("");
                break;
            case SEARCH:
                parentActivity.setTitle(arguments.getString("searchQuery"));
                break;
            case FRIENDS_MUSIC:
                parentActivity.setTitle(arguments.getString("friend_name"));
                break;
            case GROUPS_MUSIC:
                if (currentGroup != null)
                    parentActivity.setTitle(currentGroup.name);
                break;
            case NEWS:
                parentActivity.setTitle(R.string.new_music);
                break;
            case SPECIAL:
                parentActivity.setTitle(R.string.special_for_you);
                break;
            case POPULAR:
                parentActivity.setTitle(R.string.popular_music);
                break;
            case RECENT:
                parentActivity.setTitle(R.string.recent_played);
                break;
            case PLAYLIST_MUSIC:
                if (currentPlaylist != null)
                    parentActivity.setTitle(currentPlaylist.getName());
                break;
        }
    }

    /*
    * Este método se llama por parte del padre para poner los datos
    * que necesitará el fragment para cargar los datos
    * */
    public void setArgument(final Bundle arguments){
        this.arguments = arguments;
    }

    /*
    * Método que obtiene los datos que necesita el fragment para cargar los datos
    * del padre y realiza la carga del audio
    * */
    private void loadData(){
        // Offline, MY_AUDIO falls back to the activity's cached audios, and every other type shows
        // the cannot-load view. The swipe spinner is not started on this path.
        if (!Utils.checkInternetConnection(parentActivity)) {
            if (getType() == AudioListType.MY_AUDIO) {
                parentActivity.loadCachedAudios();
            } else {
                binding.cannotLoadData.getRoot().setVisibility(View.VISIBLE);
            }
        } else {
            binding.cannotLoadData.getRoot().setVisibility(View.GONE);
            binding.swiperefresh.setRefreshing(true);
            // searchQuery is stored so that onLoadMore pages with the same query. The first page
            // always uses offset "0".
            searchQuery = arguments != null ? arguments.getString("searchQuery") : null;
            audioDAO.getAudioList(currentGroup, currentPlaylist, searchQuery, "0", type);
        }
    }

    public AudioListType getType(){
        return type;
    }

    @Override
    protected void injectDependencies() {

    }

    @Override
    public void onAudioClick(ArrayList<AudioModel> audios, int position) {

        // The current audio is the fallback when the index is out of range. ArrayList throws
        // IndexOutOfBoundsException, which is not caught here, so the fallback only covers the
        // array variant.
        AudioModel selectedAudio = currentAudio.get();
        try {
            selectedAudio = audios.get(position);
        } catch (ArrayIndexOutOfBoundsException ignored){}

        // A locked track is reported and playback starts at the next position; only one step is
        // skipped, even if the next track is locked too.
        if(selectedAudio.lockType == AudioModel.LockType.OWN){
            String msg = String.format(parentActivity.getString(R.string.lock_type_own), selectedAudio.title);
            Toast.makeText(parentActivity, msg, Toast.LENGTH_LONG).show();
            position++;
        }else if(selectedAudio.lockType == AudioModel.LockType.GEO){
            String msg = String.format(parentActivity.getString(R.string.lock_type_geo), selectedAudio.title);
            Toast.makeText(parentActivity, msg, Toast.LENGTH_LONG).show();
            position++;
        }

        musicService.playAudio(audios, position);
    }

    @Override
    public void onAudioMenuClicked(View view, AudioModel selectedAudio) {
        showPopupMenu(view, selectedAudio);
    }

    @Override
    public void onPlaybackStateChanged(MusicService.PlaybackState state) {
        // Dependiendo del estado en el que está se pondrá la canción actual o null
        if (musicService == null || state == MusicService.PlaybackState.STOPPED) {
            adapter.setCurrentAudio(null);
        } else {
            adapter.setCurrentAudio(currentAudio.get());
        }
    }

    public void onAudioMenuItemClicked(final AudioModel selectedAudio, final int itemId){
        // Se comprueba cual es la acción que se quiere realizar
        switch (itemId){
            // Each id matches an item in menu_audio_options; unknown ids are ignored.
            case R.id.action_add_to_my_music:
                // Se añade a mi música la canción
                addToMyMusic(selectedAudio);
                break;
            case R.id.action_download:
                // Se descarga la canción
                downloadAudio(selectedAudio);
                break;
            case R.id.action_play:
                musicService.playAudio(selectedAudio);
                break;
            // After removing from cache, offline lists are reloaded from the cache so the removed
            // track disappears; online, only the cached marker is refreshed.
            case R.id.action_remove_from_cache:
                removeCachedAudio(selectedAudio, true);
                // Se comprueba si hay conexión para cargar los datos
                if (!Utils.checkInternetConnection(parentActivity)) {
                    loadData();
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.action_remove_from_my_music:
                removeFromMyMusic(selectedAudio);
                break;
            default:
                break;
        }
    }

    //Este es el menú que aparece al pulsar los 3 puntos en cada item
    private void showPopupMenu(View v, final AudioModel selectedAudio){
        // Si no estoy en música mía se mostrará en el menú "Añadir a mi música"
        boolean showAddToMainListItem = selectedAudio.listType != AudioListType.MY_AUDIO && getType() != AudioListType.PLAYLIST_MUSIC &&
                Utils.checkInternetConnection(parentActivity);
        // En caso de estar en mi musica saldrá el item de borrar
        boolean showRemoveFromMyMusicItem = selectedAudio.listType == AudioListType.MY_AUDIO && getType() == AudioListType.MY_AUDIO &&
                getType() != AudioListType.PLAYLIST_MUSIC;
        // Creación del listener del menú
        PopupMenu.OnMenuItemClickListener menuListener = item -> {
            onAudioMenuItemClicked(selectedAudio, item.getItemId());
            // Returning false reports the click as unhandled to PopupMenu.
            return false;
        };
        // Inflación del menú
        PopupMenu menu = new PopupMenu(v.getContext(), v);
        menu.getMenuInflater().inflate(R.menu.menu_audio_options, menu.getMenu());
        menu.setOnMenuItemClickListener(menuListener);
        // Dependiendo del boolean calculado antes se mostrarán o no los items
        menu.getMenu().findItem(R.id.action_remove_from_cache).setVisible(selectedAudio.isCached);
        menu.getMenu().findItem(R.id.action_add_to_my_music).setVisible(showAddToMainListItem);
        menu.getMenu().findItem(R.id.action_remove_from_my_music).setVisible(showRemoveFromMyMusicItem);
        // Si el caching está soportado se habilita el item de descargar
        if (sharedPrefsUtils.getBoolean("isCachingSupported", true)){
            menu.getMenu().findItem(R.id.action_download).setEnabled(true);
        }
        // Una vez configurado se muestra
        menu.show();
    }

    @Override
    protected void onDownloadComplete(final String destFilePath) {
        Snackbar.make(binding.getRoot(), R.string.download_complete, Snackbar.LENGTH_LONG)
                .setAction(R.string.open, view -> {
                    // Creación de un intent que permitirá abrir el fichero con un reproductor externo
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  // give a permission for the file
                    // The authority is the package name plus ".provider"; it must match the
                    // FileProvider declared in the manifest, or getUriForFile throws.
                    Uri fileURI = FileProvider.getUriForFile(parentActivity, parentActivity.getPackageName() +
                            ".provider", new File(destFilePath));  // create a uri for the file
                    intent.setDataAndType(fileURI, "audio/*");  // type of application that will be called
                    startActivity(intent);  // run the intent (starts an activity)
                })
                .show();
    }

    @Override
    protected void onDownloadFail() {
        Snackbar.make(binding.getRoot(), R.string.no_space, Snackbar.LENGTH_LONG).show();
    }

    /*
    * Método que se llamará cuando el usuario recargue la lista
    * */
    @Override
    public void onRefresh() {
        // Se resetea el estado para poder volver a cargar (paginación)
        scrollListener.resetState();
        loadData();
    }

    /*
    * Se llamará cuando finalice el caching de un audio
    * */
    @Override
    public void onCacheComplete() {
        // The adapter is only refreshed when this callback arrives while the fragment is attached.
        if (isAdded() && adapter != null)
            adapter.notifyDataSetChanged();
    }

    /*
    * Borrará todos lo audios cacheadas
    * */
    public void clearCache(){
        // removeCachedAudio is given false here, unlike the true passed from the menu.
        for (AudioModel i:audioArray){
            if (i.isCached)
                removeCachedAudio(i, false);
        }
    }

    /*
    * Se recibe el audio excluído de la base de datos para que
    * actualice el valor local
    * */
    public void removeExcluded(String idAudio) {
        // Ids are compared ignoring case; only the first match is updated.
        for (AudioModel i : audioArray) {
            if (i.id.equalsIgnoreCase(idAudio)) {
                i.isExcluded = false;
                break;
            }
        }
    }

    @Override
    public void onAudioListLoadSuccess(final ArrayList<AudioModel> audios) {
        binding.swiperefresh.setRefreshing(false);
        // Se pone el nuevo valor
        adapter.setAudios(audios);
        // The adapter and the field share the same list object, so later add and remove calls on
        // audioArray show after notifyDataSetChanged.
        audioArray = audios;
        // Se muestra u oculta la parte de no datos
        if (audioArray.size() == 0)
            binding.noData.getRoot().setVisibility(View.VISIBLE);
        else
            binding.noData.getRoot().setVisibility(View.GONE);
    }

    /*
    * Una vez se ha añadido la canción se realizará esto
    * */
    @Override
    public void onAddMusicSuccess(AudioModel audio) {
        super.onAddMusicSuccess(audio);
        // Sólo se añade si se esta en la lista música mía
        if (getType() == AudioListType.MY_AUDIO) {
            // Se añade entre el array de música el nuevo item
            audioArray.add(0, audio);
            adapter.notifyDataSetChanged();
        }
    }

    /*
    * Una vez se ha podido borrar se ejecuta es método
    * */
    @Override
    public void onDeleteSuccess(AudioModel audio){
        super.onDeleteSuccess(audio);
        // Sólo se borra la canción si se esta en la lista de música mía
        if (getType() == AudioListType.MY_AUDIO){
            // The loop breaks right after remove, so the foreach iterator never advances over the
            // changed list.
            for (AudioModel audioModel: audioArray) {
                // Se encuentra el item a borrar
                if (audioModel.id.equals(audio.id)){
                    // Y se borra de la lista
                    audioArray.remove(audioModel);
                    break;
                }
            }
            // Al final se actualiza el adapter para que desaparezca de la lista
            adapter.notifyDataSetChanged();
        }
    }

    /*
    * Se ha llegado al final de la lista y se ha añadido las canciones
    * al adapter
    * */
    @Override
    public void onLoadMore(final ArrayList<AudioModel> audioModels) {
        binding.swiperefresh.setRefreshing(false);
        // The appended rows go into the list shared with the adapter; duplicates are not filtered.
        this.audioArray.addAll(audioModels);
        adapter.notifyDataSetChanged();
    }

    /*
    * Se muestra el Layout de no tiene permisos
    * */
    @Override
    public void onPermissionDenied() {
        super.onPermissionDenied();
        binding.swiperefresh.setRefreshing(false);
        // The friend message needs getString, which requires the fragment to be attached.
        if (type == AudioListType.FRIENDS_MUSIC){
            if (isAdded()){
                String message = String.format(getString(R.string.no_permission_friend), arguments.getString ("friend_name"));
                ((TextView) binding.noPermission.getRoot().findViewById(R.id.no_permission_text)).setText(message);
                binding.noPermission.getRoot().setVisibility(View.VISIBLE);
            }
        }else
            binding.noData.getRoot().setVisibility(View.VISIBLE);
    }

    /*
    * Algún error ha ocurrido al realizar alguna acción de red
    * */
    @Override
    public void onError(boolean updateCookies) {
        // Se oculta el layout de no más datos
        if (updateCookies){
            binding.noData.getRoot().setVisibility(View.GONE);
            parentActivity.updateCookies(this);
        }else {
            binding.swiperefresh.setRefreshing(false);
            binding.noData.getRoot().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBuffering(final boolean showLoading) {

    }

    /*
    * Al actualizar las cookies se llama a este método
    * */
    @Override
    public void onCookieUpdate() {
        loadData();
    }
}
