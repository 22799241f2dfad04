/*
 * Shows audio or PDF bookmarks in one paginated list, inflating a title-and-icon row for view type
 * 0 and leaving other view types to PaginatedAdapter. The set and append methods hand items to the
 * base adapter and also keep them in bookmarkList, which onBindViewHolder reads by adapter
 * position. The icon is the same for every row and follows the isAudio flag of the latest call.
 * Clicking a row reports the bookmark's id, name, URL and position to the ItemClickListener.
 */
package com.belrolin.mvp.ui.purchasecourses.mybookmarks.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.mybookmark.BookmarkDetails;

import java.util.ArrayList;

/**
 * Paginated adapter to provide support for displaying audio pdf
 *
 */
public class AudioPdfAdapter extends PaginatedAdapter {
    /**
     * One drawable for all rows; switching between audio and PDF rebinds every row through
     * notifyDataSetChanged.
     */
    private  int iconResId;
    /**
     * Unset until setItemsAndIcon runs, so that call must come before appendItemsAndIcon.
     */
    private ArrayList<BookmarkDetails> bookmarkList;
    private ItemClickListener listener;

    public AudioPdfAdapter(PaginationListener pagination, ItemClickListener listener) {
        super(pagination);
        this.listener = listener;
    }

    private void updateIcon(boolean isAudio) {
        if (isAudio) {
            iconResId = R.drawable.ic_audio_file;
        } else {
            iconResId = R.drawable.ic_pdf;

        }
    }

    public void appendItemsAndIcon(ArrayList<BookmarkDetails> items, boolean isAudio) {

        super.appendItems(items);
        updateIcon(isAudio);
        bookmarkList.addAll(items);
        notifyDataSetChanged();
    }
    public void setItemsAndIcon(ArrayList<BookmarkDetails> items, boolean isAudio) {
        super.setItems(items);
        updateIcon(isAudio);
        // bookmarkList becomes the caller's list itself, so later appends add to that same list.
        this.bookmarkList = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 0 is a regular bookmark row
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark_audio_pdf_view,
                    parent, false);
            return new AudioPdfViewHolder(view);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemType(holder.getAdapterPosition()) == 0) {
            final AudioPdfViewHolder audioHolder = (AudioPdfViewHolder)holder;
            // The row is looked up by adapter position, so bookmark rows must sit at the same
            // indices in bookmarkList as in the base adapter.
            final BookmarkDetails details = bookmarkList.get(audioHolder.getAdapterPosition());
            audioHolder.titleView.setText(details.getAudioOrPdf().getName());
            audioHolder.iconView.setImageResource(iconResId);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than bind time, so it reflects any
                    // moves since the row was bound.
                    listener.onBookmarkClick(details.getAudioOrPdf().getId(),details.getAudioOrPdf().getName(),details.getAudioOrPdf().getUrl(),
                            audioHolder.getAdapterPosition());
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }


    /** Audio and PDF view holder class **/
    final class AudioPdfViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleView;
        private AppCompatImageView iconView;

        private AudioPdfViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvAudioPdf);
            iconView = view.findViewById(R.id.ivAudioPdf);
        }
    }

    public interface ItemClickListener {
        void onBookmarkClick(String bookmarkId, String bookmarkTitle, String url, int pos);
    }

}
