/*
 * Shows a paginated RecyclerView list of tutor videos, where each row shows the category, course
 * and video name and a thumbnail loaded with Glide. Items go both to the PaginatedAdapter base
 * (through setItems or appendItems) and to the local videos list, and binding reads rows from the
 * local list. View type 0 is a video row, and any other type is created and bound by the base
 * adapter. setVideos must run before appendVideos, because videos is null until it is first set.
 */
package com.belrolin.mvp.ui.tutordetail.adapter;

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
import com.belrolin.mvp.data.model.tutordetail.Videodetail;

import java.util.ArrayList;

public class TutorVideoAdapter extends PaginatedAdapter {

    /**
     * Local copy of the rows; index i here is expected to be the video shown at adapter position
     * i.
     */
    private ArrayList<Videodetail> videos;
    private ItemListener listener;

    public TutorVideoAdapter(PaginationListener paginationListener, ItemListener itemListener) {
        super(paginationListener);
        this.listener = itemListener;
    }

    public void appendVideos(ArrayList<Videodetail> videos) {
        super.appendItems(videos);
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    public void setVideos(ArrayList<Videodetail> video) {
        super.setItems(video);
        this.videos = video;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter decides the row type; 0 means a video row. The holder's adapter
        // position is used instead of the position argument.
        if (this.getItemType(holder.getAdapterPosition()) == 0) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            final Videodetail video = this.videos.get(videoViewHolder.getAdapterPosition());
            videoViewHolder.categoryNameView.setText(video.getCategoryName());
            videoViewHolder.courseNameView.setText(video.getCourseName());
            videoViewHolder.videoNameView.setText(video.getName());
            // The placeholder shows while Glide loads the image, and it also stays if the load
            // does not replace it.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.placeholder_subjecs);
            if (video.getImage() != null) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(videoViewHolder.thumbnailView
                        .getContext())
                        .load(video.getImage());
                requestBuilder.apply(requestOptions);
                requestBuilder.into(videoViewHolder.thumbnailView);

            } else {

                // With no image URL, the placeholder is set directly so that a recycled row does
                // not keep the previous video's picture.
                videoViewHolder.thumbnailView.setImageResource(R.drawable.placeholder_subjecs);
            }
            // The listener is reset on every bind so that a recycled row reports the video it
            // shows now, using the captured final video.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(video.getVideoId(), video.getName());
                }
            });

        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 inflates the video row layout; every other type is left to the base adapter.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tutor_videos, parent, false);
            return new TutorVideoAdapter.VideoViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Looks up the row's subviews once so that binding does not search the layout again.
     */
    final class VideoViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView categoryNameView;
        private AppCompatTextView courseNameView;
        private AppCompatTextView videoNameView;
        private AppCompatImageView thumbnailView;

        private VideoViewHolder(View itemView) {
            super(itemView);
            courseNameView = itemView.findViewById(R.id.tvCourseName);
            categoryNameView = itemView.findViewById(R.id.tvCategoryName);
            videoNameView = itemView.findViewById(R.id.tvVideoName);
            thumbnailView = itemView.findViewById(R.id.ivVideo);
        }
    }
}
