/*
 * Runs the query, download and bookmark steps for the screen. Each step checks the network or the
 * access token, calls the data source and reports back through the view. dispatchSource routes
 * each source to its first step; for a download it checks the limit and the current download list
 * before asking the view to start. A video download takes two requests: one to the app server for
 * the video's Vimeo uri, and one to Vimeo for its file link, which then goes to the view's
 * download service. Server request failures go through handleError.
 */
package com.belrolin.mvp.ui.videodetail.querydownloadbookmark;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.data.model.video.VideoResponse;
import com.belrolin.mvp.data.model.videodetails.VideoDetailsResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.ui.vimeo.VimeoInteractor;
import com.belrolin.mvp.util.AppLogger;
import com.vimeo.networking.VimeoClient;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.VideoFile;
import com.vimeo.networking.model.error.VimeoError;

import java.util.ArrayList;

/**
 * Callbacks reach the view only while isViewAttached() is true. showProgress runs before each
 * request and hideProgress runs in its callback.
 */
public class DownloadPresenterImpl extends ErrorStateImpl implements DownloadPresenter {
    private QueryDownloadBookmarkView view;
    private DownloadDataSource dataSource;

    DownloadPresenterImpl(QueryDownloadBookmarkView view, DownloadDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    /**
     * Exactly one argument is non-null, because the data source reports either a server error or a
     * network failure. A 401 status clears the stored session and forces logout with the server's
     * message. Other server errors are shown as they are, and ErrorStateImpl maps a network
     * failure to a string resource. Nothing happens once the view is detached.
     */
    private void handleError(ApiError apiError, Throwable throwable) {
        if (isViewAttached()) {
            view.hideProgress();
            if (apiError != null) {
                if (apiError.getStatusCode() == 401) {
                    dataSource.clearSession();
                    view.forceLogout(apiError.getMessage());
                } else {
                    view.showApiError(apiError);
                }
            } else {
                view.showErrorResId(getErrorMessageRes(throwable));
            }
        }
    }

    @Override
    public void submitDoubt(String fileId, String videoId, String doubtTime,
                            String doubt, String mediaType) {

        // Checks only connectivity, unlike loadVideoDetails and dispatchSource, which check the
        // access token.
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }
        view.showProgress();

        dataSource.sendDoubt(fileId, videoId, doubtTime, doubt, mediaType, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable throwable) {
                handleError(error, throwable);
            }

            @Override
            public void onSuccess(ApiResponse data) {
                if (isViewAttached()) {
                    view.hideProgress();
                    // The doubt dialog stays open until the user acts on this message; then
                    // onDoubtSent clears the input and dismisses it.
                    view.showMessageDialog(data.getMessage(), new MvpView.MessageCallback() {
                        @Override
                        public void onAction() {
                            view.onDoubtSent();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadVideoDetails(String fileId) {
        String accessToken = dataSource.getAccessToken();
        // A missing or empty token shows the terms dialog and sends nothing.
        if (accessToken == null || accessToken.isEmpty()) {
            view.showTermsDialog();
            return;
        }
        view.showProgress();

        dataSource.fetchVideoDetails(fileId, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable throwable) {
                handleError(error, throwable);
            }

            @Override
            public void onSuccess(ApiResponse data) {
                if (isViewAttached()) {
                    view.hideProgress();
                    VideoDetailsResponse videoDetailsResponse = data.getData(VideoDetailsResponse.class);
                    view.showFileDetails(videoDetailsResponse);
                }
            }
        });
    }

    @Override
    public void dispatchSource(String source, String mediaType, String fileId) {
        String accessToken = dataSource.getAccessToken();
        if (accessToken == null || accessToken.isEmpty()) {
            view.showTermsDialog();
            return;
        }
        // Any other source does nothing.
        switch (source) {
            case "from_query":
                view.openDoubtDialog();
                break;
            case "from_download":
                // canDownload must run first, because it sets the directory and suffix that
                // startDownload reads.
                if (view.canDownload(mediaType)) {
                    // fileId is empty for the query and bookmark sources, but only the download
                    // source reaches this check.
                    boolean isExisted = false;
                    ArrayList<DownloadedFileDetails> downloadingItems = dataSource.getDownloadedFiles();
                    for (int i = 0; i < downloadingItems.size(); i++) {
                        // Matches against filePath, which startDownloadService fills with the bare
                        // file id.
                        if (fileId.equals(downloadingItems.get(i).getFilePath())) {
                            view.showErrorResId(R.string.error_video_already_in_download_list);
                            isExisted = true;
                            break;
                        }
                    }
                    if (isExisted)
                        return;
                    view.startDownload();
                }
                break;
            case "from_bookmark":
                view.sendBookmark();
                break;
        }
    }

    @Override
    public void downloadVideo(String fileId, VimeoClient vimeoClient, boolean fetchFullVideo) {
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }
        view.showProgress();

        // The full video comes from the paid endpoint, which sends the access token; otherwise the
        // free endpoint is used with the user's id. Only the paid branch hides progress here. The
        // free branch keeps progress showing until the Vimeo lookup ends.
        if (fetchFullVideo) {
            dataSource.fetchVideoResponse(fileId, new SessionStore.ApiCallback() {
                @Override
                public void onError(ApiError error, Throwable throwable) {
                    handleError(error, throwable);
                }

                @Override
                public void onSuccess(ApiResponse data) {
                    if (isViewAttached()) {
                        view.hideProgress();
                        VideoResponse videoResponse = data.getData(VideoResponse.class);
                        // The server's uri gets the prefix me, so a uri such as /videos/42 becomes
                        // me/videos/42 for the Vimeo client.
                        fetchVimeoLink(vimeoClient, "me" + videoResponse.getVideoInfo().getUri());
                    }
                }
            });
        } else {
            dataSource.fetchUserVideo(fileId, new SessionStore.ApiCallback() {
                @Override
                public void onError(ApiError error, Throwable throwable) {
                    handleError(error, throwable);
                }

                @Override
                public void onSuccess(ApiResponse data) {
                    if (isViewAttached()) {
                        VideoResponse videoResponse = data.getData(VideoResponse.class);
                        fetchVimeoLink(vimeoClient, "me" + videoResponse.getVideoInfo().getUri());
                    }
                }
            });
        }
    }

    public void fetchVimeoLink(VimeoClient vimeoClient, String vimeoUrl) {
        dataSource.fetchVimeoFile(vimeoClient, vimeoUrl, new VimeoInteractor.VideoCallback() {
            @Override
            public void onSuccess(Video video) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideProgress();
                ArrayList<VideoFile> files = video.files;
                if (files != null && !files.isEmpty()) {
                    String ownerContentUri = files.get(0).getLink();
                    view.startDownloadService(ownerContentUri.replaceFirst("^http:", "https:"));
                }
            }

            @Override
            public void onFailure(VimeoError error) {
                if (isViewAttached()) {
                    view.hideProgress();
                }
                // Failures are only logged, so the user sees progress end with no message. Logging
                // happens even after the view detaches.
                AppLogger.logDebug(DownloadPresenterImpl.class.getSimpleName(), error.getErrorMessage());
            }
        });
    }

    @Override
    public void addToBookmark(String fileId, String videoId, boolean bookmarked, String mediaType) {
        // Checks only connectivity, and sends the fields that setBookmarkArgs stored.
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }
        view.showProgress();

        dataSource.addBookmark(fileId, videoId, bookmarked, mediaType, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable throwable) {
                handleError(error, throwable);
            }

            @Override
            public void onSuccess(ApiResponse data) {
                if (isViewAttached()) {
                    view.hideProgress();
                    // onBookmarkUpdated calls updateBookmarkUi on the screen.
                    view.onBookmarkUpdated();
                }
            }
        });
    }
}
