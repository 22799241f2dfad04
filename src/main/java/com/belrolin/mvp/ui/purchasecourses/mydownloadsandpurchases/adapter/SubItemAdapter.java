/*
 * Shows a list of labels given as string resource ids and reports taps with the row index and
 * label. setSubItems swaps the list and redraws. Each bind turns the id into text, and each tap
 * sends the position as a decimal string plus the resolved label to the ItemListener.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;

import java.util.ArrayList;

public class SubItemAdapter extends PaginatedAdapter {

    /**
     * String resource ids. The list starts empty, so there is something to read before setSubItems
     * is called.
     */
    private ArrayList<Integer> items = new ArrayList<>();
    private ItemListener listener;

    public SubItemAdapter(PaginationListener adapterListener, ItemListener listener) {
        super(adapterListener);
        this.listener = listener;
    }

    /**
     * The same list reference goes to the superclass and to items.
     */
    public void setSubItems(ArrayList<Integer> subItems) {
        super.setItems(subItems);
        items = subItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(holder.getAdapterPosition()) == 0) {
            SubItemViewHolder subItemHolder = (SubItemViewHolder) holder;
            // The id is resolved against the row's context on every bind.
            int id = items.get(holder.getAdapterPosition());
            subItemHolder.titleText.setText(subItemHolder.titleText.getContext().getString(id));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row index goes out as text, e.g. the third row sends "2", and the
                    // receiver parses it back to an int. getAdapterPosition is read at tap time,
                    // so it can be -1 (NO_POSITION) while the row is being removed.
                    listener.onItemSelected(String.valueOf(holder.getAdapterPosition()),
                            subItemHolder.titleText.getContext().getString(id));
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_my_downloads_sub_item, parent, false);
            return new SubItemViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    final class SubItemViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleText;

        private SubItemViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tvSubItem);
        }
    }
}
