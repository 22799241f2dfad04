/*
 * Shows a list of CourseVideo rows in a RecyclerView and passes taps on a row's remove icon to the
 * listener given at construction. setVideos replaces the list and rebinds every row.
 * onCreateViewHolder inflates the row layout and keeps the parent's Context. onBindViewHolder
 * later uses that Context for Glide and string lookups, so binding relies on at least one holder
 * having been created first.
 */
package com.belrolin.mvp.ui.buycoursevideos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belrolin.mvp.R;
import com.belrolin.mvp.ui.buycoursevideos.model.CourseVideo;

import java.util.ArrayList;

public class CourseVideoAdapter extends RecyclerView.Adapter<CourseVideoAdapter.VideoViewHolder> {

    /**
     * Held by reference, not copied, and null until setVideos runs; getItemCount reports zero rows
     * in that case.
     */
    private ArrayList<CourseVideo> videos;
    /**
     * Assigned in onCreateViewHolder from the parent view and read in onBindViewHolder for image
     * loading and resources.
     */
    private Context context;
    private OnRemoveClickListener listener;

    public CourseVideoAdapter(OnRemoveClickListener listener) {
        this.listener = listener;
    }

    public interface OnRemoveClickListener {
        void onRemoveClick(CourseVideo video);
    }

    public void setVideos(ArrayList<CourseVideo> videos) {
        this.videos = videos;
        // Rebinds all rows because no per-item change is computed; later edits made directly to
        // the passed list are not announced.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final CourseVideo video = videos.get(holder.getAdapterPosition());
        // A null URL falls back to the bundled placeholder, which also replaces any image left
        // over from a recycled row.
        if (video.getThumbnailUrl() != null) {
            Glide.with(context)
                    .load(video.getThumbnailUrl())
                    .into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.placeholder_subjecs);
        }
        holder.videoName.setText(video.getVideoName());
        holder.courseName.setText(video.getCourseName());
        // Both branches set visibility, so a row hidden for a missing tutor does not stay hidden
        // when it is recycled for a video that has one.
        if (video.getTutorName() != null) {
            holder.tutorName.setVisibility(View.VISIBLE);
            holder.tutorName.setText(String.format("%s %s", context.getString(R.string.by), video.getTutorName()));
        } else {
            holder.tutorName.setVisibility(View.GONE);
        }
        // The cost is a double formatted with %s, so a cost of 499 appears as the rupee symbol
        // followed by "499.0".
        holder.costText.setText(String.format("%s %s", context.getResources().getString(R.string.rupee_symbol), video.getCost()));
        // A fresh listener is set on every bind so the click reports the video bound now, not the
        // one shown before recycling.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRemoveClick(video);
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_buy_course_videos, parent, false);
        context = parent.getContext();
        return new VideoViewHolder(itemView);
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    final class VideoViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView thumbnail;
        private AppCompatTextView videoName;
        private AppCompatTextView courseName;
        private AppCompatTextView tutorName;
        private AppCompatImageView removeButton;
        private AppCompatTextView costText;

        private VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivVideo);
            videoName = itemView.findViewById(R.id.tvVideoName);
            courseName = itemView.findViewById(R.id.tvCourseName);
            tutorName = itemView.findViewById(R.id.tvTutorName);
            removeButton = itemView.findViewById(R.id.ivRemove);
            costText = itemView.findViewById(R.id.tvCost);
        }
    }
}
