/*
 * Shows a paged list of purchased videos, each row holding the course name, the video title, a
 * watched-percentage label with a matching progress bar, and a thumbnail loaded with Glide. The
 * adapter keeps its own list of PurchaseDetails alongside the items it hands to the base
 * PaginatedAdapter, and it reads that list by adapter position when binding rows of view type 0.
 * Other view types are created and bound by the base class. setItems must run before appendItems,
 * because appendItems adds to the list that setItems assigned. Tapping a row passes the video id
 * and course name to the ItemListener.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.purchescoursevideos.PurchaseDetails;

import java.util.ArrayList;

public class PurchasedVideosAdapter extends PaginatedAdapter {

    private ItemListener itemListener;
    /**
     * When true, each bound row also writes the course name into the category label; it applies to
     * the whole list and is replaced on every setItems or appendItems call.
     */
    private boolean showTitle;
    /**
     * Holds the same elements that were passed to the base adapter, so an adapter position of a
     * type-0 row indexes straight into it.
     */
    private ArrayList<PurchaseDetails> purchaseItems;

    public PurchasedVideosAdapter(PaginationListener listener, ItemListener itemListener) {
        super(listener);
        this.itemListener = itemListener;
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the new ones, so a changed showTitle also
     * reaches rows already on screen.
     */
    public void appendItems(ArrayList<PurchaseDetails> items, boolean showTitle) {
        super.appendItems(items);
        this.showTitle = showTitle;
        purchaseItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list object itself, so later appendItems calls add to that same list.
     */
    public void setItems(ArrayList<PurchaseDetails> items, boolean showTitle) {
        super.setItems(items);
        this.showTitle = showTitle;
        this.purchaseItems = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int itemType = getItemType(viewHolder.getAdapterPosition());
        // type 0 is a purchase row; other types are handled by the base adapter
        if (itemType == 0) {
            final VideoViewHolder holder = (VideoViewHolder) viewHolder;
            // The lookup relies on purchaseItems keeping the same order and length as the base
            // adapter's items for the row types it reports as 0.
            final PurchaseDetails purchase = purchaseItems.get(holder.getAdapterPosition());
            if (showTitle) {
                holder.categoryName.setText(purchase.getCourseName());
            }
            // For a watched value of 42.5 the label reads "42.5% completed" while the bar below
            // gets 42, because the int cast drops the fraction.
            holder.percentage.setText(String.valueOf(purchase.getVideo().getPercentageWatch()).concat("%").concat(" completed"));
            holder.progressBar.setProgress((int)purchase.getVideo().getPercentageWatch());
            holder.courseName.setText(purchase.getCourseName());
            holder.videoName.setText(purchase.getVideo().getVideoInfo().getTitle());
            // The placeholder set here is what Glide shows while the thumbnail is still loading.
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.placeholder_subjecs);
            if (purchase.getVideo().getVideoInfo() != null && purchase.getVideo().getVideoInfo().getThumbnailUrl() !=
                    null) {
                com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(holder.videoImage.getContext())
                        .load(purchase.getVideo().getVideoInfo().getThumbnailUrl());
                request.apply(options);
                request.into(holder.videoImage);
            } else {
                // Setting the image explicitly matters because a recycled view may still show a
                // previous row's thumbnail.
                holder.videoImage.setImageResource(R.drawable.placeholder_subjecs);
            }
            // The listener is replaced on every bind so a recycled view always reports the
            // purchase it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemSelected(purchase.getVideo().getVideoId(), purchase.getCourseName());
                }
            });
        } else {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the same type that onBindViewHolder treats as a purchase row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_subject_videos, parent, false);
            return new VideoViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    final class VideoViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView percentage, courseName, videoName, categoryName;
        private ProgressBar progressBar;
        private AppCompatImageView videoImage;

        private VideoViewHolder(View itemView) {
            super(itemView);
            this.courseName = itemView.findViewById(R.id.tvCourseName);
            this.categoryName = itemView.findViewById(R.id.tvCategoryName);
            this.videoName = itemView.findViewById(R.id.tvVideoName);
            this.percentage = itemView.findViewById(R.id.tvPercentage);
            this.videoImage = itemView.findViewById(R.id.ivVideo);
            AppCompatImageView btnPlayOffline = itemView.findViewById(R.id.ivSelected);
            this.progressBar = itemView.findViewById(R.id.pbCourseCovered);
            // Forcing these views visible at creation means every purchase row shows its progress.
            progressBar.setVisibility(View.VISIBLE);
            this.percentage.setVisibility(View.VISIBLE);
        }
    }
}
