/*
 * Robolectric tests that walk the app's catalogue from the dashboard (category, course, subject,
 * tutor and video screens, then the player, rating, audio and PDF screens) and check each screen's
 * text, the activity or service it starts, and what it records in the backend. Each test gets a
 * new backend from setUp and keeps its Store, both to seed data such as wallet balances and
 * downloads and to read back bookmarks, queries, ratings and watch progress. Navigation helpers
 * find list rows by their text and take each started intent off the shadow's queue, so every click
 * must be matched by exactly one read of that queue. controller() turns a queued intent into a
 * live activity when a test needs to drive that screen. tearDown resets a static sort setting that
 * one test changes.
 */
package com.belrolin.mvp;

import static com.belrolin.mvp.AppTestSupport.backend;
import static com.belrolin.mvp.AppTestSupport.follow;
import static com.belrolin.mvp.AppTestSupport.freshBackend;
import static com.belrolin.mvp.AppTestSupport.launch;
import static com.belrolin.mvp.AppTestSupport.page;
import static com.belrolin.mvp.AppTestSupport.profileRow;
import static com.belrolin.mvp.AppTestSupport.rows;
import static com.belrolin.mvp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.buycoursevideos.BuyCourseVideosActivity;
import com.belrolin.mvp.ui.coursedetail.CourseDetailActivity;
import com.belrolin.mvp.ui.coursevideos.CourseVideosActivity;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.extraclass.SubscriptionActivity;
import com.belrolin.mvp.ui.onboarding.welcome.WelcomeActivity;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails.offlinepdfviewer.OfflinePdfViewerActivity;
import com.belrolin.mvp.ui.rating.RatingActivity;
import com.belrolin.mvp.ui.subjectsdetail.SubjectsActivity;
import com.belrolin.mvp.ui.tutordetail.TutorActivity;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;
import com.belrolin.mvp.ui.videodetail.audiopdf.AudioActivity;
import com.belrolin.mvp.ui.videodetail.audiopdf.PdfViewActivity;
import com.belrolin.mvp.ui.viewcategory.ViewCategoryActivity;
import com.belrolin.mvp.ui.vimeo.VimeoActivity;
import com.belrolin.mvp.util.MyService;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Kept from setUp so tests can seed the backend (balances, expired state) and assert what the
     * screens posted to it (bookmarks, queries, ratings, watch percentages).
     */
    private Store store;

    @Before
    public void setUp() {
        // A new backend for each test, so the size and first-element checks on the store's lists
        // start from what this test did.
        store = freshBackend().store();
        AppTestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        // sortOrder is static, so the sort picked in courseVideosSelectPaidOnesForBuying would
        // otherwise carry into later tests and change which video lists first.
        CourseVideosActivity.sortOrder = "newest";
    }

    /** Signed in as Priya, drawer -> Categories -> Mathematics. */
    private Activity mathematics() {
        // Saving the token the store issues before launching makes the launcher go straight to the
        // dashboard instead of the welcome screen used by guestDashboard.
        AppStorage.saveAccessToken(store.signIn("priya@example.com"));
        // Screens left open by an earlier launch may still have started ones queued.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return category(follow(launch(), DashboardActivity.class), "Mathematics");
    }

    /** A guest: tutorial read, Welcome "Continue as guest". */
    private Activity guestDashboard() {
        // With the tutorial marked read, launching lands on the welcome screen, whose continue
        // button enters the dashboard without signing in.
        AppStorage.saveTutorialRead(true);
        Activity welcome = follow(launch(), WelcomeActivity.class);
        welcome.findViewById(R.id.btnContinue).performClick();
        return follow(welcome, DashboardActivity.class);
    }

    /**
     * The drawer's side list also shows account rows after tvCourses is clicked, so the
     * tvCategories click must come first for category names to appear in rvSideCategories.
     */
    private static Activity category(Activity dash, String name) {
        dash.findViewById(R.id.tvCategories).performClick();
        click(dash, R.id.rvSideCategories, name);
        return follow(dash, ViewCategoryActivity.class);
    }

    /**
     * Returns the course screen when video is null, otherwise the video detail screen reached from
     * that course's list.
     */
    private static Activity open(Activity category, String course, String video) {
        click(category, R.id.rvCourses, course);
        Activity c = follow(category, CourseDetailActivity.class);
        // The detail screens fill their fields after their data loads, so the test waits until the
        // title matches before anything reads them; the video screen uses the same tvCourseName id
        // for the video's title.
        waitFor(() -> course.equals(text(c, R.id.tvCourseName)));
        if (video == null) {
            return c;
        }
        click(c, R.id.rvVideos, video);
        Activity v = follow(c, VideoDetailActivity.class);
        waitFor(() -> video.equals(text(v, R.id.tvCourseName)));
        return v;
    }

    /** Buys with the wallet through the stand-in's purchase endpoint, as the buy screens do. */
    private void buy(String field, String id) throws Exception {
        // The balance is set first so the wallet can cover the price; the request goes straight to
        // the backend, so callers reopen the screens afterwards to see the purchase.
        store.setWalletBalance("priya@example.com", 1000);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend().baseUrl() + "student/subscribeVideos").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("authorization", AppStorage.getAccessToken());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // For example, buy("videoId", "vid-alg-2") sends
        // paymentType=innerWallet&videoId=vid-alg-2; the value is not URL-encoded, so ids must
        // contain no reserved characters.
        c.getOutputStream().write(("paymentType=innerWallet&" + field + "=" + id).getBytes());
        // Reading the response code completes the request; a status other than 200 fails the test
        // here, before any screen is checked.
        assertEquals(200, c.getResponseCode());
    }

    /** Lays the list out and clicks the first row showing this text. */
    private static void click(Activity a, int listId, String text) {
        click((RecyclerView) a.findViewById(listId), text);
    }

    /**
     * The one-element array lets the lambda hand the found row out, since captured locals must be
     * effectively final; polling covers lists whose adapter or rows arrive after the screen opens.
     */
    private static void click(RecyclerView rv, String text) {
        View[] hit = new View[1];
        waitFor(() -> (hit[0] = rowWith(rv, text)) != null);
        hit[0].performClick();
    }

    /**
     * Returns null both while the list has no adapter and when no row matches, and callers poll on
     * null as "not loaded yet".
     */
    private static View rowWith(RecyclerView rv, String text) {
        if (rv.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolling to position i and laying the list out at a fixed 1080 by 1920 makes the
            // holder for that position exist; without a layout pass
            // findViewHolderForAdapterPosition returns null even for loaded data. The list is left
            // scrolled wherever the search stopped.
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // The first match in adapter order wins, so duplicate texts always resolve to the
            // earliest row.
            if (h != null && shows(h.itemView, text)) {
                return h.itemView;
            }
        }
        return null;
    }

    /**
     * Depth-first search of the row's views; a TextView matches only when its whole text equals
     * the given text, so a partial match does not count.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Waits until the screen has started an activity and removes that intent from the queue, so
     * two starts in a row need two calls in the same order.
     */
    private static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void categoryListsCoursesSubjectsAndTutors() {
        // Subject and tutor clicks are only checked by the intent they queue, while the course
        // click is followed into its screen.
        Activity category = mathematics();
        assertEquals("Mathematics", ((TextView) category.findViewById(R.id.tvHeader)).getText().toString());
        click(category, R.id.rvSubjects, "Linear Equations");
        Intent subject = next(category);
        assertEquals(SubjectsActivity.class.getName(), subject.getComponent().getClassName());
        click(category, R.id.rvTutors, "Vikram Rao");
        assertEquals(TutorActivity.class.getName(), next(category).getComponent().getClassName());
        click(category, R.id.rvCourses, "Geometry Essentials");
        follow(category, CourseDetailActivity.class);
    }

    /**
     * Searches from the window's decor view; a missing id fails with an exception instead of
     * returning empty text.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Consumes one started intent and checks its target class.
     */
    private static void started(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), next(from).getComponent().getClassName());
    }

    /** Signed in, category Mathematics -> course. */
    private Activity course(String name) {
        return open(mathematics(), name, null);
    }

    @Test
    public void courseShowsDetailsAndOpensItsScreens() {
        // Every click below is paired with one read of the started-activity queue, so the
        // assertions follow the order of the clicks.
        Activity course = course("Algebra Basics");
        assertEquals("Asha Verma", text(course, R.id.tvTutorName));
        assertEquals("2/5 Remaining", text(course, R.id.tvDifficultyRemain));
        assertEquals("INR 499.0", text(course, R.id.tvFee));
        assertEquals("Introduction to Algebra", text(course, R.id.tvTopic));
        course.findViewById(R.id.ivPlay).performClick();
        Intent player = next(course);
        assertEquals(VimeoActivity.class.getName(), player.getComponent().getClassName());
        // The course's play button starts the player with the id of the video shown as its topic.
        assertEquals("vid-alg-1", player.getStringExtra("extra_video_id"));
        course.findViewById(R.id.tvCourseMore).performClick();
        started(course, CourseVideosActivity.class);
        course.findViewById(R.id.tvSubjectTag).performClick();
        started(course, SubjectsActivity.class);
        course.findViewById(R.id.tvTutorName).performClick();
        started(course, TutorActivity.class);
        course.findViewById(R.id.tvCourseTag).performClick();
        started(course, ViewCategoryActivity.class);
        course.findViewById(R.id.btnBuy).performClick();
        started(course, SubscriptionActivity.class);
        // Back from the course screen starts the dashboard, checked like any other start.
        course.onBackPressed();
        started(course, DashboardActivity.class);
    }

    @Test
    public void courseVideosSelectPaidOnesForBuying() throws Exception {
        Activity course = course("Algebra Basics");
        // Buying vid-alg-2 before the list opens lets the buy step recognise a selected video as
        // already owned.
        buy("videoId", "vid-alg-2");
        course.findViewById(R.id.tvCourseMore).performClick();
        Activity videos = follow(course, CourseVideosActivity.class);
        RecyclerView list = videos.findViewById(R.id.rvVideos);
        // The list loads after the screen opens, so the test waits for a known row before using
        // rowWith's result directly.
        waitFor(() -> rowWith(list, "Polynomials and Their Degree") != null);
        // performLongClick returns false here, meaning this row does not take a long click and
        // cannot be selected for buying.
        assertTrue(rowWith(list, "Introduction to Algebra").performLongClick() == false);
        rowWith(list, "Polynomials and Their Degree").performLongClick();
        rowWith(list, "Solving Linear Equations").performLongClick();
        // Two selected rows give the label "2 VIDEOS", even though one of them is already owned.
        assertEquals("2 VIDEOS", text(videos, R.id.tvFeeLabel));
        videos.findViewById(R.id.btnBuy).performClick();
        // Buying with an owned video selected first asks, by name, whether to buy the rest.
        assertEquals("You already own Solving Linear Equations. Buy the others?", text(messageDialog().getWindow().getDecorView(), R.id.tvMessage));
        messageDialog().findViewById(R.id.btnPositive).performClick();
        Intent buy = next(videos);
        assertEquals(BuyCourseVideosActivity.class.getName(), buy.getComponent().getClassName());
        // Stands in for the buy screen returning RESULT_OK with vid-alg-3 in its removal list;
        // dropping that id from the two selected leaves one, shown as "1 VIDEO".
        shadowOf(videos).receiveResult(buy, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("extra_remove_video_ids", new java.util.ArrayList<>(java.util.Arrays.asList("vid-alg-3"))));
        assertEquals("1 VIDEO", text(videos, R.id.tvFeeLabel));
        rowWith(list, "Introduction to Algebra").performClick();
        started(videos, VideoDetailActivity.class);

        assertEquals("Polynomials and Their Degree", firstVideo(videos));
        videos.findViewById(R.id.tvSort).performClick();
        // Picks the first option of the sort dialog; the list on screen is then reopened from the
        // course because the new order is read when a list screen loads.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        course.findViewById(R.id.tvCourseMore).performClick();
        Activity sorted = follow(course, CourseVideosActivity.class);
        // The reopened list loads asynchronously, so the test polls until its first row has the
        // expected name.
        waitFor(() -> "Introduction to Algebra".equals(firstVideo(sorted)));
    }

    /**
     * Relies on every row of the list showing the course name: the first row showing it must sit
     * at adapter position 0, and null means the list is not loaded yet, which the waitFor above
     * keeps polling on.
     */
    private static String firstVideo(Activity videos) {
        RecyclerView list = videos.findViewById(R.id.rvVideos);
        View row = rowWith(list, "Algebra Basics");
        return row == null || list.getChildAdapterPosition(row) != 0 ? null : ((TextView) row.findViewById(R.id.tvVideoName)).getText().toString();
    }

    @Test
    public void subjectsListTheirVideos() {
        Activity course = course("Algebra Basics");
        course.findViewById(R.id.tvSubjectTag).performClick();
        Activity subjects = follow(course, SubjectsActivity.class);
        RecyclerView list = subjects.findViewById(R.id.rvSubjects);
        // Subject rows load after the screen opens, and each row holds its fee, its own rvVideos
        // list and its buy button.
        waitFor(() -> rowWith(list, "Polynomials") != null);
        View row = rowWith(list, "Polynomials");
        assertEquals("INR 249", text(row, R.id.tvFee));
        // The nested list inside the subject row is searched with the RecyclerView overload of
        // click.
        click((RecyclerView) row.findViewById(R.id.rvVideos), "Polynomials and Their Degree");
        started(subjects, VideoDetailActivity.class);
        row.findViewById(R.id.btnBuy).performClick();
        started(subjects, SubscriptionActivity.class);
    }

    @Test
    public void tutorShowsRatingAndVideos() {
        Activity category = mathematics();
        click(category, R.id.rvTutors, "Asha Verma");
        Activity tutor = follow(category, TutorActivity.class);
        // The tutor's name appears only once the screen's data has loaded, so the rating below is
        // read after it.
        waitFor(() -> "Asha Verma".equals(text(tutor, R.id.tvTutorName)));
        assertEquals("4.5", text(tutor, R.id.tvRating));
        click(tutor, R.id.rvVideos, "Solving Linear Equations");
        Intent video = next(tutor);
        assertEquals("vid-alg-2", video.getStringExtra("extra_video_id"));
    }

    /** Course -> its video list -> a video. */
    private Activity video(String course, String video) {
        return open(mathematics(), course, video);
    }

    /** The app's message dialog (CustomAlertBuilder), once it shows. */
    private static android.app.Dialog messageDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for the showing dialog that has the doubt text field.
     */
    private static android.app.Dialog doubtDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etDoubt) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each poll removes one started service, so services other than MyService queued before it are
     * dropped, and the download's details come from its file_details extra.
     */
    private static DownloadedFileDetails startedDownload(Activity a) {
        Intent[] service = new Intent[1];
        waitFor(() -> (service[0] = shadowOf(a).getNextStartedService()) != null
                && MyService.class.getName().equals(service[0].getComponent().getClassName()));
        return service[0].getParcelableExtra("file_details");
    }

    @Test
    public void videoShowsFilesAndBookmarksAsksAndDownloads() {
        Activity video = video("Algebra Basics", "Introduction to Algebra");
        assertEquals("Asha Verma", text(video, R.id.tvTutorName));
        click(video, R.id.rvAudios, "Algebra introduction (audio)");
        assertEquals("aud-alg-1", next(video).getStringExtra("extra_audio_id"));
        click(video, R.id.rvDocuments, "Practice sheet 1");
        assertEquals("pdf-alg-2", next(video).getStringExtra("extra_pdf_id"));

        // Each toggle posts to the backend, so the test waits for the selected state before
        // reading the store.
        video.findViewById(R.id.tvBookmark).performClick();
        waitFor(() -> video.findViewById(R.id.tvBookmark).isSelected());
        assertEquals("vid-alg-1", store.bookmarksOf("priya@example.com").get(0).get("videoId").getAsString());
        video.findViewById(R.id.tvBookmark).performClick();
        waitFor(() -> !video.findViewById(R.id.tvBookmark).isSelected());
        assertTrue(store.bookmarksOf("priya@example.com").isEmpty());

        video.findViewById(R.id.btnQuery).performClick();
        android.app.Dialog doubt = doubtDialog();
        // Submitting with the field empty keeps the dialog open and posts nothing, checked after
        // the always-true wait below.
        doubt.findViewById(R.id.btnPositive).performClick();
        // A condition already met, placed so the checks below run after a waitFor pass rather than
        // straight after the click.
        waitFor(() -> true);
        assertTrue(doubt.isShowing());
        assertTrue(store.queries().isEmpty());
        ((TextView) doubt.findViewById(R.id.etDoubt)).setText("Why letters?");
        doubt.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> store.queries().size() == 1);
        assertEquals("vid-alg-1", store.queries().get(0).get("videoId").getAsString());
        messageDialog().findViewById(R.id.btnPositive).performClick();
        // Confirming the message dialog also closes the doubt dialog behind it.
        assertTrue(!doubt.isShowing());

        video.findViewById(R.id.tvDownload).performClick();
        DownloadedFileDetails file = startedDownload(video);
        // The download is named as the video title, a dollar sign, then the video id.
        assertEquals("Introduction to Algebra$vid-alg-1", file.getFileId());
        // The mimeType field carries the file's address here, checked by its path; the same value
        // is passed as the assertion's message so a mismatch shows it.
        assertTrue(file.getMimeType(), file.getMimeType().endsWith("/files/videos/vid-alg-1.mp4"));

        video.findViewById(R.id.tvTutorTag).performClick();
        assertEquals("tut-1", next(video).getStringExtra("extra_tutor_id"));
        video.findViewById(R.id.tvCourseTag).performClick();
        started(video, CourseDetailActivity.class);
        video.findViewById(R.id.tvSubjectTag).performClick();
        started(video, SubjectsActivity.class);
    }

    /** Starts the activity the screen started, with its intent, and keeps its controller. */
    private static ActivityController<? extends Activity> controller(Activity from, Class<? extends Activity> expected) {
        Intent intent = next(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    @Test
    public void playerStreamsSavesProgressAsksRatingAndReturnsDoubtTime() {
        Activity video = video("Algebra Basics", "Introduction to Algebra");
        video.findViewById(R.id.ivPlay).performClick();
        ActivityController<? extends Activity> player = controller(video, VimeoActivity.class);
        VideoView view = player.get().findViewById(R.id.simpleVideoView);
        waitFor(() -> shadowOf(view).getVideoPath() != null);
        assertEquals(backend().secureBaseUrl() + "files/videos/vid-alg-1.mp4", shadowOf(view).getVideoPath());
        // With a 320000 ms duration and the position at 160000 ms, pausing should store 160000 /
        // 320000 = 50 percent for this video.
        shadowOf(view).setDuration(320000);
        view.seekTo(160000);
        // Lets 3.5 seconds of wall-clock time pass with the player running before it is paused.
        long until = System.currentTimeMillis() + 3500;
        waitFor(() -> System.currentTimeMillis() > until);
        player.pause();
        waitFor(() -> Double.valueOf(50).equals(store.watchPercentage("priya@example.com", "vid-alg-1")));
        player.resume();

        // The completion callback is called by hand with a player reporting the end position,
        // 320000 ms, which makes the screen start the rating screen for this video.
        shadowOf(view).getOnCompletionListener().onCompletion(new MediaPlayer() {
            @Override
            public int getCurrentPosition() {
                return 320000;
            }
        });
        Intent rating = next(player.get());
        assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("vid-alg-1", rating.getStringExtra("extra_video_id"));

        player.get().onBackPressed();
        // Back returns the position where a doubt was raised: 160000 ms is 160 s, formatted as
        // 00:02:40.
        assertEquals("00:02:40", shadowOf(player.get()).getResultIntent().getStringExtra("extra_video_doubt_time"));
    }

    @Test
    public void ratingNeedsAScoreThenStoresItAndReturnsOk() {
        Activity video = video("Algebra Basics", "Introduction to Algebra");
        video.findViewById(R.id.ivPlay).performClick();
        ActivityController<? extends Activity> player = controller(video, VimeoActivity.class);
        VideoView view = player.get().findViewById(R.id.simpleVideoView);
        waitFor(() -> shadowOf(view).getVideoPath() != null);
        // Completion is triggered directly so the rating screen starts without any playback time.
        shadowOf(view).getOnCompletionListener().onCompletion(new MediaPlayer() {
            @Override
            public int getCurrentPosition() {
                return 320000;
            }
        });
        Activity rating = controller(player.get(), RatingActivity.class).get();
        ((TextView) rating.findViewById(R.id.etFeedBack)).setText("Clear and short");
        rating.findViewById(R.id.btnSubmit).performClick();
        // Submitting without stars shows the required-rating message and stores nothing.
        assertEquals(rating.getString(R.string.msg_please_provide_star_rating), AppTestSupport.dialogText(R.id.tvMessage));
        assertTrue(store.ratings().isEmpty());
        AppTestSupport.shownDialog().dismiss();

        View bar = rating.findViewById(R.id.ratingBar);
        // Measuring and laying the bar out gives it a 500-pixel width for the touch position to be
        // measured against; unlaid out, it has no width.
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 100);
        // An ACTION_UP at x = 350 lands 70 percent along the bar, which the screen shows as very
        // good and the store records as 4.0.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 350, 50, 0));
        assertEquals(rating.getString(R.string.rating_status_very_good), text(rating, R.id.tvRatingStatus));
        rating.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> store.ratings().size() == 1);
        assertEquals(4.0, store.ratings().get(0).get("rating").getAsDouble(), 0);
        assertEquals("Clear and short", store.ratings().get(0).get("review").getAsString());
        messageDialog().findViewById(R.id.btnPositive).performClick();
        // Confirming the thank-you message finishes the rating screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(rating).getResultCode());
        assertTrue(rating.isFinishing());
    }

    @Test
    public void audioPlaysStopsBookmarksAsksAndDownloads() {
        Activity video = video("Algebra Basics", "Introduction to Algebra");
        click(video, R.id.rvAudios, "Algebra introduction (audio)");
        Activity audio = controller(video, AudioActivity.class).get();
        waitFor(() -> "Introduction to Algebra".equals(text(audio, R.id.tvCourseName)));
        String url = backend().baseUrl() + "files/audios/aud-alg-1.mp3";
        // ShadowMediaPlayer needs media info registered for a data source (here 60000 ms long,
        // with no preparation delay) before a player using that address can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        audio.findViewById(R.id.ivPlay).performClick();
        assertEquals(audio.getString(R.string.stop_audio), text(audio, R.id.tvVideoLabel));
        android.media.AudioManager am = (android.media.AudioManager) audio.getSystemService(android.content.Context.AUDIO_SERVICE);
        // A focus request reaching the shadow AudioManager shows that playback was actually
        // started, not just the label changed.
        waitFor(() -> shadowOf(am).getLastAudioFocusRequest() != null);
        audio.findViewById(R.id.ivPlay).performClick();
        assertEquals(audio.getString(R.string.play_audio), text(audio, R.id.tvVideoLabel));

        audio.findViewById(R.id.tvBookmark).performClick();
        waitFor(() -> audio.findViewById(R.id.tvBookmark).isSelected());
        assertEquals("aud-alg-1", store.bookmarksOf("priya@example.com").get(0).get("audioOrPdfId").getAsString());
        audio.findViewById(R.id.btnQuery).performClick();
        ((TextView) doubtDialog().findViewById(R.id.etDoubt)).setText("Repeat the second part?");
        doubtDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> store.queries().size() == 1);
        assertEquals("aud-alg-1", store.queries().get(0).get("audioOrPdfId").getAsString());
        messageDialog().findViewById(R.id.btnPositive).performClick();
        audio.findViewById(R.id.tvDownload).performClick();
        // For audio, the download's mimeType field holds the file's full address.
        assertEquals(url, startedDownload(audio).getMimeType());
        audio.findViewById(R.id.tvCourseTag).performClick();
        started(audio, CourseDetailActivity.class);
    }

    @Test
    public void pdfOpensOnlineThenDownloadedCopyOffline() throws Exception {
        Activity video = video("Algebra Basics", "Introduction to Algebra");
        click(video, R.id.rvDocuments, "Algebra introduction notes");
        Activity pdf = controller(video, PdfViewActivity.class).get();
        waitFor(() -> "Algebra introduction notes".equals(text(pdf, R.id.tvHeader)));
        String url = backend().baseUrl() + "files/pdfs/pdf-alg-1.pdf";
        // The online viewer loads a web page whose address ends with url= followed by the PDF's
        // address.
        assertTrue(shadowOf((WebView) pdf.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("url=" + url));
        pdf.findViewById(R.id.ivBookmark).performClick();
        waitFor(() -> pdf.findViewById(R.id.ivBookmark).isSelected());
        assertEquals("pdf-alg-1", store.bookmarksOf("priya@example.com").get(0).get("audioOrPdfId").getAsString());
        pdf.findViewById(R.id.ivDownload).performClick();
        DownloadedFileDetails file = startedDownload(pdf);
        assertEquals(url, file.getMimeType());

        // The download service's work: the file under pdfDir as <name>$<id>.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.nio.file.Files.copy(in, new java.io.File(pdf.getDir("pdfDir", 0), file.getFileId()).toPath());
        }
        // Clicking the same document again now opens the offline viewer instead of the web view,
        // because the file exists.
        click(video, R.id.rvDocuments, "Algebra introduction notes");
        Activity offline = controller(video, OfflinePdfViewerActivity.class).get();
        assertEquals(1, ((PDFView) offline.findViewById(R.id.pdfView)).getPageCount());
        assertTrue(offline.getTitle().toString().endsWith("1 / 1"));
        // The bookmark made online shows as selected in the offline viewer once its state loads,
        // so the next click removes it.
        waitFor(() -> offline.findViewById(R.id.ivBookmark).isSelected());
        offline.findViewById(R.id.ivBookmark).performClick();
        waitFor(() -> store.bookmarksOf("priya@example.com").isEmpty());
        offline.findViewById(R.id.ivDownload).performClick();
        // A second download of a file already on the device only shows a toast.
        assertEquals(offline.getString(R.string.alert_file_already_downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidVideoAsksGuestToSignInSendsBuyerToSubscriptionAndPlaysOnceBought() throws Exception {
        // A guest opens the paid video; the play button shows the sign-in message instead of
        // starting anything.
        Activity guestVideo = open(category(guestDashboard(), "Mathematics"), "Algebra Basics", "Solving Linear Equations");
        assertEquals(View.VISIBLE, guestVideo.findViewById(R.id.rlBuy).getVisibility());
        guestVideo.findViewById(R.id.ivPlay).performClick();
        assertEquals(guestVideo.getString(R.string.error_login_signup_proceed), AppTestSupport.dialogText(R.id.tvMessage));

        Activity video = open(mathematics(), "Algebra Basics", "Solving Linear Equations");
        assertEquals(View.VISIBLE, video.findViewById(R.id.rlBuy).getVisibility());
        // Before purchase, a signed-in buyer sees the buy block, and the audio and document block
        // is hidden.
        assertEquals(View.GONE, video.findViewById(R.id.llAudioDocuments).getVisibility());
        video.findViewById(R.id.ivPlay).performClick();
        started(video, SubscriptionActivity.class);

        buy("videoId", "vid-alg-2");
        // Reopened after buying so the screen reads the new ownership from the backend.
        Activity bought = open(mathematics(), "Algebra Basics", "Solving Linear Equations");
        assertEquals(View.GONE, bought.findViewById(R.id.rlBuy).getVisibility());
        assertEquals(View.VISIBLE, bought.findViewById(R.id.llAudioDocuments).getVisibility());
        bought.findViewById(R.id.ivPlay).performClick();
        VideoView view = controller(bought, VimeoActivity.class).get().findViewById(R.id.simpleVideoView);
        waitFor(() -> shadowOf(view).getVideoPath() != null);
        // The stream address is built on the secure base address, unlike the plain one used for
        // purchases and downloads.
        assertEquals(backend().secureBaseUrl() + "files/videos/vid-alg-2.mp4", shadowOf(view).getVideoPath());
    }

    @Test
    public void courseWithPaidFirstVideoPlaysOnlyForItsBuyers() throws Exception {
        AppStorage.saveAccessToken(store.signIn("priya@example.com"));
        // Signs in and opens the course without the queue draining done in mathematics().
        Activity course = open(category(follow(launch(), DashboardActivity.class), "Science"), "Physics: Motion", null);
        assertEquals(View.VISIBLE, course.findViewById(R.id.llBuy).getVisibility());
        course.findViewById(R.id.ivPlay).performClick();
        started(course, SubscriptionActivity.class);

        // Buying the course by courseId unlocks its first video, checked by reopening the screen.
        buy("courseId", "crs-phy");
        Activity bought = open(category(follow(launch(), DashboardActivity.class), "Science"), "Physics: Motion", null);
        assertEquals(View.GONE, bought.findViewById(R.id.llBuy).getVisibility());
        bought.findViewById(R.id.ivPlay).performClick();
        VideoView view = controller(bought, VimeoActivity.class).get().findViewById(R.id.simpleVideoView);
        waitFor(() -> shadowOf(view).getVideoPath() != null);
        assertEquals(backend().secureBaseUrl() + "files/videos/vid-phy-1.mp4", shadowOf(view).getVideoPath());
    }

    @Test
    public void downloadedVideoPlaysFromItsFileAndKeepsProgressOnTheDevice() throws Exception {
        // The app's private videoDir, where the player is expected to find downloaded videos.
        java.io.File dir = org.robolectric.RuntimeEnvironment.getApplication().getDir("videoDir", 0);
        // The record the download service keeps: id in filePath, folder in mimeType, file name in fileId.
        DownloadedFileDetails copy = new DownloadedFileDetails();
        copy.setFilePath("vid-alg-1");
        copy.setMimeType(dir.getPath());
        copy.setFileId("Introduction to Algebra$vid-alg-1.mp4");
        copy.setFileName("Introduction to Algebra");
        // A one-byte file is enough for the record to point at an existing file.
        java.nio.file.Files.write(new java.io.File(dir, copy.getFileId()).toPath(), new byte[]{1});
        // Only this record is saved, so the downloaded-videos list holds a single entry, read back
        // at index 0 below.
        AppStorage.saveDownloadedVideos(new java.util.ArrayList<>(java.util.Arrays.asList(copy)));

        Activity video = video("Algebra Basics", "Introduction to Algebra");
        video.findViewById(R.id.ivPlay).performClick();
        ActivityController<? extends Activity> player = controller(video, VimeoActivity.class);
        VideoView view = player.get().findViewById(R.id.simpleVideoView);
        // The player takes the local file, the folder in mimeType joined with the file name in
        // fileId, instead of the stream address.
        assertEquals(dir.getPath() + "/Introduction to Algebra$vid-alg-1.mp4", shadowOf(view).getVideoPath());
        // Seeking to 80000 ms of 320000 ms gives 25 percent, which pausing writes to the device
        // record.
        shadowOf(view).setDuration(320000);
        view.seekTo(80000);
        long until = System.currentTimeMillis() + 3500;
        waitFor(() -> System.currentTimeMillis() > until);
        player.pause();
        assertEquals(25.0, AppStorage.getDownloadedVideos().get(0).getPercentage(), 0);
        // Progress on a downloaded video stays on the device; the backend has no percentage for
        // this video.
        assertEquals(null, store.watchPercentage("priya@example.com", "vid-alg-1"));
    }

    @Test
    public void aVideoDownloadIsListedInMyDownloadsAndPlaysFromItsFile() {
        // a device with free space (200 MB)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 50000, 50000);
        Activity video = video("Algebra Basics", "Introduction to Algebra");
        video.findViewById(R.id.tvDownload).performClick();
        Intent[] service = new Intent[1];
        waitFor(() -> (service[0] = shadowOf(video).getNextStartedService()) != null
                && MyService.class.getName().equals(service[0].getComponent().getClassName()));
        // The started service is created and given its start command by hand (flags 0, start id 1)
        // so the download actually runs in the test.
        Robolectric.buildService(MyService.class, service[0]).create().startCommand(0, 1);
        // The service records the download both on the device and in the backend; both lists must
        // hold one entry.
        waitFor(() -> AppStorage.getDownloadedVideos().size() == 1 && store.offlineVideos().size() == 1);
        DownloadedFileDetails record = AppStorage.getDownloadedVideos().get(0);
        // The file path is rebuilt from the record, folder in mimeType and name in fileId, and
        // must point at a non-empty file.
        java.io.File copy = new java.io.File(record.getMimeType(), record.getFileId());
        assertTrue(copy.length() > 0);

        Activity downloads = profileRow(follow(launch(), DashboardActivity.class), R.id.tvMyDownloads);
        // The first page of the My Downloads screen lists videos and must show exactly one row.
        RecyclerView videos = page(downloads, 0);
        rows(videos, 1);
        AppTestSupport.click(videos, 0);
        Activity player = follow(downloads, VimeoActivity.class);
        // Playing from My Downloads uses the same local file path that the record points at.
        assertEquals(copy.getPath(), shadowOf((VideoView) player.findViewById(R.id.simpleVideoView)).getVideoPath());
    }
}
