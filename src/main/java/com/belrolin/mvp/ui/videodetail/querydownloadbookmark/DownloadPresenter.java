/*
 * Declares what the download screen asks of its presenter: sending a doubt, loading details,
 * routing a source to its first step, resolving a video download and changing a bookmark.
 */
package com.belrolin.mvp.ui.videodetail.querydownloadbookmark;

import com.belrolin.mvp.base.ErrorState;
import com.vimeo.networking.VimeoClient;

public interface DownloadPresenter extends ErrorState {
    void submitDoubt(String fileId, String videoId, String doubtTime,
                     String doubt, String mediaType);

    void loadVideoDetails(String fileId);

    void dispatchSource(String source, String mediaType, String fileId);

    void downloadVideo(String fileId, VimeoClient vimeoClient, boolean fetchFullVideo);

    void addToBookmark(String fileId, String videoId, boolean bookmarked, String mediaType);
}
