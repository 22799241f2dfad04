/*
 * Shows video bookmarks in a paginated list, inflating a title-and-thumbnail row for view type 0
 * and leaving other view types to PaginatedAdapter. setVideoItems and appendVideoItems pass items
 * to the base adapter and mirror them in bookmarkList, which binding reads by adapter position.
 * Each row loads its thumbnail with Glide when the video info has a URL, and a click reports the
 * video id and title to the ItemListener.
 */
package com.belrolin.mvp.ui.purchasecourses.mybookmarks.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.mybookmark.BookmarkDetails;

import java.util.ArrayList;

/**
 * Paginated adapter to provide support for displaying videos
 */
public class VideoAdapter extends PaginatedAdapter {

    /**
     * Starts empty so appendVideoItems can add to it before any setVideoItems; setVideoItems swaps
     * in the caller's list itself.
     */
    private ArrayList<BookmarkDetails> bookmarkList=new ArrayList<>();
    private ItemListener listener;

    public VideoAdapter(PaginationListener pagination, ItemListener listener) {
        super(pagination);
        this.listener = listener;
    }

    public void appendVideoItems(ArrayList<BookmarkDetails> items) {
        super.appendItems(items);
        bookmarkList.addAll(items);
        notifyDataSetChanged();
    }
    public void setVideoItems(ArrayList<BookmarkDetails> items) {
        super.setItems(items);
        this.bookmarkList = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 0 is a regular bookmark row
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mookmark_video_view,
                    parent, false);
            return new VideoViewHolder(view);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemType(holder.getAdapterPosition()) == 0) {
            final VideoViewHolder videoHolder = (VideoViewHolder)holder;
            final BookmarkDetails details = bookmarkList.get(videoHolder.getAdapterPosition());
            videoHolder.titleView.setText(details.getVideo().getVideoInfo().getTitle());
            // The placeholder drawable is shown while the thumbnail request is still loading.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder_subjecs);


            // With a thumbnail URL the icon overlay is hidden and the image is loaded; without one
            // the icon is shown over the video area.
            if (details.getVideo().getVideoInfo()!=null&&details.getVideo().getVideoInfo().getThumbnailUrl()!=null){
                videoHolder.iconContainer.setVisibility(View.GONE);
                videoHolder.videoContainer.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> requestBuilder = Glide.with(videoHolder.thumbnailView.getContext()).load(details.getVideo().getVideoInfo().getThumbnailUrl());
                requestBuilder.apply(options);
                requestBuilder.into(videoHolder.thumbnailView);
            } else {
                videoHolder.iconContainer.setVisibility(View.VISIBLE);
                videoHolder.videoContainer.setVisibility(View.VISIBLE);
                // Clearing the view cancels any earlier Glide load, so a recycled row does not
                // keep another video's thumbnail.
                Glide.with(videoHolder.thumbnailView.getContext()).clear(videoHolder.thumbnailView);
            }

            // The listener is set again on each bind so that it captures this row's details rather
            // than those of an earlier item.
            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(details.getVideo().getId(),details.getVideo().getVideoInfo().getTitle());
                }
            });

        } else {
            super.onBindViewHolder(holder, position);
        }
    }


    /** Video View Holder class **/
    final class VideoViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleView;
        private AppCompatImageView thumbnailView;
        private RelativeLayout videoContainer;
        private RelativeLayout iconContainer;

        private VideoViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvVideoName);
            thumbnailView = view.findViewById(R.id.ivVideo);
            videoContainer = view.findViewById(R.id.rlVideo);
            iconContainer = view.findViewById(R.id.rlVideoIcon);
        }
    }
}
