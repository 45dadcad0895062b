package com.music.foxy.model;

import com.google.gson.annotations.SerializedName;

/**
 * A playlist as the server sends it; the id selects its tracks in the audio request.
 */
public class PlaylistModel {

    /**
     * Gson fills the fields from the JSON keys named here. There are no setters, so only the key
     * decides what is read.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("coverURL")
    private String coverURL;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverURL() {
        return coverURL;
    }
}
