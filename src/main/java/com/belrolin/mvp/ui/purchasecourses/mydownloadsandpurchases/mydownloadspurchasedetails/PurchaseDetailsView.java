/*
 * Defines the screen callbacks that PurchaseDetailsPresenter drives. They cover showing first and
 * appended pages of remote purchases with a total count, showing lists of stored files with
 * subtitle string resources, empty-state messages, and the selected tab.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails;

import com.belrolin.mvp.b.a.view.CategoryView;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.data.model.purchescoursevideos.PurchaseDetails;

import java.util.ArrayList;

public interface PurchaseDetailsView extends CategoryView {
    /**
     * The presenter passes 0 here when the list is empty, and a string resource id otherwise.
     */
    void setVideoSubtitle(int stringResId);

    void setDocumentSubtitle(int stringResId);

    void showNoItemFoundMessage(int noStringRes);

    void showDownloadedVideos(ArrayList<DownloadedFileDetails> queuedItems);

    /**
     * isAudio is true for the finished-files list and false for the document list.
     */
    void showDownloadedItems(ArrayList<DownloadedFileDetails> queuedItems, boolean isAudio);

    void appendPurchasedVideos(ArrayList<PurchaseDetails> purchaseDetails, int totalCount);

    void showEmptyMessage(int noStringRes);

    void showNoVideosMessage(int noStringRes);

    void clearList();

    void showAllPurchases(ArrayList<DownloadedFileDetails> savedItems);

    void resetView();

    void updateTabSelection(boolean selectPurchases, boolean selectPdf);

    void showPurchasedVideos(ArrayList<PurchaseDetails> videoDetails, int totalCount);
}
