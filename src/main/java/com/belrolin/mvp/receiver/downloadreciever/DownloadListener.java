package com.belrolin.mvp.receiver.downloadreciever;

/**
 * Callback interface for download status updates received via {@link DownloadReceiver}.
 */
public interface DownloadListener {

    /**
     * Called when a download completes.
     *
     * @param serviceFileId   the server file ID
     * @param serviceFileName the name of the downloaded file
     */
    void onDownloadComplete(String serviceFileId, String serviceFileName);

    /**
     * Called when a download's progress is updated.
     *
     * @param downloadProgress the current progress
     * @param serviceFileId    the server file ID
     */
    void onProgressUpdate(int downloadProgress, String serviceFileId);

    /**
     * Called when a download item should be refreshed in the UI.
     *
     * @param serviceFileId the server file ID
     */
    void onItemRefresh(String serviceFileId);
}
