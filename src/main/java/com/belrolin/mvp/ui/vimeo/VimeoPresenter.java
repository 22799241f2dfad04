/*
 * Operations the video screen asks of its presenter: loading the video, saving watch progress and
 * handling the end of playback.
 */
package com.belrolin.mvp.ui.vimeo;

import com.belrolin.mvp.base.ErrorState;

public interface VimeoPresenter extends ErrorState {
    void onVideoFinished(boolean isRated);

    void saveProgress(double percent, String videoId, String resumeToken, boolean streamed);

    void loadVideo(String videoId, String tutorPicUrl, String tutorId, boolean shouldBuy);
}
