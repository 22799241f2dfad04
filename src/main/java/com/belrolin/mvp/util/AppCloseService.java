/*
 * When the app's task is removed, deletes each partly downloaded file still listed as downloading,
 * cancels progress notifications, empties the downloading list and stops itself.
 */
package com.belrolin.mvp.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.storage.AppStorage;

import java.io.File;
import java.util.ArrayList;

public class AppCloseService extends Service
{
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        ArrayList<DownloadedFileDetails> downloadedFileDetails = AppStorage.getDownloadingItems();
        if (downloadedFileDetails.size()>0) {
            for (int j = 0; j < downloadedFileDetails.size(); j++) {
                // The path is rebuilt the way MyService stores a downloading record: the private
                // directory path kept as the mime type, then the file id followed by the extension
                // kept as the local path, e.g. <dir>/abc.mp4.
                File file=new File(downloadedFileDetails.get(j).getMimeType()+"/"+ downloadedFileDetails.get(j).getFileId()+downloadedFileDetails.get(j).getLocalPath());
                if (file.exists()){
                    file.delete();
                }
                if (MyService.getNotificationManagers().size()>0) {
                    if (MyService.getNotificationManagers().get(j) != null) {
                        MyService.getNotificationManagers().get(j).cancel(1);
                    }
                }
            }
        }
        AppStorage.saveDownloadingItems(new ArrayList<DownloadedFileDetails>());
        stopSelf();
    }
}
