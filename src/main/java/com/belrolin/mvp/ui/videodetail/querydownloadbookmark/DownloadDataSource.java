package com.belrolin.mvp.ui.videodetail.querydownloadbookmark;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.ui.vimeo.VimeoInteractor;
import com.vimeo.networking.VimeoClient;

import java.util.ArrayList;

/**
 * Every network call reports asynchronously through its callback. getDownloadedFiles returns
 * immediately.
 */
public interface DownloadDataSource extends SessionStore {
    void fetchVideoDetails(String fileId, ResultCallback callback);

    void addBookmark(String fileId, String videoId, boolean bookmarked,
                     String mediaType, ResultCallback callback);

    void sendDoubt(String fileId, String videoId, String doubtTime, String doubt,
                   String mediaType, ResultCallback callback);

    void fetchUserVideo(String fileId, ResultCallback callback);

    void fetchVimeoFile(VimeoClient vimeoClient, String url, VimeoInteractor.VideoCallback callback);

    void fetchVideoResponse(String fileId, ResultCallback callback);

    ArrayList<DownloadedFileDetails> getDownloadedFiles();
}
