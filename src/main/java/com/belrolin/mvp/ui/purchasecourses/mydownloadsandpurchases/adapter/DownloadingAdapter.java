/*
 * Lists files that are still downloading, each with a type icon, a name, a progress bar and a
 * close button. setFiles stores the list and redraws. Each bind picks the icon from the file's
 * extension, fills the row, and wires the close button to report that file's details to the
 * listener.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.DownloadedFileDetails;

import java.util.ArrayList;

public class DownloadingAdapter extends PaginatedAdapter {

    /**
     * Same list reference that setFiles gives to the superclass. Rows read from it by adapter
     * position.
     */
    private ArrayList<DownloadedFileDetails> files;
    private DownloadingViewHolder currentHolder;
    /**
     * Temporary value written by updateIcon and read right after it in the same bind.
     */
    private int iconRes;
    private OnDownloadClickListener listener;

    public DownloadingAdapter(PaginationListener listener, OnDownloadClickListener downloadListener) {
        super(listener);
        this.listener = downloadListener;
    }

    /**
     * Matches the extension without regard to case, e.g. "PDF" and "pdf" both give the PDF icon,
     * and unknown values fall back to it as well. A null extension throws NullPointerException at
     * toLowerCase.
     */
    private void updateIcon(DownloadedFileDetails downloadedFileDetails) {
        switch (downloadedFileDetails.getFileExtension().toLowerCase()) {
            case "pdf":
                iconRes = R.drawable.ic_pdf;
                break;
            case "audio":
                iconRes = R.drawable.ic_audio_file;
                break;
            case "video":
                iconRes = R.drawable.ic_video_file;
                break;
            default:
                iconRes = R.drawable.ic_pdf;
                break;
        }
    }

    public void setFiles(ArrayList<DownloadedFileDetails> items) {
        super.setItems(items);
        this.files = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View type 0 is the download row inflated in onCreateViewHolder. Other types go to
        // PaginatedAdapter.
        if (getItemViewType(holder.getAdapterPosition()) == 0) {
            currentHolder = (DownloadingViewHolder) holder;
            DownloadedFileDetails downloadedFileDetails = files.get(currentHolder.getAdapterPosition());
            updateIcon(downloadedFileDetails);
            currentHolder.fileIcon.setImageResource(iconRes);
            currentHolder.fileName.setText(downloadedFileDetails.getFileName());
            // The bar shows the file size value cast to int. No maximum is set here.
            currentHolder.progress.setProgress((int) downloadedFileDetails.getFileSize());
            // Each bind replaces the previous listener. The position check runs at click time, so
            // start follows the row's current place.
            currentHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Arguments map as downloadId = progress, title = file path, and start =
                    // holder.getAdapterPosition() == 0. The last argument joins mime + "/" + id + local path with
                    // no separator before the path, e.g. "audio" + "/" + 7 + "/a.mp3" gives
                    // "audio/7/a.mp3".
                    listener.onDownloadClick(downloadedFileDetails.getProgress(),
                            downloadedFileDetails.getFilePath(), holder.getAdapterPosition() == 0, downloadedFileDetails.getMimeType()
                                    + "/" + downloadedFileDetails.getFileId() + downloadedFileDetails.getLocalPath());
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloading_view, parent, false);
            return new DownloadingViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Looks up the row's views once when the holder is created.
     */
    final class DownloadingViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView fileName;
        private AppCompatImageView fileIcon;
        private AppCompatImageView closeButton;
        private ProgressBar progress;

        private DownloadingViewHolder(View view) {
            super(view);
            fileName = view.findViewById(R.id.tvFileName);
            fileIcon = view.findViewById(R.id.ivDownloadingFile);
            closeButton = view.findViewById(R.id.ivClose);
            progress = view.findViewById(R.id.pbDownloadingPercentage);
        }
    }

    /**
     * Receives the close-button tap for a row.
     */
    public interface OnDownloadClickListener {
        void onDownloadClick(int downloadId, String title, boolean start, String localPath);
    }
}
