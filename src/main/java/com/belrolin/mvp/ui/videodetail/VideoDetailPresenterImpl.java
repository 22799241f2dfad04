/*
 * Turns the paid flags into UI states and play navigation, and runs each content request with the
 * arguments the view passes. loadContent checks the network, shows the matching loaders and calls
 * the data source. Depending on the offset and the load flags, it then routes the response to the
 * details header and to replace, append, empty or error calls on each list. The view and the data
 * source are fixed at construction.
 */
package com.belrolin.mvp.ui.videodetail;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.videodetails.VideoDetailsResponse;
import com.belrolin.mvp.data.network.ApiError;

/**
 * Decides what the video screen shows from the paid flags and the paged content response. Every
 * callback checks isViewAttached() before touching the view.
 */
public class VideoDetailPresenterImpl extends ErrorStateImpl implements VideoDetailPresenter {

    private VideoDetailView view;
    private VideoDetailDataSource dataSource;

    VideoDetailPresenterImpl(VideoDetailView view, VideoDetailRemoteSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    public void updateViewState(boolean isPaid, boolean isShowButton) {
        // Only a paid video with a false flag gets the unsubscribed state: (true, false) gives
        // false, while (false, any) and (true, true) give true.
        if (!isPaid) view.setSubscribedState(true);
        else if (!isShowButton) view.setSubscribedState(false);
        else view.setSubscribedState(true);
    }

    @Override
    public void loadContent(String videoId, String studentId, int offset, int pageSize, boolean videoDetailsFirstCall, boolean loadAudios, boolean loadDocuments, String standardId) {
        // When offline, nothing is requested, and dismissing the dialog closes the screen.
        if (!view.isNetworkAvailable()) {
            view.showErrorDialogRes(R.string.error_internet_not_connected, new MvpView.ErrorCallback() {
                @Override
                public void onComplete() {
                    view.finishView();
                }
            });
            return;
        }

        // Full-screen progress appears only for offset zero; later pages rely on the list loaders.
        if (offset == 0) {
            view.showProgress();
        }

        if (loadAudios) {
            view.showAudiosLoading();
        }

        if (loadDocuments) {
            view.showDocumentsLoading();
        }

        dataSource.fetchVideoContent(videoId, studentId, offset, pageSize, videoDetailsFirstCall, loadAudios, loadDocuments, standardId, new SessionStore.ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (isViewAttached()) {
                    // Progress is hidden on every success, even for pages where it was never
                    // shown.
                    view.hideProgress();

                    VideoDetailsResponse videoContent = response.getData(VideoDetailsResponse.class);

                    // Details are shown only when requested, so pagination calls leave the header
                    // alone.
                    if (videoDetailsFirstCall) view.showVideoDetails(videoContent);

                    // Offset zero replaces a list or shows its empty state; any later offset
                    // appends.
                    if (offset == 0) {
                        if (loadAudios) {
                            if (videoContent.getAudio() != null && !videoContent.getAudio().isEmpty()) {
                                view.setAudios(videoContent.getAudio(), videoContent.getAudioCount());
                            } else {
                                view.showNoAudios();
                            }
                        }
                        if (loadDocuments) {
                            if (videoContent.getPdf() != null && !videoContent.getPdf().isEmpty()) {
                                view.setDocuments(videoContent.getPdf(), videoContent.getPdfCount());
                            } else {
                                view.showNoDocuments();
                            }
                        }
                    } else {
                        if (loadAudios) {
                            if (videoContent.getAudio() != null && !videoContent.getAudio().isEmpty()) {
                                view.appendAudios(videoContent.getAudio(), videoContent.getAudioCount());
                            } else {
                                // An empty later page only removes the loader; no empty message is
                                // shown.
                                view.hideAudiosLoading();
                            }
                        }
                        if (loadDocuments) {
                            if (videoContent.getPdf() != null && !videoContent.getPdf().isEmpty()) {
                                view.appendDocuments(videoContent.getPdf(), videoContent.getPdfCount());
                            } else {
                                view.hideDocumentsLoading();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(ApiError error, Throwable t) {
                // On a first load both lists get the error state, on a later page only the list
                // that was paging.
                if (isViewAttached()) {
                    // Both loaders are removed even if only one list was loading.
                    view.hideAudiosLoading();
                    view.hideDocumentsLoading();
                    view.hideProgress();
                    if (offset == 0) {
                        view.showAudioError();
                        view.showDocumentError();
                    } else {
                        if (loadAudios) {
                            view.showAudioLoadMoreError();
                        }
                        if (loadDocuments) {
                            view.showDocumentLoadMoreError();
                        }
                    }

                    // A server error is shown as received; otherwise the throwable is mapped to a
                    // message resource.
                    if (error != null) view.showApiError(error);
                    else view.showErrorResId(getErrorMessageRes(t));
                }
            }
        });
    }

    @Override
    public void onPlayClicked(boolean isPaid, boolean isShowButton) {
        // Free videos open the player at once. Paid ones need a stored access token, or the terms
        // dialog opens; with a token, a false flag opens the player and a true flag opens the
        // subscription screen.
        if (!isPaid) {
            view.openVimeoPlayer();
        } else {
            String accessToken = dataSource.getAccessToken();
            if (accessToken == null || accessToken.isEmpty()) {
                view.showTermsDialog();
            } else {
                if (!isShowButton) {
                    view.openVimeoPlayer();
                } else {
                    view.openSubscriptionScreen();
                }
            }
        }
    }

}
