/*
 * Keeps a RecyclerView list of data rows followed by at most one status row (loader, error, empty
 * or pagination error), each wrapped in a VersionedValue whose version is its view type. Every
 * show method and append first removes the trailing status row and then adds its own rows, so data
 * stays first and a single footer stays last. Once attached, a scroll listener shows the loader
 * and calls onLoadMore a second later when the user scrolls within five rows of the end, no loader
 * is showing and the row count is below maxItems. Tapping a message row calls onRetry. Subclasses
 * create and bind type 0 rows.
 */
package com.belrolin.mvp.b.a.view.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.media.payload.VersionedValue;

import java.util.ArrayList;
import java.util.List;

// View types: 0 item, 2 loader, 3 error, 4 empty list, 6 pagination error
public abstract class PaginatedAdapter extends RecyclerView.Adapter {

    /**
     * Row list; setItems rebuilds it as a new list rather than keeping the caller's list.
     */
    private ArrayList<VersionedValue> items;
    private PaginationListener callback;

    /**
     * Starts at 0, so scroll paging stays off until setMaxItems sets a larger count; it is
     * compared with getItemCount, which includes the status row.
     */
    private int maxItems;

    /**
     * The list begins with one loader row, so the screen shows progress before the first page
     * arrives.
     */
    public PaginatedAdapter(PaginationListener callback) {
        this.callback = callback;
        items = new ArrayList<>();
        addItem("Loader", 2);
    }

    private void addItem(String item, int type) {
        items.add(new VersionedValue(item, type));
    }

    /**
     * Wraps each datum as a type 0 row; null data gives an empty list.
     */
    private ArrayList<VersionedValue> toItems(List data) {
        ArrayList<VersionedValue> items = new ArrayList<>();

        if (data != null) {
            for (Object datum: data) {
                items.add(new VersionedValue(datum, 0));
            }
        }

        return items;
    }

    /**
     * Removes the last row only if it is a status type (2, 3, 4 or 6) and notifies its former
     * index. For example, 10 data rows plus a loader: size 11 drops to 10 and
     * notifyItemRemoved(10) fires. A trailing data row or an empty list is left alone.
     */
    private void removeLoaderOrFooter() {
        int count = items.size();
        if (items.size() > 0) {
            switch (items.get(items.size() - 1).getVersion()) {
                case 2:
                    if (items.get(items.size() - 1).getVersion() == 2) {
                        items.remove(items.get(items.size() - 1));
                    }
                    break;
                case 4:
                    if (items.get(items.size() - 1).getVersion() == 4) {
                        items.remove(items.get(items.size() - 1));
                    }
                    break;
                case 3:
                    if (items.get(items.size() - 1).getVersion() == 3) {
                        items.remove(items.get(items.size() - 1));
                    }
                    break;
                case 6:
                    if (items.get(items.size() - 1).getVersion() == 6) {
                        items.remove(items.get(items.size() - 1));
                    }
                    break;
                default:
                    break;
            }
        }
        if (items.size() < count) notifyItemRemoved(items.size());
    }

    /**
     * Uses a full refresh notification because rows were both removed and added.
     */
    protected void appendItems(List data) {
        removeLoaderOrFooter();
        items.addAll(toItems(data));
        notifyDataSetChanged();
    }

    /**
     * Each show method swaps the footer for a new status row and notifies an insertion at the new
     * last index.
     */
    public void showEmptyState(String message) {
        removeLoaderOrFooter();
        addItem(message, 4);
        notifyItemInserted(items.size() - 1);
    }

    public void showError(String message) {
        removeLoaderOrFooter();
        addItem(message, 3);
        notifyItemInserted(items.size() - 1);
    }

    public void showLoader() {
        removeLoaderOrFooter();
        addItem("Loader", 2);
        notifyItemInserted(items.size() - 1);
    }

    public void showPaginationError(String message) {
        removeLoaderOrFooter();
        addItem(message, 6);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Counts rows minus one when the last row is a status row; for example, 10 data rows plus an
     * error row gives 10.
     */
    public int getDataCount() {
        if (items.size() > 0) {
            switch (items.get(items.size() - 1).getVersion()) {
                case 2:
                case 4:
                case 3:
                case 6:
                    return getItemCount() - 1;
                default:
                    return getItemCount();
            }
        } else {
            return getItemCount();
        }
    }

    protected int getItemType(int position) {
        return items.get(position).getVersion();
    }

    /**
     * Expects a non-empty list, because it reads the last row directly.
     */
    public boolean isLoaderShowing() {
        return items.get(items.size() - 1).getVersion() == 2;
    }

    /**
     * Removes the trailing row only if it is the loader; other footers stay.
     */
    public void removeLoader() {
        if(items.get(items.size() - 1).getVersion() == 2) {
            items.remove(items.get(items.size() - 1));
            notifyItemRemoved(items.size());
        }
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    /**
     * The removal notice refers to the old list. The list is then replaced by data rows only, so
     * no status row survives a reset.
     */
    protected void setItems(List items) {
        removeLoaderOrFooter();
        this.items = toItems(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getVersion();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Relies on a LinearLayoutManager for findLastVisibleItemPosition.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This count comes from the layout and includes the status row.
                int itemCount = layoutManager.getItemCount();
                // With 20 rows this is true once findLastVisibleItemPosition() returns 15 or more.
                boolean lastVisible =
                        layoutManager.findLastVisibleItemPosition() + 5 >= itemCount;

                // Requires forward scrolling, no loader already at the end, fewer rows than
                // maxItems, a non-empty layout and the near-end test. showLoader then puts the
                // loader last, so isLoaderShowing blocks repeat triggers until the footer changes.
                if ((dy > 0 || dx > 0) &&
                        !isLoaderShowing() &&
                        PaginatedAdapter.this.getItemCount() < maxItems &&
                        itemCount > 0 &&
                        lastVisible) {

                    showLoader();

                    // The Handler runs on the thread that delivers scroll events and calls
                    // onLoadMore 1000 ms after the loader appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadMore();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Error, empty and pagination error rows all use MessageViewHolder, so tapping the text of
        // any of them calls onRetry when a listener exists.
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            String message = items.get(holder.getAdapterPosition()).convertTo(String.class);
            messageHolder.text.setText(message);
            messageHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onRetry();
                    }
                }
            });
        } else if (holder instanceof LoaderViewHolder) {
            LoaderViewHolder loader = (LoaderViewHolder) holder;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 and unknown types return null here, so subclasses must create item holders before
        // delegating.
        switch (viewType) {
            case 2:
                View loaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_loader_adapter, parent, false);
                return new LoaderViewHolder(loaderView);
            case 3:
                View errorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_error_adapter, parent, false);
                return new MessageViewHolder(errorView);
            case 4:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_empty_list_adapter, parent, false);
                return new MessageViewHolder(footerView);
            case 6:
                View paginationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_pagination_error_adapter, parent, false);
                return new MessageViewHolder(paginationView);
            default:
                break;
        }

        return null;
    }

    /**
     * Holds the tv_text view that shows the message and receives the retry tap.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView text;

        MessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_text);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        LoaderViewHolder(View itemView) {
            super(itemView);
            TextView tv = itemView.findViewById(R.id.tv_text);
        }
    }
}
