/*
 * Binds Notifications rows inside a PaginatedAdapter, which supplies item types and handles the
 * other rows, such as the loader and error states. This class keeps its own list in step with the
 * base class, calling the super method first on every set or append. View type 0 is a notification
 * row built from item_view_notification, and every other type is delegated to the super class.
 * Tapping a row reports its id and message through ItemListener.onItemSelected.
 */
package com.belrolin.mvp.ui.dashboard.sidemenu.home.notifications.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.notificationsData.Notifications;
import com.belrolin.mvp.util.DateTimeUtils;

import java.util.ArrayList;

public class NotificationsAdapter extends PaginatedAdapter {

	/**
	 * Held alongside the base class's items. onBindViewHolder indexes it by adapter position, so
	 * both must grow in the same order.
	 */
	private ArrayList<Notifications> notifications;
	private ItemListener listener;

	public NotificationsAdapter(@NonNull PaginationListener paginationListener,
	                            @NonNull ItemListener listener) {
		super(paginationListener);
		this.listener = listener;
	}

	/**
	 * Append given list of items to end of list
	 *
	 * @param items List of <code>Notifications</code>
	 */
	public void appendNotifications(@NonNull ArrayList<Notifications> items) {
		// Adds to the list stored by setNotifications, so a first page must be set before any
		// append.
		super.appendItems(items);
		this.notifications.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Replace the list with given items
	 *
	 * @param items List of <code>Notifications</code>
	 */
	public void setNotifications(@NonNull ArrayList<Notifications> items) {
		super.setItems(items);
		// Keeps the caller's list object itself, so later appends add to that same list.
		this.notifications = items;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int viewType) {
		// The second parameter, named viewType, receives the row position from RecyclerView. The
		// type is therefore looked up from the holder's adapter position through the base class.
		int itemType = getItemType(viewHolder.getAdapterPosition());

		if (itemType == 0) {
			NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
			final Notifications notification = notifications.get(holder.getAdapterPosition());
			holder.message.setText(notification.getMessage());
			holder.date.setText(DateTimeUtils.formatIsoDate(notification.getDate()));
			// A new listener is set on each bind and captures this row's notification, so a
			// recycled holder reports the item it currently shows.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemSelected(notification.getId(), notification.getMessage());
				}
			});
		} else {
			super.onBindViewHolder(viewHolder, viewType);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// 0 is the data-row type, matching the check in onBindViewHolder.
		if (viewType == 0) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_view_notification, parent, false);
			return new NotificationViewHolder(view);
		}
		return super.onCreateViewHolder(parent, viewType);
	}

	final class NotificationViewHolder extends RecyclerView.ViewHolder {
		private AppCompatTextView message, date;

		private NotificationViewHolder(View itemView) {
			super(itemView);
			message = itemView.findViewById(R.id.tvMessage);
			date = itemView.findViewById(R.id.tvDate);
			itemView.findViewById(R.id.viewSeparator);
		}
	}
}
