/*
 * Callback for audio requests: completion with a total and items, an error with two codes, or a
 * token change.
 */
package com.music.foxy.listeners;

import com.music.foxy.model.AudioModel;

import java.util.ArrayList;

public interface RequestListener {
    void onComplete(int totalCount, ArrayList<AudioModel> audios, boolean isSuccessful);
    void onError(int error, int reqNum);
    void onVKTokenChange();
}
