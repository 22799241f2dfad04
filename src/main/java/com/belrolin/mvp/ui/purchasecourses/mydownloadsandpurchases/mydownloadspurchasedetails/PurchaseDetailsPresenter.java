/*
 * Connects a purchases-and-downloads screen to a repository by choosing a data source from the tab
 * title and a download type. The "My Purchases" tab fetches remote pages of purchases through
 * loadPurchases. The "My Downloads" tab reads lists of stored files from the repository and picks
 * a subtitle and empty-state message from each list's size. refreshFiles and cancelDownload remove
 * stored entries by file path and save the shortened list back; cancelDownload then redraws the
 * combined list. Network callbacks touch the view only while isViewAttached() reports it attached.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.data.model.purchescoursevideos.PurchaseCourseVideos;
import com.belrolin.mvp.data.model.purchescoursevideos.PurchaseDetails;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.util.AppLogger;

import java.util.ArrayList;

public class PurchaseDetailsPresenter extends ErrorStateImpl implements PurchasePresenter {

    private PurchaseDataSource repository;

    private PurchaseDetailsView view;

    PurchaseDetailsPresenter(PurchaseDetailsView view, PurchaseDataSource repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * For each cancelled item this removes the first finished-file entry with the same file path,
     * then saves the whole list back once. The break stops the inner scan after a removal, because
     * the remaining indexes have shifted. An item with no matching path changes nothing.
     */
    private void removeAudioItems(ArrayList<DownloadedFileDetails> cancelledItems) {
        ArrayList<DownloadedFileDetails> savedItems = repository.getFinishedFiles();
        for (int i = 0; i < cancelledItems.size(); i++) {
            for (int j = 0; j < savedItems.size(); j++) {
                if (cancelledItems.get(i).getFilePath().equals(savedItems.get(j).getFilePath())) {
                    savedItems.remove(savedItems.get(j));
                    break;
                }
            }
        }
        repository.saveFinishedFiles(savedItems);
    }

    /**
     * Works the same way as removeAudioItems, but on the list from getDownloads, which
     * saveDownloads then stores back.
     */
    private void removePdfItems(ArrayList<DownloadedFileDetails> cancelledItems) {
        ArrayList<DownloadedFileDetails> savedItems = repository.getDownloads();
        for (int i = 0; i < cancelledItems.size(); i++) {
            for (int j = 0; j < savedItems.size(); j++) {
                if (cancelledItems.get(i).getFilePath().equals(savedItems.get(j).getFilePath())) {
                    savedItems.remove(savedItems.get(j));

                    break;
                }
            }
        }
        repository.saveDownloads(savedItems);
    }

    /**
     * Works the same way as removeAudioItems, but on the queued-downloads list, which
     * saveQueuedDownloads then stores back.
     */
    private void removeVideoItems(ArrayList<DownloadedFileDetails> cancelledItems) {
        ArrayList<DownloadedFileDetails> savedItems = repository.getQueuedDownloads();
        for (int i = 0; i < cancelledItems.size(); i++) {
            for (int j = 0; j < savedItems.size(); j++) {
                if (cancelledItems.get(i).getFilePath().equals(savedItems.get(j).getFilePath())) {
                    savedItems.remove(savedItems.get(j));
                    break;
                }
            }
        }
        repository.saveQueuedDownloads(savedItems);
    }

    @Override
    public void refreshFiles(ArrayList<DownloadedFileDetails> failedFileDetails) {



        // Only the first element's extension picks the target list, so every element is treated as
        // that one type. The list must be non-empty, because get(0) throws on an empty ArrayList.
        // An extension other than video, pdf or audio removes nothing.
        switch (failedFileDetails.get(0).getFileExtension()) {
            case "video":
                removeVideoItems(failedFileDetails);
                break;
            case "pdf":
                removePdfItems(failedFileDetails);
                break;
            case "audio":
                removeAudioItems(failedFileDetails);
                break;

        }

    }

    /**
     * An offset of 0 marks the first page: it shows a progress indicator, and its outcome fills or
     * empties the whole list. Any later offset adds rows or stops paging instead.
     */
    @Override
    public void loadPurchases(int offset, int limit, boolean isPurchased, boolean isPdf) {

        if (offset == 0)
            view.showProgress();
        // Both callbacks do nothing unless isViewAttached() returns true.
        repository.requestPurchases(isPurchased, isPdf, offset, limit, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                if (isViewAttached()) {
                    if (offset == 0) {
                        view.hideProgress();
                        view.showFirstPageError();
                    }
                    else {
                        view.showLoadMoreError();
                    }
                    // A 401 status clears the stored session before forcing a logout, and a 488
                    // status is shown as an empty list. A null apiError means no API response
                    // arrived, so the throwable is turned into a string resource.
                    if (apiError != null) {
                        if (apiError.getStatusCode() == 401) {
                            repository.clearSession();
                            view.forceLogout(apiError.getMessage());
                        } else if (apiError.getStatusCode() == 488) {

                            view.showEmptyList();

                        } else {
                            view.showApiError(apiError);
                        }

                    } else {
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (isViewAttached()) {
                    ArrayList<PurchaseDetails> purchaseDetailsArrayList = new ArrayList<>();
                    PurchaseCourseVideos data = response.getData(PurchaseCourseVideos.class);
                    // A null purchase list leaves the empty ArrayList in place, so the first page
                    // shows the empty state rather than failing. data.getCount() is passed along
                    // as the total the view pages against.
                    if (data.getPurchaseDetails() != null)
                        purchaseDetailsArrayList = (ArrayList<PurchaseDetails>) data.getPurchaseDetails();
                    if (offset == 0) {
                        view.hideProgress();
                        if (purchaseDetailsArrayList != null && !purchaseDetailsArrayList.isEmpty())
                            view.showPurchasedVideos(purchaseDetailsArrayList, data.getCount());
                        else
                            view.showEmptyList();
                    } else {

                        if (purchaseDetailsArrayList != null && !purchaseDetailsArrayList.isEmpty())
                            view.appendPurchasedVideos(purchaseDetailsArrayList, data.getCount());
                        else
                            view.stopLoadMore();
                    }
                }
            }
        });
    }

    /**
     * In "My Purchases" the offset and limit arguments are ignored, and every call loads the first
     * 50 items. Type 0 requests purchased items, type 1 unpurchased items, and type 2 PDFs, with
     * matching tab flags. Any other type does nothing. A title matching neither case also does
     * nothing, and a null title makes the String switch throw.
     */
    @Override
    public void loadItems(int downloadType, String tabTitle, int offset, int limit) {


        switch (tabTitle) {
            case "My Purchases":

                switch (downloadType) {
                    case 0:
                        loadPurchases(0, 50, true, false);
                        view.updateTabSelection(true, false);
                        break;
                    case 1:
                        loadPurchases(0, 50, false, false);
                        view.updateTabSelection(false, false);
                        break;

                    case 2:
                        loadPurchases(0, 50, false, true);
                        view.updateTabSelection(true, true);
                        break;
                }

                break;

            case "My Downloads":

                // Clear the list before any other operation.

                view.clearList();

                // Any limit other than -1 or 99 and above shows all downloads.
                int newDownloadType;

                // Example: cancelDownload passes type 3 with limit -1, so the type stays 3 and the
                // default branch runs. A call with type 0 and limit 20 would also land in the
                // default branch, because the type is forced to 3.
                if (limit == -1 || limit >= 99)
                    newDownloadType = downloadType;
                else
                    newDownloadType = 3;

                switch (newDownloadType) {
                    case 0: {
                        ArrayList<DownloadedFileDetails> queuedItems = repository.getQueuedDownloads();
                        // An empty list sets subtitle resource 0 with a no-videos message. One
                        // item gets the singular long-press hint, and two or more get the plural
                        // hint.
                        if (queuedItems.isEmpty()) {
                            view.setVideoSubtitle(0);
                            view.showNoVideosMessage(R.string.no_videos_found);

                        } else {
                            if (queuedItems.size() == 1) {
                                view.setVideoSubtitle(R.string.text_long_press_select_video);

                            } else {
                                view.setVideoSubtitle(R.string.text_long_press_select_multiple_videos);

                            }
                            view.showDownloadedVideos(queuedItems);

                        }

                        break;
                    }
                    // Type 1 shows the finished-files list with the audio flag true, while type 2
                    // below shows the downloads list with the flag false. Both use the same
                    // subtitle rule by size: zero, one, or more items.
                    case 1: {
                        ArrayList<DownloadedFileDetails> finishedItems = repository.getFinishedFiles();
                        if (finishedItems.isEmpty()) {
                            view.setDocumentSubtitle(0);
                            view.showEmptyMessage(R.string.no_audios);
                        } else {
                            if (finishedItems.size() == 1) {
                                view.setDocumentSubtitle(R.string.text_long_press_select_audio);

                            } else {
                                view.setDocumentSubtitle(R.string.text_long_press_select_multiple_audios);

                            }
                            view.showDownloadedItems(finishedItems, true);

                        }


                        break;
                    }

                    case 2: {
                        ArrayList<DownloadedFileDetails> pdfItems = repository.getDownloads();
                        if (pdfItems.isEmpty()) {
                            view.setDocumentSubtitle(0);
                            view.showEmptyMessage(R.string.no_documents);
                        } else {

                            if (pdfItems.size() == 1) {
                                view.setDocumentSubtitle(R.string.text_long_press_select_document);

                            } else {
                                view.setDocumentSubtitle(R.string.text_long_press_select_multiple_documents);

                            }

                            view.showDownloadedItems(pdfItems, false);
                        }

                        break;
                    }

                    default: {

                        // The view is reset before the saved-files list or its no-item message is
                        // shown.
                        view.resetView();


                        ArrayList<DownloadedFileDetails> savedItems = repository.getSavedFiles();
                        if (savedItems.isEmpty()) {
                            view.showNoItemFoundMessage(R.string.text_no_item_found);
                        } else
                            view.showAllPurchases(savedItems);
                        break;
                    }

                }
                break;
        }

    }


    @Override
    public void cancelDownload(String filePath) {
        // Removes only the first entry whose path equals filePath, by index. The list is then
        // saved even when nothing matched. Afterwards the combined saved-files list is redrawn
        // through loadItems with type 3 and limit -1.
        ArrayList<DownloadedFileDetails> savedItems = repository.getSavedFiles();

        for (int i = 0; i < savedItems.size(); i++) {

            if (savedItems.get(i).getFilePath().equals(filePath)) {
                savedItems.remove(i);

                break;
            }
        }
        repository.saveFiles(savedItems);
        loadItems(3, "My Downloads", 0, -1);
    }

    @Override
    public void loadItem(int downloadType, String tabTitle) {
        // Only a "My Downloads" title, compared without regard to case, together with type 3
        // triggers a reload of the combined list. Every other combination is ignored.
        if ((tabTitle.equalsIgnoreCase("My Downloads")) && (downloadType == 3)) {
            loadItems(downloadType, tabTitle, 0, -1);
        }
    }

    @Override
    public void deleteDownload(String fileId) {

        // The details response is only logged with the words SUCCESS or FAILURE. Neither the
        // stored lists nor the view are changed.
        repository.requestVideoDetails(fileId, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                AppLogger.logVerbose("", "FAILURE");
            }

            @Override
            public void onSuccess(ApiResponse response) {
                AppLogger.logVerbose("", "SUCCESS");

            }
        });

    }
}
