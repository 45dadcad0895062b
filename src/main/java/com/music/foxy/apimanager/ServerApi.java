package com.music.foxy.apimanager;

import com.google.gson.JsonElement;
import com.music.foxy.model.AudioModel;
import com.music.foxy.model.PlaylistModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The audio server's endpoints, relative to the server_url setting. Null query values are left out.
 */
public interface ServerApi {

    @GET("version")
    Call<ServerResponse<Object>> getVersion();

    /**
     * offset goes as a string and count as an int, e.g. offset=50&count=50.
     */
    @GET("audio")
    Call<ServerResponse<AudioModel>> getAudios(@Query("token") String token, @Query("type") String type,
                                               @Query("offset") String offset, @Query("count") int count,
                                               @Query("q") String query, @Query("owner_id") String ownerId,
                                               @Query("group_id") String groupId,
                                               @Query("playlist_id") String playlistId);

    /**
     * The track's addHash is sent as hash; deleteAudio sends deleteHash the same way.
     */
    @GET("audio/add")
    Call<ServerResponse<AudioModel>> addAudio(@Query("token") String token, @Query("id") String id,
                                              @Query("hash") String hash);

    @GET("audio/delete")
    Call<ServerResponse<AudioModel>> deleteAudio(@Query("token") String token, @Query("id") String id,
                                                 @Query("hash") String hash);

    @GET("playlists")
    Call<ServerResponse<PlaylistModel>> getPlaylists(@Query("token") String token);

    /**
     * Every answer of the server; each endpoint fills only its own fields. error 0 means success.
     */
    class ServerResponse<T> {
        int versionCode;
        int total;
        ArrayList<T> items;
        /**
         * The added track for audio/add, 1 for audio/delete.
         */
        JsonElement response;
        int error;
    }
}
