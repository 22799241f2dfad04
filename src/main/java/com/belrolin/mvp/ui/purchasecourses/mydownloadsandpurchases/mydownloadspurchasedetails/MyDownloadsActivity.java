/*
 * Screen that lists a user's purchased videos, downloaded videos, downloaded audio or documents,
 * and downloads still in progress, with the presenter choosing the list. Each list is set up by a
 * presenter callback that builds a fresh adapter and puts it on the one RecyclerView:
 * updateTabSelection for purchases, setVideoSubtitle for downloaded videos, setDocumentSubtitle
 * for audio or documents, and resetView for running downloads. The matching show or append
 * callbacks then fill that adapter, so they expect the setup callback to have run first. Download
 * progress reaches the screen through a DownloadReceiver that clearList creates and onResume
 * registers for local broadcasts. The delete button works on downloadedFiles, which the selection
 * callbacks of the video and audio adapters keep up to date.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.data.model.purchescoursevideos.PurchaseDetails;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.receiver.downloadreciever.DownloadListener;
import com.belrolin.mvp.receiver.downloadreciever.DownloadReceiver;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.adapter.AudioAdapter;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.adapter.DownloadingAdapter;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.adapter.PurchasedVideosAdapter;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.adapter.VideoAdapter;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;
import com.belrolin.mvp.ui.vimeo.VimeoActivity;
import com.belrolin.mvp.util.AppUtils;
import com.belrolin.mvp.util.MyService;
import com.belrolin.mvp.util.TextFormatter;

import java.io.File;
import java.util.ArrayList;

public class MyDownloadsActivity extends BaseActivity implements View.OnClickListener,
        PurchaseDetailsView, DownloadListener {

    private RecyclerView recyclerView;
    private PurchasePresenter presenter;
    private AppCompatImageView backButton;
    private AppCompatTextView headerTitle;
    private AppCompatTextView messageLabel;
    private AppCompatButton deleteButton;
    private PurchasedVideosAdapter purchasesAdapter;
    private VideoAdapter downloadedVideosAdapter;
    private AudioAdapter downloadsListAdapter;
    /**
     * Current selection reported by the video or audio adapter; the delete button removes exactly
     * these files.
     */
    private ArrayList<DownloadedFileDetails> downloadedFiles;
    /**
     * Built in resetView and filled from allFiles; progress broadcasts refresh it.
     */
    private DownloadingAdapter purchasedAdapter;
    /**
     * Set by updateTabSelection and sent back with every purchase page request, and used again to
     * rebuild the list after the detail screen returns.
     */
    private boolean showPurchased, showDownloaded;
    /**
     * Last list from showAllPurchases; onProgressUpdate edits its entries in place.
     */
    private ArrayList<DownloadedFileDetails> allFiles;
    private String itemName;
    private String subItemName;
    private int subItemPosition;
    private int startId;
    private int progress;
    /**
     * Created in every onResume and released in every onPause, so it exists only while the screen
     * is in the foreground.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Stays null until clearList runs; onResume and onPause skip broadcast registration while it
     * is null.
     */
    private DownloadReceiver downloadReceiver;
    private int currentIndex = -1;
    private ArrayList<DownloadedFileDetails> playlistFiles;

    /**
     * The extra keys here must match the ones readIntentExtras reads back.
     */
    public static Intent createIntent(Context context, String subItemName, int
            subItemPosition, String itemName, int startId, int
                                              progress) {
        return new Intent(context, MyDownloadsActivity.class)
                .putExtra("sub_item_position", subItemPosition)
                .putExtra("sub_item_name", subItemName)
                .putExtra("item_name", itemName)
                .putExtra("start_id", startId)
                .putExtra("progress", progress);
    }

    /**
     * Does one or the other, not both: an existing file is deleted from disk, and only a missing
     * one has its entry dropped from the stored downloading list.
     */
    private void deleteFile(String filePath, String fileTitle) {
        File fileDelete = new File(filePath);
        if (fileDelete.exists()) {
            fileDelete.delete();
        } else {
            removeDownloadedFile(fileTitle);
        }
    }

    /**
     * Missing extras default to position -1, start id 0 and progress -1. headerTitle and presenter
     * must already be set, which is why onCreate calls this last; with no intent, nothing is
     * loaded.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            this.subItemName = intent.getStringExtra("sub_item_name");
            this.itemName = intent.getStringExtra("item_name");
            this.subItemPosition = intent.getIntExtra("sub_item_position", -1);
            this.startId = intent.getIntExtra("start_id", 0);
            this.progress = intent.getIntExtra("progress", -1);
            headerTitle.setText(TextFormatter.format(subItemName));
            presenter.loadItems(
                    this.subItemPosition,
                    this.itemName,
                    this.startId,
                    this.progress);
        }
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rvSubItems);
        deleteButton = findViewById(R.id.btnDelete);
        messageLabel = findViewById(R.id.tvMsgLabel);
        setupHeader();
    }

    /**
     * The title is compared with each entry's file path, and only the first match is removed,
     * saved and shown; breaking right away avoids walking a list whose indices just shifted.
     */
    private void removeDownloadedFile(String fileTitle) {
        ArrayList<DownloadedFileDetails> downloadedFilesList = AppStorage.getDownloadingItems();
        for (int i = 0; i < downloadedFilesList.size(); i++) {
            if (downloadedFilesList.get(i).getFilePath().equals(fileTitle)) {
                downloadedFilesList.remove(i);
                AppStorage.saveDownloadingItems(downloadedFilesList);
                purchasedAdapter.setFiles(downloadedFilesList);
                break;
            }
        }
    }

    /**
     * The back button gets its click listener here, and setListeners sets it once more.
     */
    private void setupHeader() {
        RelativeLayout header = findViewById(R.id.header);
        header.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        backButton = findViewById(R.id.ivBack);
        headerTitle = findViewById(R.id.tvHeader);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Reloads the current item with the stored position and name; the file title is not used.
     */
    @Override
    public void onItemRefresh(String fileTitle) {
        presenter.loadItem(subItemPosition, itemName);
    }

    @Override
    public void showNoVideosMessage(int message) {
        downloadedVideosAdapter.showEmptyState(getString(message));
    }

    /**
     * Finds the entry whose file path equals fileTitle and stores the progress in its file-size
     * field; a broadcast of 40 for a matching path sets that entry's size to 40. The adapter is
     * re-set even when no entry matches, and nothing happens before showAllPurchases has supplied
     * allFiles.
     */
    @Override
    public void onProgressUpdate(int progress, String fileTitle) {
        if (allFiles != null) {
            for (int i = 0; i < allFiles.size(); i++) {
                if (allFiles.get(i).getFilePath().equals(fileTitle)) {
                    allFiles.get(i).setFileSize(progress);
                    break;
                }
            }
            purchasedAdapter.setFiles(allFiles);
        }
    }

    /**
     * Adds one more page to the purchases adapter; setMaxItems gives it the total count for
     * paging.
     */
    @Override
    public void appendPurchasedVideos(ArrayList<PurchaseDetails> purchases, int
            maxItem) {
        purchasesAdapter.appendItems(purchases, showPurchased);
        purchasesAdapter.setMaxItems(maxItem);
    }

    @Override
    public void showEmptyMessage(int message) {
        downloadsListAdapter.showEmptyState(getString(message));
    }

    @Override
    public void showEmptyList() {
        purchasesAdapter.showEmptyState(getString(R.string.no_videos_found));
    }

    @Override
    public void showDownloadedVideos(ArrayList<DownloadedFileDetails> videoList) {
        downloadedVideosAdapter.setFiles(videoList);

    }

    /**
     * Creates the receiver only once and registers this activity as its shared listener. Broadcast
     * registration happens only in onResume, so a receiver made here starts getting broadcasts
     * from the next resume on.
     */
    @Override
    public void clearList() {
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            DownloadReceiver.setListener(this);
        }
    }

    /**
     * A message id of 0 hides the label. The empty pagination callbacks mean the downloaded-video
     * list is shown whole, and removeLoader drops the loading row.
     */
    @Override
    public void setVideoSubtitle(int message) {
        if (message != 0) {
            messageLabel.setText(getString(message));
            messageLabel.setVisibility(View.VISIBLE);
        } else {
            messageLabel.setVisibility(View.GONE);
        }
        downloadedVideosAdapter = new VideoAdapter(new PaginationListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onLoadMore() {

            }
        }, new ItemListener() {
            @Override
            public void onItemSelected(String id, String name) {
                // Opens the chosen downloaded video in VimeoActivity with the selected id and
                // name.
                startActivity(VimeoActivity.newIntent(MyDownloadsActivity.this,
                        id, name, true, "", "", true, ""));
            }

            @Override
            public void onItemOpened(String name, String ext) {

            }
        }, new VideoAdapter.OnVideoSelectedListener() {
            @Override
            public void onSelectionChanged(ArrayList<DownloadedFileDetails> downloadList) {
                // The delete button is visible only while at least one file is selected.
                downloadedFiles = downloadList;
                if (downloadedFiles.isEmpty()) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(downloadedVideosAdapter);
        downloadedVideosAdapter.removeLoader();
    }

    /**
     * Reloads with start id 0 and progress -1 rather than the values from the launch intent.
     */
    @Override
    public void onDownloadComplete(String title, String fileTitle) {
        presenter.loadItems(
                this.subItemPosition,
                this.itemName,
                0,
                -1);
    }

    /**
     * Builds a new purchases adapter each time, dropping any pages already loaded.
     */
    @Override
    public void updateTabSelection(boolean showPurchased, boolean showDownloaded) {
        this.showPurchased = showPurchased;
        this.showDownloaded = showDownloaded;
        messageLabel.setVisibility(View.GONE);
        purchasesAdapter = new PurchasedVideosAdapter(new PaginationListener() {
            @Override
            public void onRetry() {
                // Each page request starts at the number of items already held and asks for 50;
                // with 50 loaded, the next request starts at 50.
                presenter.loadPurchases(purchasesAdapter.getDataCount(), 50,
                        MyDownloadsActivity.this.showPurchased, MyDownloadsActivity.this.showDownloaded);
            }

            @Override
            public void onLoadMore() {
                presenter.loadPurchases(purchasesAdapter.getDataCount(), 50,
                        MyDownloadsActivity.this.showPurchased, MyDownloadsActivity.this.showDownloaded);
            }
        }, new ItemListener() {
            @Override
            public void onItemSelected(String id, String title) {
                // Request code 1011 is the one onActivityResult checks before reloading.
                startActivityForResult(VideoDetailActivity.getStartIntent(MyDownloadsActivity.this,
                        id), 1011);
            }

            @Override
            public void onItemOpened(String name, String ext) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(purchasesAdapter);
    }


    /**
     * Replaces the purchase list with the first page and its total count.
     */
    @Override
    public void showPurchasedVideos(ArrayList<PurchaseDetails> purchases, int maxItem) {
        purchasesAdapter.setItems(purchases, showPurchased);
        purchasesAdapter.setMaxItems(maxItem);
    }

    @Override
    public void showFirstPageError() {
        purchasesAdapter.showError(getString(R.string.error_try_again));
    }

    /**
     * Same label handling as setVideoSubtitle, but the list is an AudioAdapter whose selection
     * also feeds the delete button.
     */
    @Override
    public void setDocumentSubtitle(int message) {
        if (message != 0) {
            messageLabel.setText(getString(message));
            messageLabel.setVisibility(View.VISIBLE);
        } else {
            messageLabel.setVisibility(View.GONE);
        }
        downloadsListAdapter = new AudioAdapter(this, new PaginationListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onLoadMore() {

            }
        }, new AudioAdapter.OnAudioSelectedListener() {
            @Override
            public void onSelectionChanged(ArrayList<DownloadedFileDetails> downloadList) {
                downloadedFiles = downloadList;
                if (downloadedFiles.isEmpty()) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(downloadsListAdapter);
        downloadsListAdapter.removeLoader();

    }

    @Override
    public void showNoItemFoundMessage(int message) {
        purchasedAdapter.showEmptyState(getString(message));
    }

    /**
     * On RESULT_OK from the detail screen the list is rebuilt and reloaded from offset 0. Flags
     * (true, false) reload purchases only; any case with showDownloaded true reloads with (false,
     * true), dropping showPurchased; everything else reloads with both false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1011) {
                if (showPurchased && !showDownloaded) {
                    updateTabSelection(true, false);
                    presenter.loadPurchases(0, 50, true, false);
                } else if (showDownloaded) {
                    updateTabSelection(false, true);
                    presenter.loadPurchases(0, 50, false, true);
                } else
                {
                    updateTabSelection(false, false);
                    presenter.loadPurchases(0, 50, false, false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDelete:
                boolean isDeleted = false;
                File fileDelete = null;
                for (int i = 0; i < downloadedFiles.size(); i++) {
                    // Each file is built from the entry's mime type as the parent path and its
                    // file id as the name.
                    fileDelete = new File(downloadedFiles.get(i).getMimeType(),
                            downloadedFiles.get(i).getFileId());
                    if (fileDelete.exists()) {
                        // isDeleted keeps only the result of the last delete attempted, so the
                        // toast and reload below follow that file's outcome.
                        isDeleted = fileDelete.delete();
                        presenter.deleteDownload(downloadedFiles.get(i).getFilePath());
                    }
                }
                if (isDeleted) {
                    AppUtils.showToast(this, getString(R.string.msg_file_deleted_successfully));
                    presenter.refreshFiles(downloadedFiles);
                    presenter.loadItems(
                            this.subItemPosition,
                            this.itemName,
                            this.startId,
                            this.progress);
                }
                // The button is hidden after every delete pass, whatever the outcome.
                deleteButton.setVisibility(View.GONE);
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * The order matters: bindViews needs the layout, and readIntentExtras needs both the presenter
     * and the header views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_downloads);
        presenter = new PurchaseDetailsPresenter(this,
                new PurchaseDataRepository(RetrofitClient.getApiRetrofit()));
        presenter.attachView();
        bindViews();
        setListeners();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared receiver listener first stops broadcasts from reaching this activity
        // once it is being destroyed.
        DownloadReceiver.clearListener();
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver so progress broadcasts are not handled while the screen is
        // paused.
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        // Registers for the three actions the download broadcasts use.
        if (downloadReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("UPDATE_PROGRESS");
            intentFilter.addAction("REFRESH_DOWNLOADING_ITEM");
            intentFilter.addAction("DOWNLOAD_COMPLETE");
            LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, intentFilter);
        }
        super.onResume();
        // A fresh player is needed here because onPause released the previous one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (playlistFiles != null) {
            playlistFiles.get(currentIndex).setDownloaded(false);
            downloadsListAdapter.setFilesList(playlistFiles);
        }
    }

    /**
     * Forwards the scroll flag with the files so the audio adapter can place them.
     */
    @Override
    public void showDownloadedItems(ArrayList<DownloadedFileDetails> downloadedFileDetails, boolean isScrolledUp) {
        downloadsListAdapter.setFiles(downloadedFileDetails, isScrolledUp);
    }

    @Override
    public void showLoadMoreError() {
        purchasesAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    /**
     * Removes the paging loader once the presenter reports there are no more purchases.
     */
    @Override
    public void stopLoadMore() {
        purchasesAdapter.removeLoader();
    }

    /**
     * Keeps the list in allFiles so later progress broadcasts can update it.
     */
    @Override
    public void showAllPurchases(ArrayList<DownloadedFileDetails> result) {
        allFiles = result;
        purchasedAdapter.setFiles(result);
    }

    /**
     * Sets up the in-progress downloads list with no paging.
     */
    @Override
    public void resetView() {
        messageLabel.setVisibility(View.GONE);
        purchasedAdapter = new DownloadingAdapter(new PaginationListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onLoadMore() {

            }
        }, new DownloadingAdapter.OnDownloadClickListener() {
            @Override
            public void onDownloadClick(int position, String name, boolean isRunning, String
                    path) {
                Intent cancelIntent;
                if (isRunning) {
                    cancelIntent = new Intent(MyDownloadsActivity.this,
                            MyService.class);
                    cancelIntent.putExtra("cancelCurrent", true);
                    deleteFile(path, name);
                } else {
                    cancelIntent = new Intent(MyDownloadsActivity.this,
                            MyService.class);
                    cancelIntent.putExtra("cancelRandom", true);
                    cancelIntent.putExtra("fileId", name);
                    deleteFile(path, name);
                    presenter.cancelDownload(name);
                }
                startService(cancelIntent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(purchasedAdapter);
        purchasedAdapter.removeLoader();
    }
}
