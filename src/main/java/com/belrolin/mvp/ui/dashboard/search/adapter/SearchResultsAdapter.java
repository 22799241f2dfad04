/*
 * Shows search results as rows of names in a paginated RecyclerView and forwards taps with the
 * item's record id, value and name. It keeps its own items list alongside the base
 * PaginatedAdapter's list. appendItems and replaceItems update both, while row binding reads only
 * this local list by adapter position. View type 0 is a result row, and the base class creates and
 * binds every other type.
 */
package com.belrolin.mvp.ui.dashboard.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.search.Data;

import java.util.ArrayList;

public class SearchResultsAdapter extends PaginatedAdapter {

    private OnResultClickListener listener;
    /**
     * Local list that result rows bind from, so its positions must line up with the base
     * adapter's.
     */
    private ArrayList<Data> items = new ArrayList<>();

    public SearchResultsAdapter(PaginationListener paginationListener,OnResultClickListener onResultClickListener) {
        super(paginationListener);
        this.listener = onResultClickListener;
    }

    /**
     * Null is ignored. This adds only to the local list and leaves the base adapter's list alone.
     */
    public void addItems(ArrayList<Data> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void appendItems(ArrayList<Data> data){
        super.appendItems(data);
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The same list object goes to the base adapter and becomes items without copying.
     */
    public void replaceItems(ArrayList<Data> list) {
        super.setItems(list);
        items = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View type 0 is a search result row; other types are handled by the base adapter.
        if (getItemType(holder.getAdapterPosition()) == 0) {
            ResultViewHolder viewHolder = (ResultViewHolder) holder;
            // The click listener captures this item, so a tap reports the row as it was bound.
            Data data = items.get(viewHolder.getAdapterPosition());
            viewHolder.titleText.setText(data.getName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(data.getRecordId(),data.getValue(),data.getName());
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 is left to the base adapter.
        if (viewType == 0) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
            return new ResultViewHolder(v1);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Holds the title view so binding does not look it up again.
     */
    private final class ResultViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView titleText;

        private ResultViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvSearch);
        }

    }

    /**
     * Receives the record id, the value the activity uses to pick a screen, and the name.
     */
    public interface OnResultClickListener {
        void onItemClick(String recordId , String value,String name);
    }
}
