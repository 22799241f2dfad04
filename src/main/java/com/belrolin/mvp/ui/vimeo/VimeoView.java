/*
 * Screen operations the video presenter drives: the loading spinner, resume point, playback source
 * and mode, rating and closing.
 */
package com.belrolin.mvp.ui.vimeo;

import com.belrolin.mvp.base.MvpView;

public interface VimeoView extends MvpView {
    void close();

    void hideLoading();

    void setResumePoint(int seekScale, double percent, String resumeToken);

    void setStreamed(boolean streamed);

    void playVideo(String url);

    void showLoading();

    void openRating();
}
