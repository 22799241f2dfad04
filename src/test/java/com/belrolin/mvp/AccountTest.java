/*
 * Robolectric tests that drive the account screens against a backend built by freshBackend. They
 * cover library tabs, bookmarks, downloads and the download service, the app-close cleanup, push
 * messages, edit profile with phone verification, and password change. Tests sign in by storing an
 * access token before launching, so the launched app continues to the dashboard. Effects on the
 * server are read back from the Store, and local ones from AppStorage and the files in the app's
 * private directories. A finished or running download is faked by writing a file whose path the
 * assertions rebuild as new File(mimeType, fileId).
 */
package com.belrolin.mvp;

import static com.belrolin.mvp.AppTestSupport.click;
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
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.fcm.MyFirebaseInstanceIdService;
import com.belrolin.mvp.fcm.MyFirebaseMessagingService;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.changepassword.ChangePasswordActivity;
import com.belrolin.mvp.ui.coursedetail.CourseDetailActivity;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.editprofile.EditProfileActivity;
import com.belrolin.mvp.ui.onboarding.verificationsignup.VerificationSignupActivity;
import com.belrolin.mvp.ui.purchasecourses.mybookmarks.MyBookmarkActivity;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.MyDownloadsAndPurchasesActivity;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails.MyDownloadsActivity;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails.offlinepdfviewer.OfflinePdfViewerActivity;
import com.belrolin.mvp.ui.purchasecourses.mypurchases.MyPurchasesActivity;
import com.belrolin.mvp.ui.splash.SplashActivity;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;
import com.belrolin.mvp.ui.videodetail.audiopdf.PdfViewActivity;
import com.belrolin.mvp.ui.videodetail.querydownloadbookmark.DownloadStartActivity;
import com.belrolin.mvp.ui.vimeo.VimeoActivity;
import com.belrolin.mvp.util.AppCloseService;
import com.belrolin.mvp.util.MyService;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Seeds bookmarks, purchases and offline records before launch, then reads back accounts, OTPs
     * and the request log the app produced.
     */
    private Store store;

    @Before
    public void setUp() {
        // Built afresh in each setUp, so data seeded by one test is not shared through this field.
        store = freshBackend().store();
        AppTestSupport.grantStartPermissions();
        // a device with free space (200 MB)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    }

    private Activity dashboard() {
        // The token is saved before launch so the app goes on to DashboardActivity, which is the
        // activity this returns.
        AppStorage.saveAccessToken(store.signIn("priya@example.com"));
        return follow(launch(), DashboardActivity.class);
    }

    /** The profile page of the dashboard, once it shows the loaded profile. */
    private View profile(Activity dashboard) {
        dashboard.findViewById(R.id.tvProfile).performClick();
        // The array lets the lambda assign the result, since a lambda may only capture effectively
        // final locals. The wait also demands a non-empty phone text, so the fragment view comes
        // back only once the profile data is bound.
        View[] page = new View[1];
        waitFor(() -> (page[0] = ((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentById(R.id.frame_container).getView()) != null
                && text(page[0], R.id.tvPhone).length() > 0);
        return page[0];
    }

    /** The message of the app's alert dialog on screen, once one shows (not the loading dialog). */
    private static String message() {
        // Requiring R.id.tvMessage inside the latest showing dialog is what lets this wait pass an
        // alert but not the loading dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage);
    }

    private static String text(View root, int id) {
        // Casts to TextView, so id must name a TextView under root; EditText fields qualify.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the whole value at once. Because every form field used below is a TextView, one helper
     * serves all of them.
     */
    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Opens the drawer's "my account" list and taps row 0 (My Downloads) or 1 (My Bookmarks). */
    private static Activity library(Activity dashboard, int row) {
        dashboard.findViewById(R.id.tvCourses).performClick();
        click((RecyclerView) dashboard.findViewById(R.id.rvSideCategories), row);
        // Both rows open MyPurchasesActivity, so the tests tell them apart by tvHeader and by the
        // tab titles.
        return follow(dashboard, MyPurchasesActivity.class);
    }

    private static List<String> tabs(Activity library) {
        TabLayout tabs = library.findViewById(R.id.tebSubItem);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf keeps a tab without a title from throwing and records it as "null".
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    private static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call sees a start only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Keeps only what follows the last dot, since ".*\\." is greedy:
        // ".ui.videodetail.audiopdf.PdfViewActivity" becomes "PdfViewActivity". A null result
        // means no activity was started.
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void libraryScreenShowsTheTabSetOfItsItem() {
        Activity dashboard = dashboard();
        Activity downloads = library(dashboard, 0);
        assertEquals("My Downloads", text(downloads.getWindow().getDecorView(), R.id.tvHeader));
        // Downloads has a fourth tab for items still in progress, which the bookmarks set lacks.
        assertEquals(Arrays.asList("Videos", "Audios", "Documents", "Downloading"), tabs(downloads));
        Activity bookmarks = library(dashboard, 1);
        assertEquals(Arrays.asList("Videos", "Audios", "Documents"), tabs(bookmarks));
        // the profile's rows open the same screens
        assertEquals(tabs(downloads), tabs(profileRow(dashboard, R.id.tvMyDownloads)));
        Activity fromProfile = profileRow(dashboard, R.id.tvMyBookmarks);
        assertEquals("My Bookmarks", text(fromProfile.getWindow().getDecorView(), R.id.tvHeader));
        assertEquals(tabs(bookmarks), tabs(fromProfile));
        // The purchases row of the profile brings up a different three-tab set.
        assertEquals(Arrays.asList("Courses", "Videos", "Subjects"), tabs(profileRow(dashboard, R.id.tvMyPurchases)));
    }

    @Test
    public void aBookmarkedPdfOpensItsDownloadedCopy() throws Exception {
        store.addBookmark("priya@example.com", "pdf", "pdf-alg-1");
        // done=true yields a finished copy; for a pdf the fileId has no suffix.
        DownloadedFileDetails pdf = download("pdfDir", "pdf-alg-1", "Algebra introduction notes", "pdf", true);
        Activity bookmarks = profileRow(dashboard(), R.id.tvMyBookmarks);
        // Index 2 is the Documents tab, matching the tab order asserted in the first test.
        RecyclerView pdfs = page(bookmarks, 2);
        rows(pdfs, 1);
        click(pdfs, 0);
        Intent open = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(OfflinePdfViewerActivity.class.getName(), open.getComponent().getClassName());
        // The viewer gets the local path built from mimeType (the directory) and fileId, so a
        // bookmarked pdf that was already downloaded opens offline.
        assertEquals(new File(pdf.getMimeType(), pdf.getFileId()).getPath(), open.getStringExtra("EXTRA_PDF_URL"));
    }

    @Test
    public void bookmarksListWhatWasBookmarkedAndOpenEachScreen() {
        store.addBookmark("priya@example.com", "video", "vid-alg-1");
        store.addBookmark("priya@example.com", "video", "vid-geo-1");
        store.addBookmark("priya@example.com", "audio", "aud-alg-1");
        // Two video bookmarks, one audio and one pdf are seeded, which the row counts below rely
        // on.
        store.addBookmark("priya@example.com", "pdf", "pdf-alg-1");
        Activity dashboard = dashboard();
        Activity bookmarks = library(dashboard, 1);
        RecyclerView videos = page(bookmarks, 0);
        rows(videos, 2);
        click(videos, 0);
        // newest first
        Intent open = shadowOf(bookmarks).getNextStartedActivity();
        // vid-geo-1 was bookmarked after vid-alg-1, which is why it is row 0.
        assertEquals("vid-geo-1", open.getStringExtra("extra_video_id"));
        // removing the bookmark there and going back takes the video off the list
        Activity video = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        // The first wait confirms the detail screen loaded the item as bookmarked before the tap.
        // The second wait confirms the tap removed the bookmark.
        waitFor(() -> video.findViewById(R.id.tvBookmark).isSelected());
        video.findViewById(R.id.tvBookmark).performClick();
        waitFor(() -> !video.findViewById(R.id.tvBookmark).isSelected());
        video.onBackPressed();
        // The video screen was built separately, so its result code and intent are handed to the
        // bookmarks screen by hand. The list then reloads with one row.
        shadowOf(bookmarks).receiveResult(open, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        rows(videos, 1);
        RecyclerView pdfs = page(bookmarks, 2);
        rows(pdfs, 1);
        click(pdfs, 0);
        // No downloaded copy exists in this test, so the pdf opens in the online PdfViewActivity,
        // unlike the offline viewer in the test above.
        assertEquals("PdfViewActivity", started(bookmarks));

        // the older all-in-one screen
        Activity all = Robolectric.buildActivity(MyBookmarkActivity.class, new Intent(dashboard, MyBookmarkActivity.class)).setup().get();
        // This screen shows each kind in its own RecyclerView instead of tabs.
        RecyclerView audios = all.findViewById(R.id.rvAudios);
        rows(audios, 1);
        click(audios, 0);
        assertEquals("AudioActivity", started(all));
        // Only one video is left because the other bookmark was removed earlier in this test.
        rows(all.findViewById(R.id.rvVideos), 1);
    }

    /** Runs the service the app asked for, as the system does: create, then the start command. */
    private static MyService runStartedService() {
        // startCommand(0, 1) passes no flags and start id 1. The intent is the one the app queued,
        // so the service sees the extras the app put in.
        return Robolectric.buildService(MyService.class, nextService(MyService.class)).create().startCommand(0, 1).get();
    }

    /** The next start of this service the app asked for. */
    private static Intent nextService(Class<?> type) {
        Intent[] intent = new Intent[1];
        // getNextStartedService removes each intent it returns, so starts of other services met
        // while waiting are consumed and are not seen by later calls.
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && type.getName().equals(intent[0].getComponent().getClassName()));
        return intent[0];
    }

    @Test
    public void downloadServiceFetchesAFileRecordsItReportsItAndItsNotificationOpensTheDownloads() {
        Activity viewer = bookmarkedPdf();
        viewer.findViewById(R.id.ivDownload).performClick();
        // The queued intent is kept so that its file_details can later be passed to
        // DownloadStartActivity.
        Intent sent = nextService(MyService.class);
        Robolectric.buildService(MyService.class, sent).create().startCommand(0, 1);
        // The download counts as done only when both sides are updated: one pdf in AppStorage, and
        // one offline record on the server, which stores the pdf id under videoId.
        waitFor(() -> AppStorage.getDownloadedPdfs().size() == 1 && store.offlineVideos().size() == 1);
        DownloadedFileDetails pdf = AppStorage.getDownloadedPdfs().get(0);
        assertTrue(new File(pdf.getMimeType(), pdf.getFileId()).length() > 0);
        assertEquals("pdf-alg-1", store.offlineVideos().get(0).get("videoId").getAsString());
        // A finished download must also leave the in-progress list.
        assertTrue(AppStorage.getDownloadingItems().isEmpty());

        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notification id 1 is the download notice. The saved Intent of its PendingIntent is
        // launched as a tap would launch it, and leads through splash and dashboard to
        // MyDownloadsActivity.
        Intent tap = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Activity downloads = follow(follow(splash, DashboardActivity.class), MyDownloadsActivity.class);
        RecyclerView list = downloads.findViewById(R.id.rvSubItems);
        rows(list, 1);

        // the same file handed over by DownloadStartActivity, which also binds to the service
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(viewer, MyService.class), Robolectric.buildService(MyService.class).create().get().onBind(null));
        // Before this, any bind to MyService has been set up to receive the binder of a separately
        // created instance. The handed-over file_details is the one already downloaded above.
        Robolectric.buildActivity(DownloadStartActivity.class, new Intent(viewer, DownloadStartActivity.class)
                .putExtra("file_details", (DownloadedFileDetails) sent.getParcelableExtra("file_details"))).setup();
        // DownloadStartActivity queues a start of MyService. Running it with the already recorded
        // file ends in the already-downloaded toast.
        runStartedService();
        waitFor(() -> viewer.getString(R.string.alert_file_already_downloaded).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A finished or running download as MyService records it in AppStorage. */
    private static DownloadedFileDetails download(String dirName, String id, String title, String kind, boolean done) throws Exception {
        // getDir creates the private directory if it is missing, so each kind of download gets its
        // own folder.
        File dir = RuntimeEnvironment.getApplication().getDir(dirName, Context.MODE_PRIVATE);
        String suffix = "video".equals(kind) ? ".mp4" : "";
        DownloadedFileDetails d = new DownloadedFileDetails();
        d.setFileName(title);
        // Example: title "Practice sheet 1", id "pdf-alg-2", kind pdf and done=false give
        // "Practice sheet 1$pdf-alg-2". Kind video with done=true gives "Introduction to
        // Algebra$vid-alg-1.mp4".
        d.setFileId(done ? title + "$" + id + suffix : title + "$" + id);
        d.setLocalPath(suffix);
        d.setFilePath(id);
        d.setFileExtension(kind);
        // mimeType holds the directory path, so new File(getMimeType(), getFileId()) in the tests
        // points back at the file written below.
        d.setMimeType(dir.getPath());
        // Three bytes are enough for the length and existence checks.
        Files.write(new File(dir, title + "$" + id + suffix).toPath(), new byte[]{1, 2, 3});
        return d;
    }

    @Test
    public void downloadsPlayDeleteShowProgressCancelAndPurchasesOpen() throws Exception {
        // The server-side offline record is seeded too, so the wait after the delete can see it
        // removed.
        store.addOfflineVideo("priya@example.com", "vid-alg-1");
        store.addPurchase("priya@example.com", "video", "vid-alg-2");
        DownloadedFileDetails video = download("videoDir", "vid-alg-1", "Introduction to Algebra", "video", true);
        AppStorage.saveDownloadedVideos(new ArrayList<>(Arrays.asList(video)));
        DownloadedFileDetails running = download("pdfDir", "pdf-alg-2", "Practice sheet 1", "pdf", false);
        // Stored in the downloading list, this item fills the fourth tab.
        AppStorage.saveDownloadingItems(new ArrayList<>(Arrays.asList(running)));
        Activity dashboard = dashboard();
        Activity downloads = library(dashboard, 0);

        RecyclerView videos = page(downloads, 0);
        rows(videos, 1);
        click(videos, 0);
        Intent play = shadowOf(downloads).getNextStartedActivity();
        // A downloaded video plays in VimeoActivity from the Videos tab.
        assertEquals(VimeoActivity.class.getName(), play.getComponent().getClassName());
        // The long press brings up btnDelete, which is looked up from the window's root view
        // instead of from the list row.
        videos.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((View) videos.getParent()).getRootView().findViewById(R.id.btnDelete).performClick();
        assertTrue(!new File(video.getMimeType(), video.getFileId()).exists());
        assertTrue(AppStorage.getDownloadedVideos().isEmpty());
        // The local file and AppStorage entry are gone right after the click, while the server
        // record is only waited for.
        waitFor(() -> store.offlineVideos().isEmpty());

        RecyclerView downloading = page(downloads, 3);
        rows(downloading, 1);
        // Progress arrives as a local broadcast keyed by the id passed to download. The value 40
        // must then appear on that row's ProgressBar.
        LocalBroadcastManager.getInstance(downloads).sendBroadcast(new Intent("UPDATE_PROGRESS")
                .putExtra("service_file_id", "pdf-alg-2").putExtra("download_progress", 40));
        waitFor(() -> ((ProgressBar) downloading.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.pbDownloadingPercentage)).getProgress() == 40);
        downloading.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivClose).performClick();
        // Closing the row queues a MyService start carrying cancelCurrent=true, and the partial
        // file is deleted.
        assertTrue(nextService(MyService.class).getBooleanExtra("cancelCurrent", false));
        assertTrue(!new File(running.getMimeType(), running.getFileId()).exists());

        // item_name picks which menu this screen shows.
        Activity menu = Robolectric.buildActivity(MyDownloadsAndPurchasesActivity.class,
                new Intent(dashboard, MyDownloadsAndPurchasesActivity.class).putExtra("item_name", "My Purchases")).setup().get();
        // Row 1 leads to a list holding the one seeded purchase, vid-alg-2, whose tap opens its
        // detail screen.
        click(menu.findViewById(R.id.rvSubItems), 1);
        Activity purchases = follow(menu, MyDownloadsActivity.class);
        RecyclerView bought = purchases.findViewById(R.id.rvSubItems);
        rows(bought, 1);
        click(bought, 0);
        follow(purchases, VideoDetailActivity.class);
    }

    @Test
    public void closingTheAppDeletesPartialDownloads() throws Exception {
        DownloadedFileDetails running = download("audioDir", "aud-alg-1", "Algebra introduction (audio)", "audio", false);
        AppStorage.saveDownloadingItems(new ArrayList<>(Arrays.asList(running)));
        // Launching the dashboard is what queues the AppCloseService start that is fetched next.
        dashboard();
        ServiceController<AppCloseService> close = Robolectric.buildService(AppCloseService.class, nextService(AppCloseService.class))
                .create().startCommand(0, 1);
        // onTaskRemoved is the callback the system makes when the app's task is swiped away. Here
        // it must delete in-progress files, clear the downloading list and stop the service
        // itself.
        close.get().onTaskRemoved(new Intent());
        assertTrue(!new File(running.getMimeType(), running.getFileId()).exists());
        assertTrue(AppStorage.getDownloadingItems().isEmpty());
        assertTrue(shadowOf(close.get()).isStoppedBySelf());
    }

    private static void push(String type, String info, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("notificationType", type);
        data.put("info", info);
        data.put("messageToDisplay", message);
        // Delivers a data-only message straight to a newly created messaging service, the way the
        // platform would on arrival.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
    }

    @Test
    public void pushMessagesShowInFrontOrWaitBehindANotification() {
        // in the background: stored, and a notification that opens the app, which then shows it
        push("UNWATCHED_REMINDER", "\"vid-alg-1\"", "You have not finished Introduction to Algebra");
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notification id 0 holds the push, and its saved Intent is the one a tap would launch.
        Intent tap = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // Signing in only now, after the push was stored, shows that the pending message waits
        // until the app is opened.
        AppStorage.saveAccessToken(store.signIn("priya@example.com"));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, tap).setup();
        Activity dashboard = follow(splash.get(), DashboardActivity.class);
        // The splash is paused and stopped as it would be once the dashboard covers it, before the
        // stored message is looked for.
        splash.pause().stop();
        assertEquals("You have not finished Introduction to Algebra", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Intent video = shadowOf(dashboard).getNextStartedActivity();
        // The started intent's first extra is read whatever its key is named.
        assertEquals("vid-alg-1", video.getStringExtra(video.getExtras().keySet().iterator().next()));
        // Once shown, the stored push data is cleared.
        assertEquals(null, AppStorage.getPushData());

        // in front: straight to the screen on top
        push("NEW_VIDEO_COURSE", "crs-alg", "A new course is out");
        assertEquals("A new course is out", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // With the app in front no notification is involved: the dialog shows at once and its
        // positive button opens CourseDetailActivity from the dashboard.
        assertEquals(CourseDetailActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        push("DELETE_USER", "", "Your account has been deleted");
        assertEquals("Your account has been deleted", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        follow(dashboard, SplashActivity.class);
        // DELETE_USER signs the user out: the dashboard hands over to SplashActivity and the token
        // becomes empty.
        assertEquals("", AppStorage.getAccessToken());

        // a new token is stored
        AppStorage.saveDeviceToken("old-token");
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        // onTokenRefresh overwrites the previously saved "old-token" with the current instance
        // token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppStorage.getDeviceToken());
    }

    /** The viewer of a bookmarked PDF, opened from the dashboard's bookmarks once it has loaded. */
    private Activity bookmarkedPdf() {
        store.addBookmark("priya@example.com", "pdf", "pdf-alg-1");
        Activity bookmarks = library(dashboard(), 1);
        RecyclerView pdfs = page(bookmarks, 2);
        rows(pdfs, 1);
        click(pdfs, 0);
        Activity viewer = follow(bookmarks, PdfViewActivity.class);
        // Waiting for the header title ensures the pdf details loaded before the caller taps
        // download.
        waitFor(() -> text(viewer.getWindow().getDecorView(), R.id.tvHeader).equals("Algebra introduction notes"));
        return viewer;
    }

    @Test
    public void downloadsStopAtTheCountAndFreeSpaceLimits() throws Exception {
        Activity viewer = bookmarkedPdf();
        File pdfDir = viewer.getDir("pdfDir", Context.MODE_PRIVATE);
        // Fifteen existing files in pdfDir reach the count limit, so the next download is refused
        // with the limit alert.
        for (int i = 0; i < 15; i++) {
            Files.write(new File(pdfDir, "doc" + i).toPath(), new byte[]{1});
        }
        viewer.findViewById(R.id.ivDownload).performClick();
        assertEquals(viewer.getString(R.string.msg_you_can_not_download_more_than_15_pdf), message());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();

        // Emptying the directory passes the count check, so the next attempt reaches the
        // free-space check.
        for (File f : pdfDir.listFiles()) {
            f.delete();
        }
        // 100 blocks in total, with 0 free and 0 available, so free space reads as 0 bytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
        viewer.findViewById(R.id.ivDownload).performClick();
        // This refusal comes from the started service, which reports it as a toast.
        runStartedService();
        waitFor(() -> viewer.getString(R.string.error_download_low_memory).equals(ShadowToast.getTextOfLatestToast()));
        // Neither a file nor an AppStorage record is left behind.
        assertEquals(0, pdfDir.listFiles().length);
        assertTrue(AppStorage.getDownloadedPdfs().isEmpty());
    }

    @Test
    public void editProfileShowsTheFieldRulesAndTheServersAnswer() {
        Activity dashboard = dashboard();
        profile(dashboard).findViewById(R.id.tvEditProfile).performClick();
        Activity edit = follow(dashboard, EditProfileActivity.class);
        // Each row gives a field id name, an invalid value, and the name of the error string
        // expected on that field. The names are resolved at run time with getIdentifier.
        String[][] cases = {
                {"etName", "Priya 2", "error_valid_name"},
                {"etEmail", "priya@", "error_invalid_email"},
                {"etPhone", "98765", "error_valid_phone"},
                {"etLocation", " ", "error_invalid_addresss"}};
        for (String[] c : cases) {
            int field = edit.getResources().getIdentifier(c[0], "id", edit.getPackageName());
            String before = text(edit.getWindow().getDecorView(), field);
            type(edit, field, c[1]);
            edit.findViewById(R.id.btnSave).performClick();
            assertEquals(edit.getString(edit.getResources().getIdentifier(c[2], "string", edit.getPackageName())),
                    String.valueOf(((TextView) edit.findViewById(field)).getError()));
            // The previous value is restored, so each save has only one invalid field.
            type(edit, field, before);
        }
        type(edit, R.id.etPhone, "9123456780");
        edit.findViewById(R.id.btnSave).performClick();
        // A number already registered is rejected by the server, and the stored mobile keeps its
        // old value.
        assertEquals("This mobile number is already registered", message());
        assertEquals("9876543210", store.account("priya@example.com").get("mobile").getAsString());
    }

    @Test
    public void changePasswordChecksItsFieldsBeforeSending() {
        // socialAccounts is removed from the stored account before the screen opens, as in the
        // other password test.
        store.account("priya@example.com").remove("socialAccounts");
        Activity dashboard = dashboard();
        profile(dashboard).findViewById(R.id.tvChangePassword).performClick();
        Activity change = follow(dashboard, ChangePasswordActivity.class);
        // Columns: old, new and confirm values, then the field expected to carry the error, then
        // the error string name.
        String[][] cases = {
                {"short", "Priya@456", "Priya@456", "etPassword", "error_invalid_password"},
                {"Priya@123", "Priya@123", "Priya@123", "etNewPassword", "error_same_old_new_password"},
                {"Priya@123", "Priya@456", "Priya@789", "etConfirmPassword", "error_password_mismatch"}};
        // All three fields are retyped for each case, so the cases do not depend on each other.
        for (String[] c : cases) {
            type(change, R.id.etPassword, c[0]);
            type(change, R.id.etNewPassword, c[1]);
            type(change, R.id.etConfirmPassword, c[2]);
            change.findViewById(R.id.btnSave).performClick();
            int field = change.getResources().getIdentifier(c[3], "id", change.getPackageName());
            assertEquals(change.getString(change.getResources().getIdentifier(c[4], "string", change.getPackageName())),
                    String.valueOf(((TextView) change.findViewById(field)).getError()));
        }
    }

    @Test
    public void editProfileSavesNamePhotoAndPlaceThenVerifiesAChangedPhone() throws Exception {
        Activity dashboard = dashboard();
        profile(dashboard).findViewById(R.id.tvEditProfile).performClick();
        Activity edit = follow(dashboard, EditProfileActivity.class);
        assertEquals("priya@example.com", text(edit.getWindow().getDecorView(), R.id.etEmail));

        // photo: the picker's chooser answers with an image file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // With CAMERA granted, the tap starts a chooser. Answering it with a file URI plays the
        // part of picking a photo.
        edit.findViewById(R.id.ivAddPic).performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // place search
        edit.findViewById(R.id.etLocation).performClick();
        Intent search = shadowOf(edit).getNextStartedActivity();
        // The place search uses the PlaceAutocomplete pick action, and its result carries address,
        // latitude and longitude extras.
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, search.getAction());
        shadowOf(edit).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "Connaught Place, New Delhi")
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, 28.6315).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, 77.2167));
        // Waits until the backend log shows the photo upload and the loading dialog has closed.
        waitFor(() -> store.log().stream().anyMatch(l -> l.contains("upload ")) && !ShadowDialog.getLatestDialog().isShowing());

        type(edit, R.id.etName, "Priya Kapoor");
        type(edit, R.id.etPhone, "9000000001");
        edit.findViewById(R.id.btnSave).performClick();
        // Changing the phone makes save go to VerificationSignupActivity. By then the name, place
        // and photo are already stored on the server, but the phone is not yet verified.
        Activity verify = follow(edit, VerificationSignupActivity.class);
        // The second word of the typed name lands in lastName.
        assertEquals("Kapoor", store.account("priya@example.com").get("lastName").getAsString());
        assertEquals("Connaught Place, New Delhi", store.account("priya@example.com").get("address").getAsString());
        assertTrue(store.account("priya@example.com").getAsJsonObject("image").get("original").getAsString().contains("/files/uploads/"));
        assertEquals(false, store.account("priya@example.com").get("isPhoneVerified").getAsBoolean());

        String otp = store.lastOtp("9000000001");
        int[] fields = {R.id.etOtp1, R.id.etOtp2, R.id.etOtp3, R.id.etOtp4};
        // lastOtp gives the code the backend issued for the new number, and its first four
        // characters go into the four boxes, one each.
        for (int i = 0; i < 4; i++) {
            type(verify, fields[i], otp.substring(i, i + 1));
        }
        verify.findViewById(R.id.btnSubmit).performClick();
        waitFor(verify::isFinishing);
        // The verification result reaches the edit screen, which finishes. Its own result then
        // goes to the dashboard.
        shadowOf(edit).receiveResult(verify.getIntent(), shadowOf(verify).getResultCode(), null);
        assertTrue(edit.isFinishing());
        shadowOf(dashboard).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        View page = ((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        // The dashboard's profile page reloads after the result and shows the new number with a
        // +91 prefix.
        waitFor(() -> text(page, R.id.tvPhone).equals("+91 9000000001"));
        assertEquals("Connaught Place, New Delhi", text(page, R.id.tvAddress));
    }

    @Test
    public void changePasswordSignsOutAndTheNewPasswordSignsIn() throws IOException {
        store.account("priya@example.com").remove("socialAccounts");
        Activity dashboard = dashboard();
        profile(dashboard).findViewById(R.id.tvChangePassword).performClick();
        Activity change = follow(dashboard, ChangePasswordActivity.class);

        type(change, R.id.etPassword, "Wrong@123");
        type(change, R.id.etNewPassword, "Priya@456");
        type(change, R.id.etConfirmPassword, "Priya@456");
        change.findViewById(R.id.btnSave).performClick();
        // A wrong old password is rejected by the server after the fields pass the local checks.
        assertEquals("The old password is incorrect", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();

        type(change, R.id.etPassword, "Priya@123");
        change.findViewById(R.id.btnSave).performClick();
        assertEquals("Password changed successfully", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        follow(change, SplashActivity.class);
        // A successful change signs out: the app returns to SplashActivity with an empty token.
        assertEquals("", AppStorage.getAccessToken());
        // The old password now fails with 400, and the new one succeeds with 200.
        assertEquals(400, signIn("Priya@123"));
        assertEquals(200, signIn("Priya@456"));
    }

    /** The stand-in's answer to a sign-in of priya with this password (HTTP status). */
    private static int signIn(String password) throws IOException {
        // setDoOutput makes this a POST to user/login under the api.base.url system property.
        // getResponseCode returns 4xx statuses without throwing.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + "user/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // URLEncoder turns characters such as '@' into %XX form for the form body.
        c.getOutputStream().write(("email=priya%40example.com&password=" + URLEncoder.encode(password, "UTF-8")).getBytes());
        return c.getResponseCode();
    }
}
