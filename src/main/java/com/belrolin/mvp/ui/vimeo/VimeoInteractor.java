/*
 * Declares the data operations the video screen's presenter uses, on top of the session store.
 * These are reading and writing the stored download list, server calls for video details and watch
 * progress that report through ApiCallback, and a Vimeo API fetch that reports through
 * VideoCallback.
 */
package com.belrolin.mvp.ui.vimeo;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.vimeo.networking.VimeoClient;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.error.VimeoError;

import java.util.ArrayList;

public interface VimeoInteractor extends SessionStore {
    void saveDownloads(ArrayList<DownloadedFileDetails> list);

    void saveWatchTime(double percent, String videoId, String resumeToken, ApiCallback apiCallback);

    void fetchVideoInfo(String videoId, ApiCallback apiCallback);

    void fetchVideo(VimeoClient client, String vimeoId, VideoCallback videoCallback);

    void fetchVideoStatus(String videoId, ApiCallback apiCallback);

    ArrayList<DownloadedFileDetails> getDownloads();

    interface VideoCallback {
        void onSuccess(Video video);

        void onFailure(VimeoError vimeoError);
    }
}
