/*
 * Shows a paged list of audio or PDF items in a RecyclerView, with one icon for the whole list and
 * play controls shown only for audio. addItems appends a page and replaceItems swaps the list;
 * both also pass the items to PaginatedAdapter, then set the icon from the type string resource.
 * This adapter binds view type 0 from its own list, and PaginatedAdapter creates and binds other
 * view types. A tap reports the item's url, name, id and position to the listener.
 */
package com.belrolin.mvp.ui.videodetail.audiopdf2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.videodetails.AudioPdf;

import java.util.ArrayList;

public class AudioPdfAdapter extends PaginatedAdapter {
    private ArrayList<AudioPdf> pdfList;
    private int iconRes;
    private OnAudioPdfClickListener listener;
    private boolean isAudio = false;

    public AudioPdfAdapter(PaginationListener paginationListener,
                           OnAudioPdfClickListener listener) {
        super(paginationListener);
        this.listener = listener;
    }

    /**
     * Only the audio and pdf string ids change state; any other type keeps the icon and audio flag
     * from the previous call.
     */
    private void setIconForType(int type) {
        if (type == R.string.text_audio) {
            iconRes = R.drawable.audio;
            isAudio = true;
        } else if (type == R.string.text_pdf) {
            iconRes = R.drawable.pdf;
            isAudio = false;
        }
    }

    /**
     * The same items go to PaginatedAdapter and to this adapter's own list, so positions in both
     * match. The type applies to every item after the refresh, old ones included.
     */
    public void addItems(ArrayList<AudioPdf> pdfList, int type) {
        super.appendItems(pdfList);
        setIconForType(type);
        this.pdfList.addAll(pdfList);
        notifyDataSetChanged();
    }

    /**
     * Assigns by reference, so from here on the adapter's list is the caller's list.
     */
    public void replaceItems(ArrayList<AudioPdf> pdfList, int type) {
        super.setItems(pdfList);
        setIconForType(type);
        this.pdfList = pdfList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter position, not the position argument, picks both the view type and the item,
        // so both read the same slot.
        int type = getItemType(holder.getAdapterPosition());
        if (type == 0) {
            AudioPdfViewHolder viewHolder = (AudioPdfViewHolder) holder;
            if (isAudio) {
                viewHolder.playIconView.setVisibility(View.VISIBLE);
                viewHolder.playLabelView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playIconView.setVisibility(View.GONE);
                viewHolder.playLabelView.setVisibility(View.GONE);
            }
            AudioPdf pdf = pdfList.get(viewHolder.getAdapterPosition());
            viewHolder.titleView.setText(pdf.getName());
            viewHolder.thumbView.setImageResource(iconRes);

            // The position is read again on click because it can move after binding, but the item
            // is the one captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAudioPdfClick(pdf.getUrl(), pdf.getName(), pdf.getId(), viewHolder.getAdapterPosition());
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_view_audio_pdf, parent, false);
            return new AudioPdfViewHolder(view);
        } else
            return super.onCreateViewHolder(parent, viewType);
    }

    final class AudioPdfViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView titleView;
        private AppCompatTextView playLabelView;
        private AppCompatImageView thumbView;
        private AppCompatImageView playIconView;

        private AudioPdfViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvAudioPdf);
            playLabelView = view.findViewById(R.id.tvPlay);
            thumbView = view.findViewById(R.id.ivAudioPdf);
            playIconView = view.findViewById(R.id.ivPlay);
        }
    }

    public interface OnAudioPdfClickListener {
        void onAudioPdfClick(String url, String name, String id, int position);
    }
}
