/*
 * Shows a paged list of notifications. onCreate builds a presenter over a network interactor,
 * attaches it, sets up the RecyclerView adapter and asks for the first ten items. The presenter
 * answers through the NotificationsView methods here, which pass lists, totals, empty states and
 * errors to the adapter. Later pages are requested from the adapter's PaginationListener, using
 * the adapter's current data count as the offset. The presenter is attached before the first load
 * and detached in onDestroy.
 */
package com.belrolin.mvp.ui.dashboard.sidemenu.home.notifications;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.data.model.notificationsData.Notifications;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.dashboard.sidemenu.home.notifications.adapter.NotificationsAdapter;

import java.util.ArrayList;

public class NotificationsActivity extends BaseActivity implements
		NotificationsView, View.OnClickListener {
	private RecyclerView recyclerView;
	private NotificationsAdapter adapter;
	/**
	 * Offset for the first request only. It is assigned nowhere else in this class, so it stays 0,
	 * and the presenter treats offset 0 as a first-page load that shows progress and replaces the
	 * list.
	 */
	private int skip = 0;
	private NotificationsPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_notifications);
		View.inflate(NotificationsActivity.this, R.layout.fragment_notifications, null);
		// The presenter keeps this activity as its view, and the interactor is given the API
		// Retrofit instance for the request.
		presenter = new NotificationsPresenterImpl(this, new NotificationsInteractorImpl(RetrofitClient.getApiRetrofit()));
		// Must run before the first load. detachView() in onDestroy is its counterpart.
		presenter.attachView();
		bindViews();
		setupRecyclerView();
		setupHeader();
		// Results arrive asynchronously through showNotifications, showEmptyView or showLoadError,
		// and the first and last of these need the adapter built in setupRecyclerView.
		presenter.loadNotifications(skip, 10);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_notification, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.detachView();
	}

	private void bindViews() {
		recyclerView = findViewById(R.id.rvNotifications);
	}

	private void setupRecyclerView() {
		// Retry and load-more both ask for 10 more items starting at getDataCount(). For example,
		// with 10 rows loaded the call is loadNotifications(10, 10), which the presenter handles
		// as a later page because the offset is not 0.
		adapter = new NotificationsAdapter(new PaginationListener() {
			@Override
			public void onRetry() {
				presenter.loadNotifications(adapter.getDataCount(), 10);
			}

			@Override
			public void onLoadMore() {
				presenter.loadNotifications(adapter.getDataCount(), 10);
			}
		}, new ItemListener() {
			@Override
			public void onItemSelected(String id, String message) {
			}

			@Override
			public void onItemOpened(String id, String message) {
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
	}

	private void setupHeader() {
		RelativeLayout header = findViewById(R.id.header);
		ImageView ivBack = findViewById(R.id.ivBack);
		TextView tvHeader = findViewById(R.id.tvHeader);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(NotificationsActivity.this);
		tvHeader.setText(R.string.title_notifications);
	}

	@Override
	public void showNotifications(ArrayList<Notifications> notifications, int count) {
		// Used for the first page. It replaces the adapter's data, and count is the server's
		// total, stored as the adapter's maximum item count.
		adapter.setNotifications(notifications);
		adapter.setMaxItems(count);
	}

	@Override
	public void addNotifications(ArrayList<Notifications> notifications, int count) {
		// Used for later pages. The maximum count is refreshed from each response.
		adapter.appendNotifications(notifications);
		adapter.setMaxItems(count);
	}

	@Override
	public void showEmptyView() {
		View emptyView = findViewById(R.id.rlEmptyView);
		RecyclerView recyclerView = findViewById(R.id.rvNotifications);
		showEmptyState(R.string.empty_notification_title, R.string.empty_notification_message, R.drawable.ic_empty_notification, emptyView, recyclerView);
	}

	@Override
	public void showLoadError() {
		// Called only when the offset-0 request failed. Later-page failures go through
		// showLoadMoreError instead.
		adapter.showError(getString(R.string.error_try_again));
	}

	@Override
	public void showLoadMoreError() {
		adapter.showPaginationError(getString(R.string.error_try_again));
	}

	@Override
	public void stopLoadMore() {
		// Called when a later page comes back with no items, which ends paging by removing the
		// adapter's loader row.
		adapter.removeLoader();
	}

	@Override public void showEmptyList() { }

	@Override public void showFirstPageError() { }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The mark-read item is consumed here with no action.
			case R.id.itemMarkRead:
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// ivBack is the only view this class registers with this listener. Any other id falls
		// through.
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
		}
	}

}
