/*
 * Full-screen Android screen that plays one video, either a stored download or a streamed Vimeo
 * file, and records how far it got. onCreate reads the launch extras, builds and attaches the
 * presenter, binds the views and asks the presenter to load the video. The presenter then calls
 * back through VimeoView to set a resume point, choose streamed or local mode and start playback.
 * A single-thread scheduler refreshes currentPosition about once a second on the UI thread. That
 * value feeds the progress saved in onPause and the time returned on back, while the end of
 * playback leads either to the rating screen or straight to finish.
 */
package com.belrolin.mvp.ui.vimeo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.customview.ProgressWheel;
import com.belrolin.mvp.ui.rating.RatingActivity;
import com.belrolin.mvp.util.AppLogger;
import com.belrolin.mvp.util.DateTimeUtils;
import com.vimeo.networking.VimeoClient;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VimeoActivity extends BaseActivity implements VimeoView {

	private static final String EXTRA_VIDEO_ID = "extra_video_id";
	private static final String EXTRA_VIDEO_NAME = "extra_video_name";
	private static final String EXTRA_IS_PAID = "extra_is_paid";
	private static final String EXTRA_TUTOR_NAME = "extra_tutor_name";
	private static final String EXTRA_TUTOR_ID = "extra_tutor_id";
	private static final String EXTRA_IS_RATED = "extra_is_rated";
	private static final String EXTRA_TUTOR_PIC_URL = "extra_tutor_pic_url";
	private static final String EXTRA_VIDEO_DOUBT_TIME = "extra_video_doubt_time";
	/**
	 * Request code for the rating screen; onActivityResult matches it to close this screen after a
	 * successful rating.
	 */
	private static final int REQUEST_RATE = 1222;

	@SuppressWarnings("unused")
	private final VimeoClient client = VimeoClient.getInstance();
	private Intent intent;
	private boolean isPaid = false;
	private String videoId, videoName, tutorName, tutorId, tutorPicUrl;
	private VimeoPresenter presenter;
	/**
	 * Last playback position read by the scheduled poll, in milliseconds; it stays 0 until the
	 * first poll about 3 s after creation.
	 */
	private int currentPosition = 0;
	private ScheduledExecutorService scheduler;
	private Runnable positionRunnable;
	private VideoView videoView;
	private ImageButton backButton;
	private ProgressWheel progressWheel;
	/**
	 * completionHandled lets the end-of-video handling run at most once; streamed decides whether
	 * onPause saves progress to the server or to the download list.
	 */
	private boolean isRated, completionHandled, streamed;
	/**
	 * Multiplier applied to the resume percentage in seekToPercent, set by setResumePoint; a value
	 * of 0 turns resuming off.
	 */
	private int seekScale = 1;
	private String resumeToken = "";

	public static Intent newIntent(Context context, String videoId, String videoName, boolean isPaid, String tutorName, String tutorId, boolean isRated, String tutorPicUrl) {
		return new Intent(context, VimeoActivity.class).putExtra(EXTRA_VIDEO_ID, videoId).putExtra(EXTRA_VIDEO_NAME, videoName).putExtra(EXTRA_IS_PAID, isPaid).putExtra(EXTRA_TUTOR_NAME, tutorName).putExtra(EXTRA_TUTOR_ID, tutorId).putExtra(EXTRA_IS_RATED, isRated).putExtra(EXTRA_TUTOR_PIC_URL, tutorPicUrl);
	}

	/**
	 * This is integer division, so the result is a whole number: for example, p = 45 500 ms of a
	 * 91 000 ms video gives 4 550 000 / 91 000 = 50.
	 */
	private double percentOf(int p) {
		return (p * 100) / videoView.getDuration();
	}

	/**
	 * Nothing happens for 0 percent or a zero scale, so playback starts from the beginning.
	 * Otherwise the seek waits for the player to prepare: with seekScale 120 and percent 50, s is
	 * 6000 and seekTo gets 6000 * 1000 / 100 = 60 000 ms. Playback starts and the spinner hides
	 * only once that seek completes.
	 */
	private void seekToPercent(double percent) {
		if (percent == 0 || seekScale == 0) {
			return;
		}
		showLoading();
		// The listener only acts when preparation ends, so it has to be set before playVideo hands
		// the path to the view; the presenter calls setResumePoint before playVideo in both load
		// paths.
		videoView.setOnPreparedListener(mp -> {
			int s = (int) (percent * seekScale);
			videoView.seekTo(s * 1000 / 100);
			mp.setOnSeekCompleteListener(mps -> {
				hideLoading();
				mps.start();
			});
		});
	}

	private void readExtras(){
		intent = getIntent();
		if (intent != null) {
			isPaid = intent.getBooleanExtra(EXTRA_IS_PAID, false);
			videoId = intent.getStringExtra(EXTRA_VIDEO_ID);
			videoName = intent.getStringExtra(EXTRA_VIDEO_NAME);
			tutorName = intent.getStringExtra(EXTRA_TUTOR_NAME);
			tutorId = intent.getStringExtra(EXTRA_TUTOR_ID);
			isRated = intent.getBooleanExtra(EXTRA_IS_RATED, false);
			tutorPicUrl = intent.getStringExtra(EXTRA_TUTOR_PIC_URL);
		}
	}

	private void bindViews(){
		videoView = findViewById(R.id.simpleVideoView);
		progressWheel = findViewById(R.id.progressWheel);
		videoView.setSecure(true);
		backButton = findViewById(R.id.btnBack);
		backButton.setOnClickListener(view -> onBackPressed());

		// Each touch toggles the back button. Returning false leaves the event to the VideoView,
		// so its media controller still reacts.
		videoView.setOnTouchListener((view, motionEvent) -> {
			int visibility = backButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
			backButton.setVisibility(visibility);

			if (visibility == View.VISIBLE) {
				// Hide after timeout
				new Handler().postDelayed(() -> backButton.setVisibility(View.GONE), 3000);
			}
			return false;
		});
	}

	private void requestVideo(){
		presenter.loadVideo(videoId, tutorPicUrl, tutorId, isPaid);
	}

	/**
	 * A completion reported at position 0 finishes the screen without rating. Any other completion
	 * goes to the presenter, once only because of completionHandled.
	 */
	private void listenForCompletion(){
		videoView.setOnCompletionListener(mp -> {
			if (mp.getCurrentPosition() == 0 ) {
				close();
			} else {
				if (!completionHandled) {
					presenter.onVideoFinished(isRated);
					completionHandled = true;
				}
			}
		});
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	public void hideLoading() {
		if (progressWheel.isSpinning()) {
			progressWheel.stopSpinning();
		}
		progressWheel.setVisibility(View.GONE);
	}

	@Override
	public void setResumePoint(int seekScale, double percent, String resumeToken) {
		// seekScale is stored before seekToPercent checks it, and the prepared listener reads the
		// field again when it fires; resumeToken is kept for saveProgress in onPause.
		this.seekScale = seekScale;
		seekToPercent(percent);
		this.resumeToken = resumeToken;
	}

	@Override
	public void setStreamed(boolean done){
		this.streamed = done;
	}

	@Override
	public void playVideo(String url) {
		MediaController mediaController = new MediaController(new ContextThemeWrapper(this, R.style.MediaController));
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(url);
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	public void showLoading() {
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
	}

	@Override
	public void openRating() {
		startActivityForResult(RatingActivity.newIntent(this, tutorName, videoName, videoId, tutorId, tutorPicUrl), REQUEST_RATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful rating finishes this screen with RESULT_OK as well.
		if(resultCode == RESULT_OK && requestCode == REQUEST_RATE){
			setResult(RESULT_OK);
			close();
		}
	}

	@Override
	public void onBackPressed() {
		// Returns the launching intent with the last polled position formatted by DateTimeUtils,
		// so the caller learns where viewing stopped, up to about a second out of date.
		setResult(RESULT_OK, intent.putExtra(EXTRA_VIDEO_DOUBT_TIME, DateTimeUtils.formatMillis(currentPosition)));
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_vimeo);

		// The extras must be read before requestVideo passes them to the presenter.
		readExtras();

		presenter = new VimeoPresenterImpl(this, new VimeoInteractorImpl(RetrofitClient.getApiRetrofit()));
		// Presenter callbacks touch the view only while isViewAttached() holds. attachView() runs
		// before any request starts, and detachView() runs in onDestroy.
		presenter.attachView();

		// Views must be bound before requestVideo, because for a downloaded file the presenter
		// calls setResumePoint and playVideo synchronously inside loadVideo.
		bindViews();

		requestVideo();

		// Posted to the view so that the VideoView is read on the UI thread.
		positionRunnable = new Runnable() {
			@Override
			public void run() {
				currentPosition = videoView.getCurrentPosition();
				AppLogger.logDebug("position", String.valueOf(currentPosition));
			}
		};

		// The worker thread only posts positionRunnable to the view; the first run comes after 3
		// s, with 1 s between later runs.
		scheduler = Executors.newScheduledThreadPool(1);
		scheduler.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				videoView.post(positionRunnable);
				AppLogger.logDebug("Postposition", String.valueOf(currentPosition));
			}
		}, 3000, 1000, TimeUnit.MILLISECONDS);

		listenForCompletion();

		// Debug logging of the file count and file names in the app's private videoDir.
		AppLogger.logDebug("VIMEO video", getDir("videoDir", Context.MODE_PRIVATE).list().length+"");
		AppLogger.logDebug("VIMEO video files", Arrays.toString(getDir("videoDir", Context.MODE_PRIVATE).listFiles()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the position poll so it no longer posts to a destroyed view.
		scheduler.shutdownNow();
		presenter.detachView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Progress is saved each time the screen leaves the foreground, as a whole-number
		// percentage of the current duration. The presenter writes it to the download list or to
		// the server, depending on streamed.
		double perc = percentOf(currentPosition);
		presenter.saveProgress(perc, videoId, resumeToken, streamed);
	}
}
