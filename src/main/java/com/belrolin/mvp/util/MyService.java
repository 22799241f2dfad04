/*
 * Downloads files in the background, one DownloadTask per start intent. From the intent's
 * DownloadedFileDetails it picks a private directory, extension and notification tab for the
 * category, records the item in storage as downloading, and starts a task that streams the address
 * into a file while updating a progress notification and sending local broadcasts. Static lists
 * shared by every instance act as a queue: pendingFileIds, downloadTasks and notificationManagers
 * grow per download, completion and cancelCurrent take their head as the item concerned, and most
 * changes happen under a lock on the class. On success the task moves the record into its
 * category's downloaded list and reports it to the API.
 */
package com.belrolin.mvp.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrolin.mvp.R;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiCallback;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.ApiService;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Retrofit;

public class MyService extends IntentService
{
    /**
     * Handed out by onBind so a bound client can reach this instance through getService.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Static, so shared by every instance and kept after the service is destroyed; these lists are
     * appended in start order and index 0 stands for the current download.
     */
    private static ArrayList<DownloadTask> downloadTasks=new ArrayList<>();
    /**
     * The file path of each queued item, parallel to downloadTasks; it is the key of the
     * downloading record and the id sent in progress and refresh broadcasts.
     */
    private static ArrayList<String> pendingFileIds=new ArrayList<>();
    /**
     * One manager per task that set up a notification; AppCloseService also cancels notification 1
     * through these.
     */
    private static ArrayList<NotificationManager> notificationManagers=new ArrayList<>();
    /**
     * Number shown in the notification sub text, raised on each success and reset to 0 whenever
     * onPostExecute finds the queue empty afterwards.
     */
    private static int completedCount=0;
    /**
     * Ids from cancelRandom intents; a task whose first argument, its file path, matches one
     * removes itself before connecting.
     */
    private static ArrayList<String> cancelledIds=new ArrayList<>();
    /**
     * Assigned in each task's onPreExecute, so these hold the notification of the most recently
     * set up task, which later progress and completion updates use.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private DownloadTask currentTask;
    private String fileBaseName;
    private String downloadUrl;
    private String shortTitle;
    private String thumbnailUrl;
    private String fileCategory;
    private String fileDirectory;
    private String categoryLabel;
    private String displayName;
    private Context appContext;
    private String directoryName;
    private String extension;
    /**
     * Outcome read after the transfer: -1 finished, 2 not enough free space, 3 file already
     * present, 0 server error or exception.
     */
    private int downloadStatus = 0;
    private int fileLength;
    private int fileType;
    /**
     * System.nanoTime of the last posted progress update, used for throttling.
     */
    private long lastProgressTime=0;
    private boolean cancelled;
    private int startId;

    /**
     * Removes the first downloaded-audio record whose file path equals the queue head and saves
     * the list; with an empty queue or no match nothing is saved.
     */
    private void removeAudioRecord() {
        ArrayList<DownloadedFileDetails> downloadedAudios = AppStorage.getDownloadedAudios();
        for(int i=0;i<downloadedAudios.size();i++){
            if(pendingFileIds.size()!=0&&pendingFileIds.get(0).equals(downloadedAudios.get(i).getFilePath())){
                downloadedAudios.remove(i);
                AppStorage.saveDownloadedAudios(downloadedAudios);
                break;
            }
        }
    }
    /**
     * Removes the category's finished record for the queue head, then deletes fileId + localPath
     * inside the private directory, e.g. abc + .mp4 in videoDir; an unknown directory name only
     * skips the record step.
     */
    private void deleteDownloadedFile(String directoryName,String fileId,String localPath) {
        switch (directoryName){
            case "videoDir":
                removeVideoRecord();
                break;
            case "audioDir":
                removeAudioRecord();
                break;
            case "pdfDir":
                removePdfRecord();
                break;
        }
        File directory = appContext.getDir(directoryName, Context.MODE_PRIVATE);
        File file = new File(directory, fileId + localPath);
        if(file.exists()){
            file.delete();
        }
    }

    private void removePdfRecord() {
        ArrayList<DownloadedFileDetails> downloadedPdfs = AppStorage.getDownloadedPdfs();
        for(int i=0;i<downloadedPdfs.size();i++){
            if(pendingFileIds.size()!=0&&pendingFileIds.get(0).equals(downloadedPdfs.get(i).getFilePath())){
                downloadedPdfs.remove(i);
                AppStorage.saveDownloadedPdfs(downloadedPdfs);
                break;
            }
        }
    }
    /**
     * Like the audio and pdf variants, but a match also asks the API to drop the offline video,
     * using the head's path as the video id.
     */
    private void removeVideoRecord() {
        ArrayList<DownloadedFileDetails> downloadedVideos = AppStorage.getDownloadedVideos();
        for(int i=0;i<downloadedVideos.size();i++){
            if(pendingFileIds.size()!=0) {
                if (pendingFileIds.get(0).equals(downloadedVideos.get(i).getFilePath())) {
                    downloadedVideos.remove(i);
                    AppStorage.saveDownloadedVideos(downloadedVideos);
                    reportVideoView(pendingFileIds.get(0));
                    break;
                }
            }
        }
    }

    /**
     * Posts the video id, the stored user's id (null when no user is stored) and the name with the
     * stored access token; success and both failure callbacks do nothing, so a failed report
     * changes nothing locally.
     */
    private void reportVideoDownload(String id, String fileName){
        LoginResponse loginResponse=AppStorage.getUserData();
        String userId = null;
        if(loginResponse!=null) {
            userId = loginResponse.getId();
        }
        RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
        paramsBuilder.add("videoId",id);
        paramsBuilder.add("userId", userId);
        paramsBuilder.add("videoname", fileName);
        RequestParams requestParams = paramsBuilder.build();
        ApiService apiService =createApiService(RetrofitClient.getApiRetrofit());
        apiService.saveOfflineVideo(AppStorage.getAccessToken(),"en",requestParams.getParams()).enqueue(new ApiCallback<ApiResponse>(RetrofitClient.getApiRetrofit()) {
            @Override
            public void onSuccess(ApiResponse model) {
            }

            @Override
            public void onApiError(ApiError error) {
            }

            @Override
            public void onNetworkError(Throwable t) {
            }
        });
    }

    /**
     * Sends the deletion request with the user under the key userID; as in reportVideoDownload,
     * every response is ignored.
     */
    private void reportVideoView(String fileName){
        LoginResponse loginResponse=AppStorage.getUserData();
        String userId = null;
        if(loginResponse!=null) {
            userId = loginResponse.getId();
        }
        RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
        paramsBuilder.add("videoId", fileName);
        paramsBuilder.add("userID", userId);
        RequestParams requestParams = paramsBuilder.build();
        ApiService apiService =createApiService(RetrofitClient.getApiRetrofit());
        apiService.deleteOfflineVideo(AppStorage.getAccessToken(),"en",requestParams.getParams()).enqueue(new ApiCallback<ApiResponse>(RetrofitClient.getApiRetrofit()) {
            @Override
            public void onSuccess(ApiResponse model) {
            }

            @Override
            public void onApiError(ApiError error) {
            }

            @Override
            public void onNetworkError(Throwable t) {
            }
        });
    }

    /**
     * Free bytes on the data partition as block size times available blocks, e.g. 4,096 × 250,000
     * = 1,024,000,000.
     */
    public static long getFreeStorageBytes() {
        StatFs stat = new StatFs( Environment.getDataDirectory().getPath());
        long bytesAvailable = (long) stat.getBlockSizeLong()
                * (long) stat.getAvailableBlocksLong();
        return bytesAvailable;
    }

    /**
     * Returns the live static list, so callers share its entries with the service.
     */
    public static ArrayList<NotificationManager> getNotificationManagers() {
        return notificationManagers;
    }

    public MyService() {
        // The name labels the IntentService worker thread.
        super("MyService");
    }

    public ApiService createApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    /**
     * Local binding only: the client gets this service object directly.
     */
    public class LocalBinder extends Binder {
        public MyService getService() {
            return MyService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService passes intents here one at a time on its worker thread; a start intent
        // only queues an AsyncTask and returns, so the transfer itself runs on the AsyncTask's
        // background thread.
        if(intent!=null) {
            boolean cancelCurrent = intent.getBooleanExtra("cancelCurrent",false);
            // Cancels the queue head: its id, task and notification manager are removed together
            // so the three lists stay aligned, then its downloading record is deleted and the list
            // screen is refreshed.
            if(cancelCurrent){
                synchronized (MyService.class) {
                    // With nothing queued there is no head to cancel.
                    if(downloadTasks==null||downloadTasks.size()==0){
                        return;
                    }
                    String fileId = pendingFileIds.get(0);
                    pendingFileIds.remove(0);
                    downloadTasks.get(0).cancel(true);
                    notificationManagers.get(0).cancel(1);
                    notificationManagers.remove(0);
                    downloadTasks.remove(0);
                    removeRecordById(fileId);
                    broadcastFileEvent(fileId,"","REFRESH_DOWNLOADING_ITEM");
                }
                return;
            }
            boolean cancelRandom=intent.getBooleanExtra("cancelRandom",false);
            // Already handled in onStartCommand, which stored the id for the task to find.
            if(cancelRandom){
                return;
            }
            appContext = this;
            DownloadedFileDetails downloadedFileDetails = intent.getParcelableExtra("file_details");
            fileBaseName = downloadedFileDetails.getFileId();
            fileCategory = downloadedFileDetails.getFileExtension();
            fileDirectory = downloadedFileDetails.getMimeType();
            thumbnailUrl = downloadedFileDetails.getFileUrl();
            displayName = downloadedFileDetails.getFileName();

            // A title over 35 characters becomes its first 34 plus "...", so a 50-character name
            // is shown as 37 characters.
            if(displayName!=null&&displayName.length()>35) {
                shortTitle = displayName.substring(0, 34).concat("...");
            }else{
                shortTitle=displayName;
            }
            downloadUrl = downloadedFileDetails.getFilePath();
            synchronized (MyService.class) {
                pendingFileIds.add(downloadUrl);
            }
            // The version field carries the file size; it travels to the task as a string and is
            // parsed back there.
            fileLength = downloadedFileDetails.getVersion();
            // Must come before the task is created, since the task copies fileType into its tab
            // position on construction, and before execute, which passes directoryName, extension
            // and categoryLabel.
            configureFileType();
            currentTask =new DownloadTask();
            synchronized (MyService.class) {
                downloadTasks.add(currentTask);
                // doInBackground reads these by index, 0 the file path through 11 the category
                // label, so the order must not change; extension is passed at both 3 and 9.
                currentTask.execute(downloadUrl,directoryName,displayName,extension,fileBaseName,shortTitle,fileCategory,String.valueOf(fileLength),fileDirectory,extension,thumbnailUrl,categoryLabel);
            }
            // The downloading record stores the directory path, base name and extension that
            // AppCloseService later uses to find the partial file.
            saveDownloadRecord();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued for onHandleIntent, so a
        // cancelRandom id is stored at once even while the worker thread is busy.
        if(intent!=null) {
            boolean cancelRandom=intent.getBooleanExtra("cancelRandom",false);
            if(cancelRandom){
                synchronized (MyService.class) {
                    cancelledIds.add(intent.getStringExtra("fileId"));
                }
            }
        }
        super.onStartCommand(intent, flags, startId);
        // Asks the system to restart the service after it is killed; a restart delivers a null
        // intent, which onHandleIntent ignores.
        return START_STICKY;
    }

    /**
     * Removes the first downloading record with this file path and saves; nothing is saved when
     * none matches.
     */
    private void removeRecordById(String filePathToRemove) {
        ArrayList<DownloadedFileDetails> downloadingItems = AppStorage.getDownloadingItems();
        for(int i=0;i<downloadingItems.size();i++){
            if(downloadingItems.get(i).getFilePath().equals(filePathToRemove)){
                downloadingItems.remove(i);
                AppStorage.saveDownloadingItems(downloadingItems);
                break;
            }
        }
    }

    /**
     * Posted to the main looper so the local broadcast goes out from the main thread whatever
     * thread calls this; receivers read service_file_id and service_file_name.
     */
    private void broadcastFileEvent(String fileId,String fileName,String action){
        Handler handler=new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(action);
                intent.putExtra("service_file_id",fileId);
                intent.putExtra("service_file_name",fileName);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

    /**
     * Only video gets a file extension; any category besides video and audio is treated as a
     * document, tab 2 in pdfDir.
     */
    private void configureFileType() {
        switch (fileCategory) {
            case "video":
                directoryName = "videoDir";
                fileType = 0;
                extension = ".mp4";
                categoryLabel=getString(R.string.videos);
                break;
            case "audio":
                directoryName = "audioDir";
                fileType = 1;
                extension = "";
                categoryLabel=getString(R.string.text_audios);
                break;
            default:
                directoryName = "pdfDir";
                fileType = 2;
                extension = "";
                categoryLabel=getString(R.string.text_documents);
        }
    }

    /**
     * Several fields hold other data here: checksum keeps the directory name, mime type its full
     * path, local path the extension and file id the base name.
     */
    private void saveDownloadRecord() {
        ArrayList<DownloadedFileDetails> downloadingItems = AppStorage.getDownloadingItems();
        DownloadedFileDetails downloadedFileDetailsDownloading = new DownloadedFileDetails();
        downloadedFileDetailsDownloading.setFileName(displayName.concat(extension));
        downloadedFileDetailsDownloading.setFilePath(downloadUrl);
        downloadedFileDetailsDownloading.setFileExtension(fileCategory);
        downloadedFileDetailsDownloading.setFileId(fileBaseName);
        downloadedFileDetailsDownloading.setLocalPath(extension);
        downloadedFileDetailsDownloading.setChecksum(directoryName);
        File dir = appContext.getDir(directoryName, Context.MODE_PRIVATE);
        downloadedFileDetailsDownloading.setMimeType(dir.getPath());
        downloadingItems.add(downloadedFileDetailsDownloading);
        AppStorage.saveDownloadingItems(downloadingItems);
    }

    /**
     * Downloads one queued file; doInBackground runs off the main thread and onProgressUpdate and
     * onPostExecute on it, all sharing the service's status, notification and queue fields.
     */
    class DownloadTask extends AsyncTask<String,Integer,String> {
        private String title,fileName,fileExtension,fileType,directoryName;
        private String fileId,url,thumbnail,itemName;
        private int fileSize;
        // The tab of the finished notification, taken from the service when the task is created.
        private final int subItemPosition = MyService.this.fileType;
        @Override
        protected String doInBackground(String... strings) {
            // Index 0 is the file path, which serves as the id matched against cancelledIds; the
            // address actually fetched is index 8, filled from the incoming details' mime type,
            // and fileName is the base name.
            fileId=strings[0];
            directoryName=strings[1];
            title=strings[2];
            fileExtension=strings[3];
            fileName=strings[4];
            String shortTitle=strings[5];
            fileType=strings[6];
            fileSize=Integer.valueOf(strings[7]);
            url = strings[8];
            fileExtension = strings[9];
            thumbnail=strings[10];
            itemName=strings[11];

            // The check runs once, before connecting; an id added later has no effect on a
            // transfer already under way.
            synchronized (MyService.class) {
                if(downloadTasks!=null&&downloadTasks.size()!=0){
                    for(int j=0;j<cancelledIds.size();j++){
                        if(cancelledIds.get(j).equals(fileId)){
                            // Cancels this task's own entry in the queues. The task returns before
                            // connecting, and onPostExecute is not called.
                            int index = downloadTasks.indexOf(this);
                            String cancelledFileId = pendingFileIds.get(index);
                            pendingFileIds.remove(index);
                            cancelledIds.remove(j);
                            downloadTasks.get(index).cancel(true);
                            notificationManagers.get(0).cancel(1);
                            notificationManagers.remove(0);
                            downloadTasks.remove(index);
                            removeRecordById(cancelledFileId);
                            broadcastFileEvent(cancelledFileId,"","REFRESH_DOWNLOADING_ITEM");
                            cancelled=true;
                            cancel(true);
                            return null;
                        }
                    }
                }
            }
            HttpURLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            int count;
            try {
                URL fileUrl = new URL(url);
                connection = (HttpURLConnection) fileUrl.openConnection();
                connection.connect();
                connection.setInstanceFollowRedirects(true);
                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    downloadStatus=0;
                    closeQuietly(connection, input, output);
                    return "Server HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // getContentLength returns -1 when the length is unknown; free space is never
                // negative, so the space check then passes and no progress is published.
                int contentLength = connection.getContentLength();
                long freeStorage = getFreeStorageBytes();
                if(freeStorage<=contentLength)
                {
                    downloadStatus=2;
                    closeQuietly(connection, input, output);
                    return "Low memmory";
                }
                input = connection.getInputStream();
                long total = 0;
                byte data[] = new byte[4096];
                File dir = appContext.getDir(directoryName, Context.MODE_PRIVATE);
                // The target is the base name plus extension in the category's private directory,
                // e.g. abc.mp4 in videoDir.
                File file = new File(dir, fileName + fileExtension);
                // An existing file is left as it is, and status 3 suppresses the final
                // notification.
                if (file.exists()){
                    downloadStatus=3;
                    closeQuietly(connection, input, output);
                    return "File already Downloaded";
                }
                boolean created = file.createNewFile();
                AppLogger.logError("file created",""+created);
                output = new FileOutputStream(file);
                while ((count = input.read(data)) != -1) {
                    // Set once cancel(true) is called on this task; the partial file is deleted
                    // before returning.
                    if (isCancelled()) {
                        closeQuietly(connection, input, output);
                        file.delete();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (contentLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / contentLength));
                    output.write(data, 0, count);
                }
                // Set only after the whole body has been read. A server error or an exception
                // resets it to 0.
                downloadStatus=-1;
            } catch (Exception e) {
                downloadStatus=0;
                closeQuietly(connection, input, output);
                return e.getMessage();
            }
            closeQuietly(connection, input, output);
            return null;
        }

        /**
         * Drops the queue head and its downloading record, and tells the downloading list.
         */
        private void dropQueueHead() {
            // Only called from onPostExecute while it holds the class lock.
            String filePath = pendingFileIds.get(0);
            pendingFileIds.remove(0);
            downloadTasks.remove(0);
            removeRecordById(filePath);
            broadcastFileEvent(filePath,"","REFRESH_DOWNLOADING_ITEM");
        }

        /**
         * Closes output then input, ignoring close errors, then disconnects; any argument may be
         * null.
         */
        private void closeQuietly(HttpURLConnection connection, InputStream input, OutputStream output) {
            try {
                if (output != null)
                    output.close();
            } catch (IOException ignored) {
            }
            try {
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }

        private void updateProgressNotification(int progress) {
            // Limits notification and broadcast updates to one per half second (500,000,000 ns),
            // so fast reads do not flood the notification manager.
            if(System.nanoTime()-lastProgressTime>500000000){
                if(System.nanoTime()-lastProgressTime>100000000) {
                    lastProgressTime=System.nanoTime();
                    PendingIntent contentIntent = createProgressIntent(progress);
                    Intent progressBroadcast = new Intent();
                    progressBroadcast.setAction("UPDATE_PROGRESS");
                    synchronized (MyService.class) {
                        // Progress is reported under the queue head's id.
                        progressBroadcast.putExtra("service_file_id",pendingFileIds.get(0));
                    }
                    progressBroadcast.putExtra("download_progress", progress);
                    // Only progress under 99 is broadcast; completion reaches listeners as
                    // DOWNLOAD_COMPLETE from onPostExecute.
                    if(progress<99) {
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(progressBroadcast);
                    }
                    if (progress >= 99) {
                        notificationBuilder.setAutoCancel(true);
                    }
                    notificationBuilder.setContentIntent(contentIntent);
                    // With 2 finished files, for example, the sub text reads "2 " followed by the
                    // downloaded-files text.
                    notificationBuilder.setSubText(String.valueOf(completedCount).concat(" ").concat(appContext.getString(R.string.text_file_downloaded)));
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentText(progress + "%");
                    notificationBuilder.setChannelId("default_01");

                    // publishing the progress....
                    Notification notification = notificationBuilder.build();
                    notificationManager.notify(1, notification);
                }
            }
        }

        private PendingIntent createProgressIntent(int progress) {
            int position;
            String subItemName;
            // Below 100 the tap opens the downloading list (position 3). At 100 it opens the
            // task's category, 0, 1 or 2.
            if(progress<=99) {
                subItemName = getString(R.string.text_downloading_item);
                position=3;
            }else{
                position = subItemPosition;
                subItemName=itemName;
            }

            Intent progressIntent = new Intent(getApplicationContext(), SplashActivity.class).putExtra("from_download_notification", true).putExtra("item_name", "My Downloads")
                    .putExtra("sub_item_position", position).putExtra("sub_item_name", subItemName).putExtra("start_id",startId).putExtra("progress",progress);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every task share one PendingIntent,
            // whose extras are replaced by the latest call.
            return PendingIntent.getActivity(getApplicationContext(), 0, progressIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        }

        /**
         * Called on the main thread when doInBackground returns without cancellation; a cancelled
         * task gets onCancelled instead, so the cancel paths clean up the queue themselves.
         */
        @Override
        protected void onPostExecute(String s) {
            synchronized (MyService.class) {
            // Success treats the queue head as this task's entry: the count rises, the record
            // moves from the downloading list to the category's list, listeners get the path and
            // title, and the download is reported.
            if(downloadStatus==-1){
                completedCount = completedCount + 1;
                notificationBuilder.setSubText(String.valueOf(completedCount).concat(" ").concat(appContext.getString(R.string.text_file_downloaded)));
                notificationBuilder.setContentIntent(createProgressIntent(100));
                notificationBuilder.setContentText(appContext.getString(R.string.alert_download_completed));
                String filePath = pendingFileIds.get(0);
                String name = title;
                pendingFileIds.remove(0);
                downloadTasks.remove(0);
                saveCompletedFile();
                removeRecordById(filePath);
                broadcastFileEvent(filePath,name,"DOWNLOAD_COMPLETE");
                reportVideoDownload(filePath,name);
                // The notification auto-cancels and the count resets only once nothing is left
                // queued.
                if(downloadTasks.isEmpty()){
                    notificationBuilder.setAutoCancel(true);
                    completedCount=0;
               }
                Toast.makeText(appContext,R.string.download_complete, Toast.LENGTH_LONG).show();
            }else if(downloadStatus==2){
                // Runs before dropQueueHead because its record removal matches against the queue
                // head.
                deleteDownloadedFile(directoryName,fileName,fileExtension);
                dropQueueHead();
                notificationBuilder.setContentText(appContext.getString(R.string.alert_download_failed_due_to_low_memory));
                Toast.makeText(appContext,R.string.error_download_low_memory, Toast.LENGTH_LONG).show();
            }else if(downloadStatus==3){
                dropQueueHead();
                Toast.makeText(appContext,R.string.alert_file_already_downloaded, Toast.LENGTH_LONG).show();
            }else{
                // Any other status, a server error or an exception, cancels every queued task and
                // wipes the queue and all downloading records, not just this item.
                notificationBuilder.setContentText(appContext.getString(R.string.download_failed));
                // Read before the queue is cleared so the refresh broadcast can name it.
                String filePath = pendingFileIds.get(0);
                for (DownloadTask task : downloadTasks) {
                    task.cancel(true);
                }
                pendingFileIds.clear();
                downloadTasks.clear();
                deleteDownloadedFile(directoryName,fileName,fileExtension);
                AppStorage.saveDownloadingItems(new ArrayList<DownloadedFileDetails>());
                broadcastFileEvent(filePath,"","REFRESH_DOWNLOADING_ITEM");
                if(downloadTasks.isEmpty()){
                    notificationBuilder.setAutoCancel(true);
                    completedCount=0;
                }
                Toast.makeText(appContext,R.string.download_failed, Toast.LENGTH_LONG).show();
            }
            }
            // Except when the file already existed, the final state is posted without a progress
            // bar and the service is asked to stop.
            if(downloadStatus!=3) {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                notificationBuilder.setProgress(0, 0, false);
                Notification notification = notificationBuilder.build();
                notificationManager.notify(1, notification);
                stopService(new Intent(appContext, MyService.class));
            }
        }

        private void saveCompletedFile() {
            // The finished record keeps the base name plus extension as file id, the download's
            // path as file path, the directory path as mime type and the size as version; a
            // category other than video, audio or pdf saves nothing.
            switch (fileType){
                case "video":
                    ArrayList<DownloadedFileDetails> downloadedVideos = AppStorage.getDownloadedVideos();
                    DownloadedFileDetails videoRecord = new DownloadedFileDetails();
                    videoRecord.setFileName(title);
                    videoRecord.setFileId(fileName.concat(fileExtension));
                    videoRecord.setFileUrl(thumbnail);
                    videoRecord.setFilePath(fileId);
                    videoRecord.setFileExtension(fileType);
                    File videoDir = appContext.getDir(directoryName, Context.MODE_PRIVATE);
                    videoRecord.setMimeType(videoDir.getPath());
                    videoRecord.setVersion(fileSize);
                    downloadedVideos.add(videoRecord);
                    AppStorage.saveDownloadedVideos(downloadedVideos);
                    break;
                case "audio":
                    ArrayList<DownloadedFileDetails> downloadedAudios = AppStorage.getDownloadedAudios();
                    DownloadedFileDetails audioRecord = new DownloadedFileDetails();
                    audioRecord.setFileId(fileName.concat(fileExtension));
                    audioRecord.setFileName(title);
                    audioRecord.setFileExtension(fileType);
                    audioRecord.setFilePath(fileId);
                    audioRecord.setVersion(fileSize);
                    File audioDir = appContext.getDir(directoryName, Context.MODE_PRIVATE);
                    audioRecord.setMimeType(audioDir.getPath());
                    downloadedAudios.add(audioRecord);
                    AppStorage.saveDownloadedAudios(downloadedAudios);
                    break;
                case "pdf":
                    ArrayList<DownloadedFileDetails> downloadedPdfs = AppStorage.getDownloadedPdfs();
                    DownloadedFileDetails pdfRecord = new DownloadedFileDetails();
                    pdfRecord.setFileId(fileName.concat(fileExtension));
                    pdfRecord.setFileName(title);
                    pdfRecord.setFilePath(fileId);
                    pdfRecord.setFileExtension(fileType);
                    pdfRecord.setVersion(fileSize);
                    File pdfDir = appContext.getDir(directoryName, Context.MODE_PRIVATE);
                    pdfRecord.setMimeType(pdfDir.getPath());
                    downloadedPdfs.add(pdfRecord);
                    AppStorage.saveDownloadedPdfs(downloadedPdfs);
                    break;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if(downloadStatus!=3){
                updateProgressNotification(values[0]);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(downloadStatus!=3){
                PendingIntent contentIntent = createProgressIntent(0);

                // Each task that sets up a notification appends its manager; the cancel paths
                // remove index 0.
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManagers.add(notificationManager);

                // Notification channels exist from API 26, and the builder posts to "default_01",
                // so the channel is created first.
                if (Build.VERSION.SDK_INT >= 26) {
                    CharSequence name = getString(R.string.notification_channel_default);
                    String description = getString(R.string.notification_channel_description_default);
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    NotificationChannel channel = new NotificationChannel("default_01", name, importance);
                    channel.setDescription(description);
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationBuilder =new NotificationCompat.Builder(appContext, "default_01");
                notificationBuilder.setContentTitle(shortTitle);
                notificationBuilder.setSubText(String.valueOf(completedCount).concat(" ").concat(appContext.getString(R.string.text_file_downloaded)));
                notificationBuilder.setContentIntent(contentIntent);
                notificationBuilder.setContentText("0%");
                notificationBuilder.setSmallIcon(R.mipmap.ic_notif);
                // -1 is the low priority used on versions before channels.
                notificationBuilder.setPriority(-1);
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                notificationBuilder.setChannelId("default_01");
                // Nothing is posted here; the first notify happens in updateProgressNotification.
                notificationBuilder.build();
            }
        }
    }

}
