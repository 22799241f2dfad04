/*
 * Declares what the purchase screen's presenter needs from its data layer: two requests answered
 * through an ApiCallback, and get/save pairs for four stored lists of DownloadedFileDetails. It
 * also inherits the session members of SessionStore.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.DownloadedFileDetails;

import java.util.ArrayList;

public interface PurchaseDataSource extends SessionStore {
    void requestVideoDetails(String videoId, ApiCallback callback);

    void saveDownloads(ArrayList<DownloadedFileDetails> items);

    ArrayList<DownloadedFileDetails> getDownloads();

    ArrayList<DownloadedFileDetails> getQueuedDownloads();

    void saveQueuedDownloads(ArrayList<DownloadedFileDetails> items);

    /**
     * nextNo is how many purchases are already loaded and count is how many more to fetch.
     */
    void requestPurchases(boolean isCourse, boolean isSubCourse, int nextNo, int count, ApiCallback callback);

    void saveFiles(ArrayList<DownloadedFileDetails> downloadingItems);

    ArrayList<DownloadedFileDetails> getSavedFiles();

    void saveFinishedFiles(ArrayList<DownloadedFileDetails> finishedItems);

    ArrayList<DownloadedFileDetails> getFinishedFiles();
}
