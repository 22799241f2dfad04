/*
 * Shows downloaded videos as cards with a thumbnail and title, opening one on tap and supporting
 * multi-select by long press. A long press toggles the file's completed flag, which serves as the
 * selected mark, and turns on selection mode. While that mode is on, taps on the card toggle
 * selection instead of opening. Every toggle rebinds all rows so borders and ticks follow the
 * flags, and the full selected list goes to the selection listener.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.DownloadedFileDetails;

import java.util.ArrayList;

public class VideoAdapter extends PaginatedAdapter {


    /**
     * Files selected by long press, in the order chosen.
     */
    private ArrayList<DownloadedFileDetails> selectedFiles = new ArrayList<>();
    private ArrayList<DownloadedFileDetails> files;
    /**
     * Set by any long press. toggleSelection clears it when the selected list becomes empty.
     */
    private boolean selectionMode = false;
    /**
     * Holder passed most recently to onBindViewHolder. toggleSelection sets the tick on this
     * holder directly.
     */
    private VideoViewHolder currentHolder;
    private RecyclerView.ViewHolder currentView;
    private ItemListener listener;
    private OnVideoSelectedListener selectionListener;

    public VideoAdapter(PaginationListener listener, ItemListener itemListener, OnVideoSelectedListener selectionListener) {
        super(listener);
        this.listener = itemListener;
        this.selectionListener= selectionListener;
    }

    /**
     * Sets only the tick directly. The border and every other row's tick come from the rebind that
     * notifyDataSetChanged triggers.
     */
    private void toggleSelection(DownloadedFileDetails currentDownloadedFileDetail) {
        if (!currentDownloadedFileDetail.isCompleted()) {
            currentHolder.selectedIcon.setVisibility(View.VISIBLE);
            currentDownloadedFileDetail.setCompleted(true);
            selectedFiles.add(currentDownloadedFileDetail);
        } else {
            currentHolder.selectedIcon.setVisibility(View.GONE);
            currentDownloadedFileDetail.setCompleted(false);
            selectedFiles.remove(currentDownloadedFileDetail);
        }
        notifyDataSetChanged();
        selectionListener.onSelectionChanged(selectedFiles);
        // Checked after the listener call, so the listener receives the empty list while selection
        // mode is still on.
        if(selectedFiles.size() == 0){
            selectionMode = false;
        }
    }

    /**
     * The same list reference goes to the superclass and to files.
     */
    public void setFiles(ArrayList<DownloadedFileDetails> files) {
        super.setItems(files);
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(holder.getAdapterPosition()) == 0) {
            currentHolder = (VideoViewHolder) holder;
            currentView = holder;
            DownloadedFileDetails fileDetail = files.get(currentHolder.getAdapterPosition());
            // The border and tick are redrawn from the flag on every bind, so recycled rows do not
            // keep another file's look.
            if (fileDetail.isCompleted()) {
                currentView.itemView.setBackground(ContextCompat.getDrawable(currentView.itemView.getContext(), R.drawable.selected_card_border));
                currentHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                currentView.itemView.setBackground(ContextCompat.getDrawable(currentView.itemView.getContext(), R.drawable.border_card));
                currentHolder.selectedIcon.setVisibility(View.GONE);
            }
            currentHolder.titleText.setText(fileDetail.getFileName());
            RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder_subjecs);
            // With a URL, Glide loads the thumbnail and shows the placeholder in the meantime.
            // Without one, the placeholder is set directly.
            if (fileDetail.getFileUrl() != null) {
                RequestBuilder<Drawable> thumbnail = Glide.with(currentHolder.thumbnail.getContext()).load(fileDetail.getFileUrl());
                thumbnail.apply(options);
                thumbnail.into(currentHolder.thumbnail);
            } else {
                currentHolder.thumbnail.setImageResource(R.drawable.placeholder_subjecs);
            }
            // A tap handled by the container opens the video every time, whatever the selection
            // mode.
            currentHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(fileDetail.getFilePath(), fileDetail.getFileName());
                }
            });

            currentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only taps that the card itself handles check selectionMode.
                    if(selectionMode){
                        toggleSelection(fileDetail);
                    } else {
                        listener.onItemSelected(fileDetail.getFilePath(), fileDetail.getFileName());
                    }
                }
            });

            currentHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // toggleSelection runs before the mode is set. A first long press selects the
                    // file and then enters the mode. If the press deselects the only selected
                    // file, toggleSelection clears the mode and the next line sets it again.
                    toggleSelection(fileDetail);
                    selectionMode = true;
                    return true;
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_video, parent, false);
            return new VideoViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }


    public interface OnVideoSelectedListener {
        void onSelectionChanged(ArrayList<DownloadedFileDetails> selectedFiles);
    }

    final class VideoViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView thumbnail;
        private AppCompatTextView titleText;
        private AppCompatImageView selectedIcon;
        private RelativeLayout container;

        /**
         * The video-name view is hidden for every row, and the title goes into the course-name
         * view.
         */
        private VideoViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tvCourseName);
            view.findViewById(R.id.tvVideoName).setVisibility(View.GONE);
            thumbnail = view.findViewById(R.id.ivVideo);
            selectedIcon = view.findViewById(R.id.ivSelected);
            container = view.findViewById(R.id.rlVideo);
        }
    }

}
