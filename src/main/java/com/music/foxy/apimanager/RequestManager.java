package com.music.foxy.apimanager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.music.foxy.activity.MainActivity;
import com.music.foxy.listeners.RequestListener;
import com.music.foxy.model.AudioModel;
import com.music.foxy.model.PlaylistModel;
import com.music.foxy.util.Constants;
import com.music.foxy.util.SharedPrefsUtils;
import com.vk.sdk.VKAccessToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Talks to the audio server. init must run before any request. Every answer comes on the main
 * thread.
 */
public class RequestManager {

    /**
     * Tracks asked for per page.
     */
    private static final int AUDIO_COUNT = 50;
    /**
     * Server error code for a token it did not issue.
     */
    private static final int ERROR_TOKEN_REFUSED = 5;

    private static RequestManager instance = null;
    private SharedPrefsUtils sharedPrefsUtils = SharedPrefsUtils.getInstance();
    private Gson gson = new Gson();
    private ServerApi api = null;
    /**
     * Number of the last request sent, reported with its error.
     */
    private int requestCount = 0;

    /**
     * Created on first call and kept for the life of the process.
     */
    public static RequestManager getInstance() {
        if (instance == null)
            instance = new RequestManager();
        return instance;
    }

    private RequestManager() {
    }

    /**
     * Builds the client on the server_url setting and stores the server's version code, which
     * MainActivity.checkVersion reads on its next start.
     */
    public void init() {
        // Constants.SERVER_URL is used while the setting is absent.
        String url = sharedPrefsUtils.getString(Constants.SERVER_URL_KEY, Constants.SERVER_URL);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                // Listeners update views, so answers are posted to the main thread
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ServerApi.class);

        // Runs on every init without waiting. An HTTP error gives a null body and leaves the
        // stored version code as it was.
        api.getVersion().enqueue(new Callback<ServerApi.ServerResponse<Object>>() {
            @Override
            public void onResponse(Call<ServerApi.ServerResponse<Object>> call, Response<ServerApi.ServerResponse<Object>> response) {
                if (response.body() != null)
                    sharedPrefsUtils.writeInt(Constants.VERSION_CODE_KEY, response.body().versionCode);
            }

            @Override
            public void onFailure(Call<ServerApi.ServerResponse<Object>> call, Throwable t) {
                // Nothing to do: the stored version stays
            }
        });
    }

    /**
     * One page of a list; query, ownerId, groupId and playlistId may be null when the type has none.
     */
    public void getAudios(MainActivity.AudioListType type, String offset, String query, String ownerId,
                          String groupId, String playlistId, RequestListener listener) {
        // The type goes as the enum constant's name, e.g. "SEARCH", so renaming a constant changes
        // the request. Pages step by 50: offsets 0, 50, 100.
        send(api.getAudios(getToken(), type.name(), offset, AUDIO_COUNT, query, ownerId, groupId, playlistId),
                listener);
    }

    /**
     * Answers onComplete with the added track as the only element.
     */
    public void addAudio(AudioModel audio, RequestListener listener) {
        send(api.addAudio(getToken(), audio.id, audio.addHash), listener);
    }

    /**
     * Answers onComplete with an empty list.
     */
    public void deleteAudio(AudioModel audio, RequestListener listener) {
        send(api.deleteAudio(getToken(), audio.id, audio.deleteHash), listener);
    }

    public void getPlaylists(final PlaylistDAO.PlaylistActionListener listener) {
        api.getPlaylists(getToken()).enqueue(new Callback<ServerApi.ServerResponse<PlaylistModel>>() {
            @Override
            public void onResponse(Call<ServerApi.ServerResponse<PlaylistModel>> call, Response<ServerApi.ServerResponse<PlaylistModel>> response) {
                ServerApi.ServerResponse<PlaylistModel> body = response.body();
                // An HTTP error gives a null body and counts as a failure, like a nonzero error
                // code.
                if (body != null && body.error == 0) {
                    // Null items become an empty list, so the listener never receives null.
                    listener.onPlaylistsLoadSuccess(body.items != null ? body.items : new ArrayList<>());
                } else {
                    // A refused token is replaced, so the next refresh can succeed
                    if (body != null && body.error == ERROR_TOKEN_REFUSED)
                        updateToken();
                    listener.onError();
                }
            }

            @Override
            public void onFailure(Call<ServerApi.ServerResponse<PlaylistModel>> call, Throwable t) {
                listener.onError();
            }
        });
    }

    private void send(Call<ServerApi.ServerResponse<AudioModel>> call, final RequestListener listener) {
        // Numbered before enqueueing, so each request keeps its own number even when answers
        // arrive out of order.
        final int reqNum = ++requestCount;
        call.enqueue(new Callback<ServerApi.ServerResponse<AudioModel>>() {
            @Override
            public void onResponse(Call<ServerApi.ServerResponse<AudioModel>> call, Response<ServerApi.ServerResponse<AudioModel>> response) {
                ServerApi.ServerResponse<AudioModel> body = response.body();
                if (body == null) {
                    // The server answered with an HTTP error
                    listener.onComplete(0, new ArrayList<>(), false);
                } else if (body.error == ERROR_TOKEN_REFUSED) {
                    // The token is replaced before the listener hears of it, so a retry from the
                    // listener sends the new one.
                    updateToken();
                    listener.onVKTokenChange();
                } else if (body.error != 0) {
                    listener.onError(body.error, reqNum);
                } else {
                    // audio/add answers the track as a JSON object in response, so it is appended
                    // to an empty list as the only element. For audio/delete, response is 1, not
                    // an object, so nothing is added.
                    ArrayList<AudioModel> audios = body.items != null ? body.items : new ArrayList<>();
                    if (body.response != null && body.response.isJsonObject())
                        audios.add(gson.fromJson(body.response, AudioModel.class));
                    // total is 0 when the endpoint does not send it.
                    listener.onComplete(body.total, audios, true);
                }
            }

            @Override
            public void onFailure(Call<ServerApi.ServerResponse<AudioModel>> call, Throwable t) {
                // -1 stands for a request that got no answer from the server.
                listener.onError(-1, reqNum);
            }
        });
    }

    private String getToken() {
        // Null while no one has signed in; the token parameter is then left out.
        return sharedPrefsUtils.getString(Constants.SHARED_PREFS_VK_TOKEN_KEY, null);
    }

    /**
     * The stored token is no longer the VK session's: the session's current one replaces it.
     */
    private void updateToken() {
        VKAccessToken token = VKAccessToken.currentToken();
        // Without a current VK session, null is written.
        sharedPrefsUtils.writeString(Constants.SHARED_PREFS_VK_TOKEN_KEY, token != null ? token.accessToken : null);
    }
}
