/*
 * Data for one audio track, Serializable so it can be written into a Bundle or an object stream.
 * Gson reads and writes the @Expose fields under the JSON names given; when Gson is set to need
 * @Expose, every other field is skipped.
 */
package com.music.foxy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.music.foxy.activity.MainActivity;

import java.io.Serializable;

public class AudioModel implements Serializable {

    public String owner_id;

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("artist")
    public String artist;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    public String imageUrlSmall;

    public LockType lockType;

    @Expose
    @SerializedName("duration")
    public int duration;

    public MainActivity.AudioListType listType;

    /**
     * Both constants mark why a track is locked, going by their names; null means no lock was set.
     */
    public enum LockType {
        GEO, OWN
    }

    public String deleteHash;

    public String addHash;

    public String recomHash;

    /**
     * The defaults describe a fresh track: not cached, not excluded, and allowed to be cached.
     */
    public boolean isCached = false;

    public boolean isExcluded = false;

    public boolean shouldCache = true;

    public String getId() {
        return id;
    }
}
