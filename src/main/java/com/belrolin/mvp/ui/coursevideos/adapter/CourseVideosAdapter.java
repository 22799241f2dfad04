/*
 * Binds a course's videos into a paginated RecyclerView. It keeps its own copy of the loaded
 * videos and a separate list of the videos chosen for purchase. setVideos starts a new list and
 * selection, addVideos appends later pages, and removeVideos and long presses change the
 * selection. Rows of view type 0 are built and bound here; every other type, and the empty, error
 * and loader states, are passed to PaginatedAdapter. setTotalCount and stopLoadMore set the row
 * limit that governs further page loading.
 */
package com.belrolin.mvp.ui.coursevideos.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.coursevideos.Videodetail;
import com.belrolin.mvp.util.AmountFormatter;

import java.util.ArrayList;

/**
 * Paginated list of a course's videos. A tap opens the video through the ItemListener; a long tap
 * on a paid video adds it to or removes it from the selection to buy. Every
 * change of the selection, and every load, reports the selected videos to OnVideosLoadedListener.
 */
public class CourseVideosAdapter extends PaginatedAdapter {

    /**
     * The adapter's own copy of the rows, indexed by adapter position in onBindViewHolder.
     * setVideos and addVideos keep it alongside the items handed to the base class.
     */
    private ArrayList<Videodetail> videos = new ArrayList<>();
    /**
     * Holds Videodetail objects taken from videos. contains and remove on this list rely on
     * Videodetail's equals.
     */
    private ArrayList<Videodetail> selectedVideos = new ArrayList<>();
    private ItemListener itemListener;
    private OnVideosLoadedListener videosLoadedListener;

    public CourseVideosAdapter(PaginationListener paginationListener, ItemListener itemListener,
                               OnVideosLoadedListener videosLoadedListener) {
        super(paginationListener);
        this.itemListener = itemListener;
        this.videosLoadedListener = videosLoadedListener;
    }

    /**
     * Replaces the list and clears the selection.
     */
    public void setVideos(ArrayList<Videodetail> videos) {
        super.setItems(videos);
        // Copies the list so later changes to the caller's list do not alter the rows. A null list
        // becomes an empty one, so getVideoCount() returns 0.
        this.videos = videos != null ? new ArrayList<>(videos) : new ArrayList<Videodetail>();
        // A new list makes earlier choices stale, so the selection is cleared before the listener
        // gets it, empty.
        selectedVideos.clear();
        notifySelection();
    }

    public void addVideos(ArrayList<Videodetail> videos) {
        // Appends the next page. A null page is still handed to the base class but adds nothing
        // here.
        super.appendItems(videos);
        if (videos != null) {
            this.videos.addAll(videos);
        }
        // The selection is unchanged, but the listener is sent it again after every page.
        notifySelection();
    }

    /**
     * Loading stops once the adapter holds this many rows.
     */
    public void setTotalCount(int totalCount) {
        // For example, a total of 45 lets scroll loading continue until the adapter holds 45 rows.
        setMaxItems(totalCount);
    }

    /**
     * Size of the local copy, which can differ from getItemCount().
     */
    public int getVideoCount() {
        return videos.size();
    }

    /**
     * Takes the given ids out of the selection, for videos removed on the buy screen.
     */
    public void removeVideos(ArrayList<String> videoIds) {
        // Walks backwards so that removing index i does not shift the indexes still to visit. For
        // example, with selection [a, b, c] and the ids of a and c, index 2 and then index 0 are
        // removed, leaving [b].
        for (int i = selectedVideos.size() - 1; i >= 0; i--) {
            if (videoIds.contains(selectedVideos.get(i).getVideoId())) {
                selectedVideos.remove(i);
            }
        }
        // Rebinds every row so the removed videos lose their selected mark.
        notifyDataSetChanged();
        notifySelection();
    }

    public void showEmptyMessage(String message) {
        showEmptyState(message);
    }

    public void showErrorMessage(String message) {
        showError(message);
    }

    public void showLoadMoreError(String message) {
        showPaginationError(message);
    }

    /**
     * Drops the loader row and turns scroll loading off.
     */
    public void stopLoadMore() {
        // removeLoader is called only when rows exist and the loader row is showing; the limit is
        // then set to 0 in either case.
        if (getItemCount() > 0 && isLoaderShowing()) {
            removeLoader();
        }
        setMaxItems(0);
    }

    /**
     * Sends a copy so the listener cannot change selectedVideos. With no listener set, nothing
     * happens.
     */
    private void notifySelection() {
        if (videosLoadedListener != null) {
            videosLoadedListener.onVideosLoaded(new ArrayList<>(selectedVideos));
        }
    }

    /**
     * remove returns false when the video was not selected, and the video is then added. One call
     * therefore flips the state, so two long presses on the same video leave it unselected.
     */
    private void toggleSelection(Videodetail video) {
        if (!selectedVideos.remove(video)) {
            selectedVideos.add(video);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's current adapter position, not the position argument, both for the type
        // check and for the lookup in videos.
        if (getItemType(holder.getAdapterPosition()) == 0) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            final Videodetail video = videos.get(holder.getAdapterPosition());
            videoHolder.courseNameView.setText(video.getCourseName());
            videoHolder.videoNameView.setText(video.getName());
            // The price shows only for paid videos.
            videoHolder.costView.setVisibility(video.isPaid() ? View.VISIBLE : View.GONE);
            // The price text is set even when the view is hidden: AmountFormatter's output,
            // prefixed with the rupee symbol string.
            videoHolder.costView.setText(holder.itemView.getContext().getString(R.string.rupee_symbol)
                    .concat(AmountFormatter.format(video.getVideoCost())));
            // The mark is refreshed on each bind, so the notifyDataSetChanged calls after a
            // selection change update it.
            videoHolder.selectedView.setVisibility(selectedVideos.contains(video) ? View.VISIBLE : View.GONE);
            // Without an image the placeholder is set directly, so a recycled view never keeps a
            // previous row's thumbnail.
            if (video.getImage() != null) {
                Glide.with(videoHolder.thumbnailView.getContext()).load(video.getImage())
                        .apply(new RequestOptions().placeholder(R.drawable.placeholder_subjecs))
                        .into(videoHolder.thumbnailView);
            } else {
                videoHolder.thumbnailView.setImageResource(R.drawable.placeholder_subjecs);
            }
            // Listeners are set on every bind, replacing those of whichever row this view showed
            // before it was recycled.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemSelected(video.getVideoId(), video.getName());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Free videos have nothing to buy, so they are never selected.
                    if (!video.isPaid()) {
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                    toggleSelection(video);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        } else {
            // Any other row type is bound by PaginatedAdapter.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the video row. It must match the type getItemType reports for video positions
        // in onBindViewHolder, or the cast to VideoViewHolder fails.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_course_videos, parent, false);
            return new VideoViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Looks up the row's views once, so each bind reuses them instead of calling findViewById
     * again.
     */
    final class VideoViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView courseNameView;
        private AppCompatTextView videoNameView;
        private AppCompatTextView costView;
        private AppCompatImageView thumbnailView;
        private AppCompatImageView selectedView;

        private VideoViewHolder(View itemView) {
            super(itemView);
            courseNameView = itemView.findViewById(R.id.tvCourseName);
            videoNameView = itemView.findViewById(R.id.tvVideoName);
            costView = itemView.findViewById(R.id.tvCost);
            thumbnailView = itemView.findViewById(R.id.ivVideo);
            selectedView = itemView.findViewById(R.id.ivSelected);
        }
    }

    /**
     * Receives a fresh copy of the selected videos, which may be empty.
     */
    public interface OnVideosLoadedListener {
        void onVideosLoaded(ArrayList<Videodetail> videos);
    }
}
