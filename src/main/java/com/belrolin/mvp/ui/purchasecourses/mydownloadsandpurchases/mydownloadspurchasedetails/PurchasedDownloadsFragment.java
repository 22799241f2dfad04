/*
 * Shows one screen of downloads or purchases in a single RecyclerView and swaps its adapter to
 * match the content. The presenter is built in onCreate and receives this fragment as its view.
 * onCreateView reads the arguments and asks the presenter for items. Replies come back through
 * view methods: setVideoSubtitle, setDocumentSubtitle, resetView and updateTabSelection each
 * install a new adapter, and the show methods fill it. Download progress arrives through
 * DownloadReceiver's static listener, which onResume registers and onPause unregisters. The delete
 * button removes the selected files and then reloads through the presenter.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseFragment;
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

import java.io.File;
import java.util.ArrayList;

public class PurchasedDownloadsFragment extends BaseFragment implements View.OnClickListener, PurchaseDetailsView,
        DownloadListener {

    private RecyclerView itemsRecyclerView;
    private AppCompatButton deleteButton;
    private VideoAdapter videoAdapter;
    private PurchasedVideosAdapter purchasedAdapter;
    private DownloadingAdapter downloadingAdapter;
    private AudioAdapter audioAdapter;
    private PurchasePresenter presenter;
    private AppCompatTextView messageLabel;
    private View rootView;
    private int playingIndex = -1;
    private DownloadReceiver downloadReceiver;
    /**
     * The latest selection reported by the video or audio adapter; the delete button acts on this
     * list.
     */
    private ArrayList<DownloadedFileDetails> downloadedFiles;
    private ArrayList<DownloadedFileDetails> audioFiles;
    /**
     * The list last given to the downloading adapter, kept so onProgressUpdate can change its
     * entries in place.
     */
    private ArrayList<DownloadedFileDetails> downloads;
    /**
     * The purchases tab last set by updateTabSelection; paging callbacks and onActivityResult read
     * it to stay on or reload that tab.
     */
    private boolean isCourse, isSubCourse;
    private int subItemPosition;
    private String itemName;
    private MediaPlayer mediaPlayer;
    /**
     * Both come from the arguments and are passed back with each loadItems call made from the
     * delete button.
     */
    private int startId, progress;

    // Deletes the partial file if it exists, otherwise drops the entry from the downloading list
    private void deleteFile(String filePath, String fileId) {
        File actualFile = new File(filePath);
        if (actualFile.exists()) {
            actualFile.delete();
        } else {
            // removeDownloadedFile matches fileId against each stored entry's file path.
            removeDownloadedFile(fileId);
        }
    }

    /**
     * Reads the same keys and defaults that newInstance writes and starts the first load. With no
     * arguments nothing is loaded. The call needs the presenter, so onCreate has to run before
     * onCreateView.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            String subItemName = args.getString("sub_item_name");
            itemName = args.getString("item_name");
            subItemPosition = args.getInt("sub_item_position", -1);
            startId = args.getInt("start_id", 0);
            progress = args.getInt("progress", -1);
            presenter.loadItems(subItemPosition, itemName, startId, progress);
        }
    }

    /**
     * start_id 0 and progress -1 are the same values that onDownloadComplete later passes to
     * loadItems.
     */
    public static PurchasedDownloadsFragment newInstance(String itemName, String subItemName, int subItemPosition) {
        PurchasedDownloadsFragment fragment = new PurchasedDownloadsFragment();
        Bundle args = new Bundle();
        args.putInt("sub_item_position", subItemPosition);
        args.putString("sub_item_name", subItemName);
        args.putInt("progress", -1);
        args.putInt("start_id", 0);
        args.putString("item_name", itemName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removes only the first stored downloading entry whose file path equals fileId. It writes the
     * shorter list back to AppStorage and shows it. downloadingAdapter exists only after
     * resetView.
     */
    private void removeDownloadedFile(String fileId) {
        ArrayList<DownloadedFileDetails> downloadingFiles = AppStorage.getDownloadingItems();
        for (int i = 0; i < downloadingFiles.size(); i++) {
            if (downloadingFiles.get(i).getFilePath().equals(fileId)) {
                downloadingFiles.remove(i);
                AppStorage.saveDownloadingItems(downloadingFiles);
                downloadingAdapter.setFiles(downloadingFiles);
                break;
            }
        }
    }

    private void setDeleteListener() {
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onItemRefresh(String fileId) {
        presenter.loadItem(subItemPosition, itemName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because loadArguments, run from onCreateView, already calls into it.
        // attachView here pairs with detachView in onDestroy.
        presenter = new PurchaseDetailsPresenter(this, new PurchaseDataRepository(RetrofitClient.getApiRetrofit()));
        presenter.attachView();
    }

    @Override
    public void showNoVideosMessage(int messageRes) {
        showEmptyLayout(R.string.empty_video_list_title, R.string.empty_message, R.drawable.empty_video_view, rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_my_downloads, container, false);
        itemsRecyclerView = rootView.findViewById(R.id.rvSubItems);
        deleteButton = rootView.findViewById(R.id.btnDelete);
        messageLabel = rootView.findViewById(R.id.tvMsgLabel);
        RelativeLayout header = rootView.findViewById(R.id.header);
        header.setVisibility(View.GONE);
        setDeleteListener();
        loadArguments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The receiver's listener is static, so it is cleared before the fragment goes away.
        // detachView runs after super.onDestroy.
        DownloadReceiver.clearListener();
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onProgressUpdate(int progress, String fileId) {
        if (downloads != null) {
            for (int i = 0; i < downloads.size(); i++) {
                if (downloads.get(i).getFilePath().equals(fileId)) {
                    downloads.get(i).setFileSize(progress);
                    break;
                }
            }
            downloadingAdapter.setFiles(downloads);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // audioAdapter is null unless setDocumentSubtitle ran, so playback is stopped only when an
        // audio list was built.
        if (audioAdapter != null)
            audioAdapter.stopPlayback();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void appendPurchasedVideos(ArrayList<PurchaseDetails> videos, int nextPageNo) {
        purchasedAdapter.appendItems(videos, isCourse);
        purchasedAdapter.setMaxItems(nextPageNo);
    }

    @Override
    public void showEmptyMessage(int messageRes) {
        // Only R.string.no_audios selects the audio empty layout; any other resource shows the
        // document empty layout.
        if (messageRes == R.string.no_audios) {
            showEmptyLayout(R.string.empty_audio_list_title, R.string.empty_message, R.drawable.empty_audio_view, rootView);
        } else {
            showEmptyLayout(R.string.empty_document_list_title, R.string.empty_message, R.drawable.empty_document_view, rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume. The media player is released and set to null
        // here, and onResume builds a new one.
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void showEmptyList() {
        showEmptyLayout(R.string.no_videos_found, R.string.empty_message, R.drawable.empty_video_view, rootView);
    }

    @Override
    public void onResume() {
        // Registers for the three download actions only if clearList has already created the
        // receiver. Otherwise registration waits for a later onResume.
        if (downloadReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("UPDATE_PROGRESS");
            filter.addAction("REFRESH_DOWNLOADING_ITEM");
            filter.addAction("DOWNLOAD_COMPLETE");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver, filter);
        }
        super.onResume();

        // A new player is built on each resume because onPause released the previous one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (audioFiles != null) {
            audioFiles.get(playingIndex).setDownloaded(false);
            audioAdapter.setFilesList(audioFiles);
        }
    }

    @Override
    public void showDownloadedVideos(ArrayList<DownloadedFileDetails> videos) {
        videoAdapter.setFiles(videos);
    }

    @Override
    public void clearList() {
        // Creates the receiver once and makes this fragment its static listener. It starts getting
        // broadcasts after the next onResume.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            DownloadReceiver.setListener(this);
        }
    }

    @Override
    public void setVideoSubtitle(int messageRes) {
        // A messageRes of 0 hides the label, and any other value is shown as the subtitle text.
        if (messageRes != 0) {
            messageLabel.setText(getString(messageRes));
            messageLabel.setVisibility(View.VISIBLE);
        } else {
            messageLabel.setVisibility(View.GONE);
        }
        // videoAdapter is created only here, so showDownloadedVideos needs this call first. The
        // paging callbacks are empty, and removeLoader is called right after the adapter is
        // attached.
        videoAdapter = new VideoAdapter(new PaginationListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onLoadMore() {

            }
        }, new ItemListener() {
            @Override
            public void onItemSelected(String videoId, String videoName) {
                // Opens the selected downloaded video in VimeoActivity.
                startActivity(VimeoActivity.newIntent(getActivity(),
                        videoId, videoName, true, "", "", true, ""));
            }

            @Override
            public void onItemOpened(String filePath, String fileName) {

            }
        }, new VideoAdapter.OnVideoSelectedListener() {
            @Override
            public void onSelectionChanged(ArrayList<DownloadedFileDetails> downloadedFiles) {
                PurchasedDownloadsFragment.this.downloadedFiles = downloadedFiles;
                if (PurchasedDownloadsFragment.this.downloadedFiles.isEmpty()) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemsRecyclerView.setAdapter(videoAdapter);
        videoAdapter.removeLoader();
    }

    @Override
    public void onDownloadComplete(String fileId, String filePath) {
        // Reloads with startId 0 and progress -1, the newInstance defaults, instead of the stored
        // argument values.
        presenter.loadItems(subItemPosition, itemName, 0, -1);
    }

    @Override
    public void updateTabSelection(boolean isCourse, boolean isSubCourse) {
        this.isCourse = isCourse;
        this.isSubCourse = isSubCourse;
        messageLabel.setVisibility(View.GONE);
        // A new adapter is built on every tab change, so earlier pages are dropped. Retry and load
        // more both ask for 50 more starting after the items already loaded. For example, after 50
        // items the request skips 50.
        purchasedAdapter = new PurchasedVideosAdapter(new PaginationListener() {
            @Override
            public void onRetry() {
                presenter.loadPurchases(purchasedAdapter.getDataCount(), 50, PurchasedDownloadsFragment.this.isCourse, PurchasedDownloadsFragment.this.isSubCourse);
            }

            @Override
            public void onLoadMore() {
                presenter.loadPurchases(purchasedAdapter.getDataCount(), 50, PurchasedDownloadsFragment.this.isCourse, PurchasedDownloadsFragment.this.isSubCourse);
            }
        }, new ItemListener() {
            @Override
            public void onItemSelected(String videoId, String videoName) {
                // Request code 1011 is matched in onActivityResult to reload purchases when the
                // detail screen returns OK.
                startActivityForResult(VideoDetailActivity.getStartIntent(getActivity(), videoId), 1011);
            }

            @Override
            public void onItemOpened(String filePath, String fileName) {

            }
        });
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemsRecyclerView.setAdapter(purchasedAdapter);
    }

    @Override
    public void showPurchasedVideos(ArrayList<PurchaseDetails> videos, int nextPageNo) {
        purchasedAdapter.setItems(videos, isCourse);
        purchasedAdapter.setMaxItems(nextPageNo);
    }

    @Override
    public void showFirstPageError() {
        purchasedAdapter.showError(getString(R.string.error_try_again));
    }

    @Override
    public void setDocumentSubtitle(int messageRes) {
        if (messageRes != 0) {
            messageLabel.setText(getString(messageRes));
            messageLabel.setVisibility(View.VISIBLE);
        } else {
            messageLabel.setVisibility(View.GONE);
        }
        // audioAdapter is created only here, so showDownloadedItems needs this call first. The
        // paging callbacks are empty because this list is not paged.
        audioAdapter = new AudioAdapter(getActivity(), new PaginationListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onLoadMore() {

            }
        }, new AudioAdapter.OnAudioSelectedListener() {
            @Override
            public void onSelectionChanged(ArrayList<DownloadedFileDetails> downloadedFiles) {
                PurchasedDownloadsFragment.this.downloadedFiles = downloadedFiles;
                if (PurchasedDownloadsFragment.this.downloadedFiles.isEmpty()) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemsRecyclerView.setAdapter(audioAdapter);
        audioAdapter.removeLoader();
    }

    @Override
    public void showNoItemFoundMessage(int messageRes) {
        showEmptyLayout(R.string.empty_downloading_list_title, R.string.empty_message, R.drawable.empty_downloading_view, rootView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDelete) {
            // Each file is looked up with the mime type as parent directory and the file id as
            // name, while the presenter gets the file path. isFileDeleted is overwritten for each
            // existing file, so it ends with the result of the last one. The toast, refresh and
            // reload run only when that result is true.
            boolean isFileDeleted = false;
            for (int i = 0; i < downloadedFiles.size(); i++) {
                File file = new File(downloadedFiles.get(i).getMimeType(), downloadedFiles.get(i).getFileId());
                if (file.exists()) {
                    isFileDeleted = file.delete();
                    presenter.deleteDownload(downloadedFiles.get(i).getFilePath());
                }
            }
            if (isFileDeleted) {
                AppUtils.showToast(getActivity(), getString(R.string.msg_file_deleted_successfully));
                presenter.refreshFiles(downloadedFiles);
                presenter.loadItems(subItemPosition, itemName, startId, progress);
            }
            // The button is hidden after every press, whether or not anything was deleted.
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDownloadedItems(ArrayList<DownloadedFileDetails> items, boolean canPlay) {
        audioAdapter.setFiles(items, canPlay);
    }

    @Override
    public void showLoadMoreError() {
        purchasedAdapter.showError(getString(R.string.error_try_again));
    }

    @Override
    public void stopLoadMore() {
        purchasedAdapter.removeLoader();
    }

    @Override
    public void showAllPurchases(ArrayList<DownloadedFileDetails> items) {
        // The reference is kept so onProgressUpdate can update these same entries.
        downloads = items;
        downloadingAdapter.setFiles(items);
    }

    @Override
    public void resetView() {
        messageLabel.setVisibility(View.GONE);
        // downloadingAdapter is created only here. showAllPurchases, onProgressUpdate and
        // removeDownloadedFile all need it to exist.
        downloadingAdapter = new DownloadingAdapter(new PaginationListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onLoadMore() {

            }
        }, new DownloadingAdapter.OnDownloadClickListener() {
            @Override
            public void onDownloadClick(int action, String fileId, boolean isCurrentFile, String filePath) {
                Intent serviceIntent;
                // The current download sends the service only "cancelCurrent". Any other download
                // sends "cancelRandom" with its fileId and is also cancelled through the
                // presenter. Both cases remove the file or its list entry before MyService is
                // started.
                if (isCurrentFile) {
                    serviceIntent = new Intent(getActivity(), MyService.class);
                    serviceIntent.putExtra("cancelCurrent", true);
                    deleteFile(filePath, fileId);
                } else {
                    serviceIntent = new Intent(getActivity(), MyService.class);
                    serviceIntent.putExtra("cancelRandom", true);
                    serviceIntent.putExtra("fileId", fileId);
                    deleteFile(filePath, fileId);
                    presenter.cancelDownload(fileId);
                }
                getActivity().startService(serviceIntent);
            }
        });
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemsRecyclerView.setAdapter(downloadingAdapter);
        downloadingAdapter.removeLoader();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1011 reloads the first 50 purchases after rebuilding
        // the adapter. isSubCourse takes priority: isCourse true with isSubCourse true reloads the
        // sub-course tab with isCourse false.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1011: {
                    if (isCourse && !isSubCourse) {
                        updateTabSelection(true, false);
                        presenter.loadPurchases(0, 50, true, false);
                    } else if (isSubCourse) {
                        updateTabSelection(false, true);
                        presenter.loadPurchases(0, 50, false, true);
                    } else {
                        updateTabSelection(false, false);
                        presenter.loadPurchases(0, 50, false, false);
                    }
                    break;
                }
            }
        }
    }


}
