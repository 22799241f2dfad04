/*
 * Screen operations the presenter drives: filling the header, switching between the paid-content
 * and buy states, and opening the player or subscription screen. For each of the audio and
 * document lists there are separate calls for loading, first-page replace, later-page append,
 * empty and error states.
 */
package com.belrolin.mvp.ui.videodetail;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.videodetails.AudioPdf;
import com.belrolin.mvp.data.model.videodetails.VideoDetailsResponse;

import java.util.ArrayList;

public interface VideoDetailView extends MvpView {

    void showVideoDetails(VideoDetailsResponse videoContent);

    void showAudiosLoading();

    void showDocumentsLoading();

    void setSubscribedState(boolean isBtnEnabled);

    void openVimeoPlayer();

    void openSubscriptionScreen();

    void setAudios(ArrayList<AudioPdf> videoAudios, int totalCount);

    void setDocuments(ArrayList<AudioPdf> videoDocuments, int totalCount);

    void appendAudios(ArrayList<AudioPdf> videoAudios, int totalCount);

    void appendDocuments(ArrayList<AudioPdf> videoDocuments, int totalCount);

    void hideAudiosLoading();

    void hideDocumentsLoading();

    void showAudioError();

    void showDocumentError();

    void showAudioLoadMoreError();

    void showDocumentLoadMoreError();

    void showNoAudios();

    void showNoDocuments();
}
