/*
 * Lists the videos of one subject inside a subject row, reusing the bookmark-video row layout with
 * its bookmark view hidden. addVideos feeds both the PaginatedAdapter base and a parallel videos
 * list. The base decides each position's type and draws its non-video rows, while type 0 rows are
 * bound here from the parallel list. A tap on a row reports the video's id and name to the
 * ItemListener, which SubjectListAdapter passes down from the activity.
 */
package com.belrolin.mvp.ui.subjectsdetail.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.belrolin.mvp.data.model.subjectvideosdetail.VideoDetail;

import java.util.ArrayList;

public class SubjectVideosAdapter extends PaginatedAdapter {

    /**
     * Starts empty, so addVideos can append without any earlier setter.
     */
    private ArrayList<VideoDetail> videos = new ArrayList<>();
    private ItemListener clickListener;

    public SubjectVideosAdapter(PaginationListener listener,
                                ItemListener itemClickListener) {
        super(listener);
        clickListener = itemClickListener;
    }

    /**
     * The base items and this list grow together, so positions in both match.
     */
    public void addVideos(ArrayList<VideoDetail> videos) {
        super.appendItems(videos);
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemType(holder.getAdapterPosition());
        // Type 0 is a video row; other types are drawn by the base adapter
        if (itemViewType == 0) {
            final VideoViewHolder h = (VideoViewHolder) holder;
            // The adapter position indexes videos directly, so video rows must sit at positions 0
            // to n-1 in list order.
            final VideoDetail videoDetail = videos.get(h.getAdapterPosition());
            h.categoryName.setText(videoDetail.getCategoryName());
            h.courseName.setText(videoDetail.getCourseName());
            h.videoName.setText(videoDetail.getName());
            RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder_subjecs);
            // With an image, Glide loads it and shows the placeholder until it arrives; without
            // one, the same placeholder is set directly.
            if (videoDetail.getImage() != null) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(h.thumbnail.getContext())
                        .load(videoDetail.getImage());
                requestBuilder.apply(options);
                requestBuilder.into(h.thumbnail);
            } else {
                h.thumbnail.setImageResource(R.drawable.placeholder_subjecs);
            }
            // The listener captures this row's videoDetail, so each bind replaces the previous
            // listener with one for the current video.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemSelected(videoDetail.getVideoId(), videoDetail.getName());
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Only type 0 is inflated here; every other type comes from the base adapter.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_my_bookmark_video, parent, false);
            return new VideoViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    final class VideoViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView courseName;
        private AppCompatTextView categoryName;
        private AppCompatTextView videoName;
        private AppCompatImageView thumbnail;

        private VideoViewHolder(View itemView) {
            super(itemView);
            courseName = itemView.findViewById(R.id.tvCourseName);
            categoryName = itemView.findViewById(R.id.tvCategoryName);
            videoName = itemView.findViewById(R.id.tvVideoName);
            thumbnail = itemView.findViewById(R.id.ivVideo);
            View bookmark = itemView.findViewById(R.id.tvBookmark);
            // The shared layout has a bookmark view, and this list hides it in every row.
            bookmark.setVisibility(View.GONE);
        }
    }
}
