/*
 * Shows one audio item's course, tutor and description details and plays its audio, using a
 * downloaded copy when one exists and streaming otherwise. onCreate binds the views and listeners,
 * then passes the intent's audio id to the inherited loadContentDetails. showFileDetails stores
 * the first audio entry's url, id and name, which the click handlers use later. Playback state
 * lives in isPlaying and needsPrepare: the first play click prepares the MediaPlayer on a
 * background task, and later clicks only pause or resume it. The player is created in onResume and
 * released in onPause, so each return to the screen starts with an unprepared player.
 */
package com.belrolin.mvp.ui.videodetail.audiopdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import at.blogc.android.views.ExpandableTextView;

import com.bumptech.glide.Glide;
import com.belrolin.mvp.R;
import com.belrolin.mvp.data.model.videodetails.AudioPdf;
import com.belrolin.mvp.data.model.videodetails.VideoDetailsResponse;
import com.belrolin.mvp.ui.coursedetail.CourseDetailActivity;
import com.belrolin.mvp.ui.subjectsdetail.SubjectsActivity;
import com.belrolin.mvp.ui.tutordetail.TutorActivity;
import com.belrolin.mvp.util.AmountFormatter;
import com.belrolin.mvp.util.AppLogger;
import com.belrolin.mvp.util.AppUtils;

import java.io.File;

public class AudioActivity extends com.belrolin.mvp.ui.videodetail.querydownloadbookmark.DownloadBaseActivity implements View.OnClickListener {

    private AppCompatTextView courseName, tutorName, rating, subjectTag, topic, courseTag, tutorTag, durationText, downloadLabel, bookmarkLabel, playLabel;
    private AppCompatImageView avatar, playIcon;
    private ExpandableTextView overview;
    private AppCompatTextView readMoreToggle;
    private AppCompatButton buyButton, queryButton;
    private LinearLayoutCompat detailsLayout;
    private MediaPlayer mediaPlayer;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * The play state the user asked for. It is set before preparation finishes, so onPostExecute
     * can tell whether to start the player once it is ready.
     */
    private boolean isPlaying;

    private VideoDetailsResponse response;
    private String intentAudioId;
    private String audioUrl, courseId, tutorId, courseTitle;
    /**
     * True until a prepare succeeds. onResume and resetPlayer set it back to true, so the next
     * play click prepares again.
     */
    private boolean needsPrepare = true;

    /**
     * readIntentAudioId reads the same extra key, so the two strings must stay equal.
     */
    public static Intent newIntent(Context context, String audioId) {
        return new Intent(context, AudioActivity.class).putExtra("extra_audio_id", audioId);
    }
    /**
     * Id and name of the first audio entry, set by showFileDetails. Together they form the
     * downloaded file's name.
     */
    private String contentId = "";
    private String fileKey;
    /**
     * Set by findLocalAudio only when the file exists. Otherwise it keeps its earlier value.
     */
    private String localAudioPath;

    // Downloaded audio is stored as "<name>$<id>" in the private audioDir.
    private boolean findLocalAudio(){
        // Example: name "Intro" and id "42" give "Intro$42". Before showFileDetails runs, fileKey
        // is null and contentId is empty, so the name becomes "null$".
        String filename = fileKey + "$" + contentId;
        ContextWrapper cw = new ContextWrapper(this);
        // getDir creates the private directory if it is missing, so only the file's existence
        // decides the result.
        File directory = cw.getDir("audioDir", Context.MODE_PRIVATE);
        File myAudioPath = new File(directory, filename);
        if(myAudioPath.exists()){
            localAudioPath = myAudioPath.toString();
            return true;
        }
        return false;
    }

    /**
     * getStringExtra returns null when the extra is absent, and that null is what gets passed on.
     */
    private void readIntentAudioId() {
        intentAudioId = getIntent().getStringExtra("extra_audio_id");
        loadContentDetails(intentAudioId);
    }

    /**
     * The layout is shared with video content. This relabels the play, fee and buy texts, shows
     * the audio image and the download/bookmark row, and hides the video image and the buy row.
     */
    private void bindViews() {
        AppCompatImageView ivVideo = findViewById(R.id.ivVideo);
        AppCompatImageView ivAudio = findViewById(R.id.ivAudio);
        RelativeLayout rlBuy = findViewById(R.id.rlBuy);
        RelativeLayout rlDownloadBookmark = findViewById(R.id.rlDownloadBookmark);
        playLabel = findViewById(R.id.tvVideoLabel);
        AppCompatTextView feeLabel = findViewById(R.id.tvFeeLabel);
        playIcon = findViewById(R.id.ivPlay);
        avatar = findViewById(R.id.ivAvatar);
        courseName = findViewById(R.id.tvCourseName);
        durationText = findViewById(R.id.tvDuration);
        topic = findViewById(R.id.tvTopic);
        overview = findViewById(R.id.etvOverview);
        readMoreToggle = findViewById(R.id.tvReadLessMore);
        tutorName = findViewById(R.id.tvTutorName);
        rating = findViewById(R.id.tvRating);
        detailsLayout = findViewById(R.id.llDetails);
        courseTag = findViewById(R.id.tvCourseTag);
        subjectTag = findViewById(R.id.tvSubjectTag);
        tutorTag = findViewById(R.id.tvTutorTag);
        downloadLabel = findViewById(R.id.tvDownload);
        bookmarkLabel = findViewById(R.id.tvBookmark);
        buyButton = findViewById(R.id.btnBuy);
        queryButton = findViewById(R.id.btnQuery);

        playLabel.setText(R.string.play_audio);
        feeLabel.setText(R.string.video_fee);
        buyButton.setText(R.string.buy_video);
        playIcon.setBackgroundResource(R.drawable.play);

        rlDownloadBookmark.setVisibility(View.VISIBLE);
        queryButton.setVisibility(View.VISIBLE);
        ivAudio.setVisibility(View.VISIBLE);
        ivVideo.setVisibility(View.GONE);
        rlBuy.setVisibility(View.GONE);
    }

    /**
     * The label and icon flip at once. On the first play, the actual start happens later in
     * AudioStreamTask.onPostExecute. Once the player is prepared, pause and start resume from the
     * same position. mediaPlayer is non-null only between onResume and onPause.
     */
    private void togglePlayback(String url) {
        if (!isPlaying) {
            // needsPrepare means no data source is set yet. The url only matters on this path;
            // later clicks reuse the prepared source.
            if (needsPrepare)
                new AudioStreamTask().execute(url);
            else
            if (!mediaPlayer.isPlaying())
                mediaPlayer.start();
            isPlaying = true;
            playLabel.setText(R.string.stop_audio);
            playIcon.setBackgroundResource(R.drawable.stop);
        } else {
            // A pause during preparation leaves isPlaying false, so onPostExecute prepares the
            // player but does not start it.
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
            isPlaying = false;
            playLabel.setText(R.string.play_audio);
            playIcon.setBackgroundResource(R.drawable.play);
        }
    }


    private void setClickListeners() {
        readMoreToggle.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        courseTag.setOnClickListener(this);
        subjectTag.setOnClickListener(this);
        tutorTag.setOnClickListener(this);
        downloadLabel.setOnClickListener(this);
        bookmarkLabel.setOnClickListener(this);
    }

    private void setupBackButton() {
        AppCompatImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
    }

    /**
     * Clearing the stored listener makes repeated calls do nothing.
     */
    private void abandonFocus() {
        if (focusListener != null) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusListener);
            focusListener = null;
        }
    }

    /**
     * Returns the player to an idle, unprepared state and the button to play. It runs when
     * playback completes and on a permanent focus loss. reset lets the next prepare set a new data
     * source.
     */
    private void resetPlayer(){
        needsPrepare = true;
        isPlaying = false;
        playLabel.setText(R.string.play_audio);
        playIcon.setBackgroundResource(R.drawable.play);
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    /**
     * prepare blocks while a source buffers, so it runs off the main thread. doInBackground
     * returns true only when focus is granted and prepare succeeds.
     */
    @SuppressLint("StaticFieldLeak")
    class AudioStreamTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean prepared = false;
            try {
                final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                    public void onAudioFocusChange(int focusChange) {
                        // Only a permanent loss resets playback. Transient losses are ignored.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            resetPlayer();
                        }
                    }
                };

                // Stored so that abandonFocus can later release this same listener from onPause or
                // after a failed prepare.
                focusListener = mOnAudioFocusChangeListener;
                // Request audio focus for playback
                int result = audioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                // If focus is refused, prepared stays false and onPostExecute restores the play
                // button.
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    String url = strings[0];
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            resetPlayer();
                            audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
                        }
                    });
                    // Any failure here, including an unreachable url or a missing file, goes to
                    // the catch block and yields false.
                    mediaPlayer.prepare();
                    prepared = true;
                }


            } catch (Exception e) {
                // Appending "" turns a null message into the text "null".
                AppLogger.logDebug("MyAudioStreamingApp", e.getMessage() + "");
                prepared = false;
            }
            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // onPause may have released the player while the task was running. In that case the
            // result is dropped.
            if (mediaPlayer != null) {
                // A failed prepare frees focus, clears the player and restores the play button.
                // needsPrepare stays true, so the next click tries again.
                if (!aBoolean) {
                    abandonFocus();
                    mediaPlayer.reset();
                    isPlaying = false;
                    playLabel.setText(R.string.play_audio);
                    playIcon.setBackgroundResource(R.drawable.play);
                    return;
                }
                // A pause click during preparation clears isPlaying. The player is still marked
                // prepared, so the next click only calls start.
                if (isPlaying)
                    mediaPlayer.start();
                needsPrepare = false;
            }
        }
    }

    @Override
    protected void onPause() {
        // Releasing here stops playback whenever the screen leaves the foreground. Any preparation
        // is lost with the old player.
        super.onPause();
        abandonFocus();
        if(mediaPlayer !=null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        // The state is reset to match the new empty player, so the next play click prepares again.
        super.onResume();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        isPlaying = false;
        needsPrepare = true;
        playLabel.setText(R.string.play_audio);
        playIcon.setBackgroundResource(R.drawable.play);
    }

    @Override
    public void showFileDetails(VideoDetailsResponse response) {
        this.response = response;
        audioUrl = this.response.getAudio().get(0).getUrl();
        contentId = this.response.getAudio().get(0).getId();
        fileKey  = this.response.getAudio().get(0).getName();
        bookmarkLabel.setSelected(this.response.getAudio().get(0).isBookmark());

        detailsLayout.setVisibility(View.VISIBLE);
        courseName.setText(""+this.response.getVideoName());
        courseId = this.response.getCourseId();
        tutorId = this.response.getTutorId();
        courseTitle = this.response.getCourseName();
        this.response.getSubCourseId();

        topic.setText(courseTitle);
        durationText.setText(AppUtils.formatDuration(this.response.getDuration()));
        tutorName.setText(String.format("%s %s", this.response.getTutorName(), this.response.getTutorLastName()));
        if (this.response.getTutorImage() != null) {
            Glide.with(this).load(this.response.getTutorImage().getOriginal()).into(avatar);
        }
        rating.setText(AmountFormatter.format(this.response.getTutorRating()));
        // The video description takes priority and the admin description is the fallback. If both
        // are empty, the text is left unchanged.
        if (this.response.getVideoDesc() != null && !this.response.getVideoDesc().isEmpty()) {
            overview.setText(this.response.getVideoDesc());
        } else if (this.response.getAdminDescription() != null && !this.response.getAdminDescription().isEmpty()) {
            overview.setText(this.response.getAdminDescription());
        }

        // The read-more toggle shows only when the text needs more lines than the collapsed
        // maximum.
        if (overview.getLineCount() <= overview.getMaxLines()) {
            readMoreToggle.setVisibility(View.GONE);
        } else {
            readMoreToggle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void clearDoubtInput() {

    }

    /**
     * Becomes RESULT_OK after any bookmark update. Both back paths return it to the caller.
     */
    private int resultCode = RESULT_CANCELED;

    @Override
    protected void updateBookmarkUi() {
        // Flips the label's selected state. The bookmark click requests the opposite of the
        // current state, so after this the label matches that request.
        resultCode = RESULT_OK;
        if(bookmarkLabel.isSelected()){
            bookmarkLabel.setSelected(false);
        }else {
            bookmarkLabel.setSelected(true);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(resultCode);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnQuery:
                setQueryArgs("", contentId, "", "audio");
                break;
            case R.id.ivBack:
                setResult(resultCode);
                finish();
                break;
            case R.id.tvReadLessMore:
                overview.toggle();
                // The label is chosen from isExpanded as read right after toggle is called.
                readMoreToggle.setText(getString(overview.isExpanded()
                        ? R.string.read_more
                        : R.string.read_less));
                break;
            case R.id.tvCourseTag:
                startActivity(CourseDetailActivity.newIntent(AudioActivity.this, courseId, courseTitle));
                break;
            case R.id.tvSubjectTag:
                startActivity(SubjectsActivity.newIntent(AudioActivity.this, false, courseId));
                break;
            case R.id.tvTutorTag:
                startActivity(TutorActivity.newIntent(AudioActivity.this, tutorId));
                break;
            case R.id.tvDownload:
                setDownloadArgs(contentId, fileKey, "audio", audioUrl,"", false, 0);
                break;
            case R.id.tvBookmark:
                setBookmarkArgs("", contentId, !bookmarkLabel.isSelected(), "audio");
                break;
            case R.id.ivPlay:
                // A downloaded copy plays even offline. Streaming needs a network; without one, an
                // error is shown and the play state does not change.
                if(findLocalAudio()){
                    togglePlayback(localAudioPath);
                }else if(isNetworkAvailable()){
                    togglePlayback(audioUrl);
                }else {
                    showErrorResId(R.string.error_internet_not_connected);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be bound before listeners are attached and before the content id is
        // handed on for loading.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        bindViews();
        setupBackButton();
        setClickListeners();
        readIntentAudioId();
    }
}
