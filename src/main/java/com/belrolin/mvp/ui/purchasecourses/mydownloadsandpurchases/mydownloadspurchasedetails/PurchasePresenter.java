/*
 * Lists the actions the downloads and purchases fragment asks of its presenter: loading item lists
 * and purchase pages, refreshing and deleting downloaded files, and cancelling a download in
 * progress.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails;

import com.belrolin.mvp.base.ErrorState;
import com.belrolin.mvp.data.model.DownloadedFileDetails;

import java.util.ArrayList;

/**
 * Calls made by PurchasedDownloadsFragment. The fragment calls attachView in onCreate and
 * detachView in onDestroy.
 */
public interface PurchasePresenter extends ErrorState {
    void refreshFiles(ArrayList<DownloadedFileDetails> downloadedFiles);

    /**
     * nextNo is the number of purchases already shown, so a request continues the list after them.
     */
    void loadPurchases(int nextNo, int count, boolean isCourse, boolean isSubCourse);

    void loadItems(int subItemPosition, String itemName, int startId, int progress);

    void cancelDownload(String filePath);

    void loadItem(int subItemPosition, String itemName);

    void deleteDownload(String filePath);
}
