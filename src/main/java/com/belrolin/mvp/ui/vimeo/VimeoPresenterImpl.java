/*
 * Decides where a video comes from and keeps track of its watch progress. loadVideo looks for a
 * stored download whose file path equals the video id and plays it locally. Otherwise it calls
 * fetchVideo, which gets the free or paid video record from the server, and then loadVideoFile,
 * which fetches the Vimeo video and plays its first file after setting the resume point.
 * saveProgress writes progress to the download list for local playback or to the server for
 * streamed playback, and onVideoFinished chooses between rating and closing.
 */
package com.belrolin.mvp.ui.vimeo;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.data.model.video.VideoResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.util.AppLogger;
import com.vimeo.networking.VimeoClient;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.VideoFile;
import com.vimeo.networking.model.error.VimeoError;

import java.io.File;
import java.util.ArrayList;

/**
 * Callbacks act only while isViewAttached() holds, so no view calls are made after detachView().
 */
public class VimeoPresenterImpl extends ErrorStateImpl implements VimeoPresenter {

    private VimeoView view;
    private VimeoInteractor interactor;

    VimeoPresenterImpl(VimeoView view, VimeoInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    /**
     * A 401 clears the stored session and forces logout with the server's message. Other API
     * errors show that message, and network failures show a string resource that
     * getErrorMessageRes picks from the throwable.
     */
    private void handleError(ApiError apiError, Throwable t) {
        if (isViewAttached()) {
            view.hideLoading();
            if (apiError != null) {
                if (apiError.getStatusCode() == 401) {
                    interactor.clearSession();
                    view.forceLogout(apiError.getMessage());
                } else {
                    view.showErrorMessage(apiError.getMessage());
                }
            } else {
                view.showErrorResId(getErrorMessageRes(t));
            }
        }
    }

    @Override
    public void onVideoFinished(boolean isRated) {
        if (interactor.getUser()!= null && !isRated){
            view.openRating();
        } else {
            view.close();
        }
    }

    public void fetchVideo(final String videoId, VimeoClient vimeoClient, boolean shouldBuy) {
        // Without a connection an error dialog is shown with finishView as its action, and no
        // request is made.
        if (!view.isNetworkAvailable()) {
            view.showErrorDialogRes(R.string.error_internet_not_connected, view::finishView);
            return;
        }
        view.showLoading();
        // shouldBuy picks the paid endpoint, which is authorised by the access token, over the
        // free one. Both successful results are parsed as a VideoResponse and handed to
        // loadVideoFile.
        if (shouldBuy){
            interactor.fetchVideoStatus(videoId, new SessionStore.ApiCallback() {
                @Override
                public void onError(ApiError apiError, Throwable t) {
                    handleError(apiError, t);
                }

                @Override
                public void onSuccess(ApiResponse result) {
                    if (isViewAttached()) {
                        view.hideLoading();
                        VideoResponse videoResponse = result.getData(VideoResponse.class);
                        loadVideoFile(vimeoClient, videoResponse);
                    }
                }
            });
        } else {
            interactor.fetchVideoInfo(videoId, new SessionStore.ApiCallback() {
                @Override
                public void onError(ApiError apiError, Throwable t) {
                    handleError(apiError, t);
                }

                @Override
                public void onSuccess(ApiResponse result) {
                    if (isViewAttached()) {
                        view.hideLoading();
                        VideoResponse videoResponse = result.getData(VideoResponse.class);
                        loadVideoFile(vimeoClient, videoResponse);
                    }
                }
            });
        }

    }

    public void loadVideoFile(VimeoClient vimeoClient, final VideoResponse videoResponse) {
        // A missing response or missing video info ends loading with nothing played; the caller
        // has already hidden the spinner.
        if (videoResponse == null || videoResponse.getVideoInfo() == null) {
            return;
        }
        view.showLoading();

        // The Vimeo id is "me" followed by the video URI from the server record.
        interactor.fetchVideo(vimeoClient, "me" + videoResponse.getVideoInfo().getUri(), new VimeoInteractor.VideoCallback() {
            @Override
            public void onSuccess(Video video) {
                if (isViewAttached()) {
                    view.hideLoading();
                    ArrayList<VideoFile> videoFiles = video.files;
                    // Only the first file's link is used. setResumePoint runs before playVideo, so
                    // the seek listener is in place when the player prepares. The record's
                    // duration becomes the seek scale, its watched percentage the resume point and
                    // its id the resume token. With no files, nothing plays.
                    if (videoFiles != null && !videoFiles.isEmpty()) {
                        VideoFile videoFile = videoFiles.get(0);
                        String url = videoFile.getLink();
                        if (videoResponse.getVideoInfo() != null){
                            view.setResumePoint(videoResponse.getVideoInfo().getDuration(), videoResponse.getPercentageWatched(), videoResponse.getId());
                        }

                        view.playVideo(url);
                    }
                }
            }

            @Override
            public void onFailure(VimeoError vimeoError) {
                if (isViewAttached()) {
                    view.hideLoading();
                    AppLogger.logDebug(VimeoPresenterImpl.class.getSimpleName(), vimeoError.getErrorMessage());
                    view.showErrorMessage(vimeoError.getErrorMessage());
                }
            }
        });

    }

    @Override
    public void saveProgress(double percent, String videoId, String resumeToken, boolean streamed) {
        // For local playback, the stored download whose file path equals videoId is updated. Only
        // the first match changes, and nothing is saved when no entry matches.
        if (!streamed){
            ArrayList<DownloadedFileDetails> downloadedFileDetailsArrayList = interactor.getDownloads();
            for (int i = 0; i < downloadedFileDetailsArrayList.size(); i++) {
                DownloadedFileDetails downloadedFileDetails = downloadedFileDetailsArrayList.get(i);
                if (videoId.equals(downloadedFileDetails.getFilePath())){
                    // Above 95 percent the resume point resets: 97 is stored as 0 while 60 stays
                    // 60, so the next local play starts from the beginning, since seekToPercent
                    // skips 0.
                    if (percent > 95){
                        downloadedFileDetails.setPercentage(0);
                    } else {
                        downloadedFileDetails.setPercentage(percent);
                    }
                    downloadedFileDetails.setDuration(downloadedFileDetails.getDuration());
                    downloadedFileDetails.setVideoName(downloadedFileDetails.getVideoName());
                    downloadedFileDetails.setTutorName(downloadedFileDetails.getTutorName());
                    downloadedFileDetails.setVideoId(downloadedFileDetails.getVideoId());
                    downloadedFileDetails.setFolderPath(downloadedFileDetails.getFolderPath());
                    downloadedFileDetails.setThumbnailUrl(downloadedFileDetails.getThumbnailUrl());
                    downloadedFileDetails.setFileName(downloadedFileDetails.getFileName());
                    downloadedFileDetails.setDownloadDate(downloadedFileDetails.getDownloadDate());
                    downloadedFileDetails.setTutorId(downloadedFileDetails.getTutorId());
                    downloadedFileDetails.setTutorPicUrl(downloadedFileDetails.getTutorPicUrl());
                    // Replacing the entry at the same index keeps the list order before the whole
                    // list is written back; return stops the loop after the first match.
                    downloadedFileDetailsArrayList.remove(i);
                    downloadedFileDetailsArrayList.add(i, downloadedFileDetails);
                    interactor.saveDownloads(downloadedFileDetailsArrayList);
                    return;
                }
            }
        } else {
            // For streamed playback the percentage goes to the server. Both outcomes only hide the
            // spinner shown here.
            view.showLoading();
            interactor.saveWatchTime(percent, videoId, resumeToken, new SessionStore.ApiCallback() {
                @Override
                public void onError(ApiError apiError, Throwable t) {
                    if (isViewAttached()) {
                        view.hideLoading();
                    }
                }

                @Override
                public void onSuccess(ApiResponse result) {
                    AppLogger.logDebug("success", "timesaved" + result);
                    if (isViewAttached()) {
                        view.hideLoading();
                    }
                }
            });
        }
    }

    @Override
    public void loadVideo(String videoId, String tutorPicUrl, String tutorId, boolean shouldBuy) {
        // A download matches when its file path equals videoId. Its stored duration, percentage
        // and video id become the resume point, and mimeType + "/" + fileId is handed to the
        // player as the path.
        boolean hasFile = false;
        ArrayList<DownloadedFileDetails> downloadedFileDetailsArrayList = interactor.getDownloads();
        for (int i = 0; i < downloadedFileDetailsArrayList.size(); i++) {
            DownloadedFileDetails downloadedFileDetails = downloadedFileDetailsArrayList.get(i);
            if (videoId.equals(downloadedFileDetails.getFilePath())){
                view.setResumePoint(downloadedFileDetails.getDuration(), downloadedFileDetails.getPercentage(), downloadedFileDetails.getVideoId());
                view.playVideo(downloadedFileDetails.getMimeType()+"/"+downloadedFileDetails.getFileId());
                // The existence check only logs the path; playback was already started above.
                File checkfile = new File(downloadedFileDetails.getMimeType()+"/"+downloadedFileDetails.getFileId());
                if (checkfile.exists()){
                    AppLogger.logError("path", downloadedFileDetails.getMimeType()+"/"+downloadedFileDetails.getFileId());
                }
                // setStreamed(false) makes onPause save progress to the download list instead of
                // the server.
                view.setStreamed(false);
                hasFile = true;
                break;
            }
        }

        // Streaming is tried only when no download matched and both tutorPicUrl and tutorId are
        // non-empty; otherwise nothing is loaded.
        if (!hasFile && !tutorPicUrl.isEmpty() && !tutorId.isEmpty()){
            view.setStreamed(true);
            fetchVideo(videoId, VimeoClient.getInstance(), shouldBuy);
        }
    }
}
