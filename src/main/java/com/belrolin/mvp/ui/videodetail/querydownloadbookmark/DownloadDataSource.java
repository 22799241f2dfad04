/*
 * Declares the server, Vimeo and local-storage calls that the download presenter depends on. Each
 * network call reports through a callback instead of a return value. Session data such as the
 * access token comes from SessionStore.
 */
package com.belrolin.mvp.ui.videodetail.querydownloadbookmark;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.ui.vimeo.VimeoInteractor;
import com.vimeo.networking.VimeoClient;

import java.util.ArrayList;

public interface DownloadDataSource extends SessionStore {
    void fetchVideoDetails(String fileId, ApiCallback callback);

    void addBookmark(String fileId, String videoId, boolean bookmarked,
                     String mediaType, ApiCallback callback);

    void sendDoubt(String fileId, String videoId, String doubtTime, String doubt,
                   String mediaType, ApiCallback callback);

    void fetchUserVideo(String fileId, ApiCallback callback);

    void fetchVimeoFile(VimeoClient vimeoClient, String url, VimeoInteractor.VideoCallback callback);

    void fetchVideoResponse(String fileId, ApiCallback callback);

    ArrayList<DownloadedFileDetails> getDownloadedFiles();
}
