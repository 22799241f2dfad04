/*
 * Shows one category's items as a paged list that loads further pages as the user scrolls or
 * retries. onCreateView reads the standard and language ids from the "Subscription" preferences
 * and fixes the page size at 15. onViewCreated takes the category from the fragment arguments,
 * builds the presenter and asks for the first page. The presenter then calls back into
 * showCategories, appendCategories or one of the empty and error methods. Later pages reuse the
 * same category, standard and language ids, and use the adapter's data count as their skip offset.
 */
package com.belrolin.mvp.ui.dashboard.categories;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseFragment;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.data.model.dashboardResponse.categoriesresponse.CategoryResponse;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.coursedetail.CourseDetailActivity;
import com.belrolin.mvp.ui.dashboard.home.category.CategoryAdapter;
import com.belrolin.mvp.ui.viewcategory.ViewCategoryActivity;

import java.util.ArrayList;

public class CategoryListFragment extends BaseFragment implements CategoryView {

    private CategoryAdapter adapter;

    /**
     * Comes from the "ARGS_CATEGORIES" argument; here only its id is used, as the categoryId of
     * every request.
     */
    private CategoryList categoryList;

    private RecyclerView categoryRecyclerView;
    private Context context;
    private CategoryPresenter presenter;
    private String categoryId;
    private String standardId = "";
    private String languageId = "";
    /**
     * Opened in onCreateView on the file named "Subscription".
     */
    SharedPreferences preferences;

    /**
     * Offset of the first request; 0 makes the presenter treat the response as the first page.
     */
    private int skipCount;
    /**
     * Page size sent with every request, set to 15 in onCreateView.
     */
    private int limit;
    /**
     * Total item count from the "ARGS_COUNT" argument, given to the adapter as its maximum after
     * each page; Bundle.getInt yields 0 when the key is absent.
     */
    private int count;

    private View emptyView;
    /**
     * Looked up by the same id as categoryRecyclerView; passed with emptyView to showEmptyState.
     */
    private RecyclerView categoryListView;

    private void setupRecyclerView(View mView) {
        categoryRecyclerView = mView.findViewById(R.id.rvAllCategories);
        categoryRecyclerView.setNestedScrollingEnabled(true);
        // Retry and load-more both request a page using the adapter's data count as skip, so an
        // adapter holding 30 items asks for skip 30. Both listeners read presenter and limit only
        // when they fire, which is after onViewCreated has assigned them.
        adapter = new CategoryAdapter(new PaginationListener() {

            @Override
            public void onRetry() {
                presenter.loadCategories(categoryId, limit, adapter.getDataCount(),standardId,languageId);
            }

            @Override
            public void onLoadMore() {
                presenter.loadCategories(categoryId, limit, adapter.getDataCount(),standardId,languageId);
            }
        }, new ItemListener() {
            // Selecting an item opens the course detail screen for its course id and title.
            @Override
            public void onItemSelected(String courseId, String title) {
                startActivity(CourseDetailActivity.newIntent(context, courseId, title));
            }

            // Opening an item launches ViewCategoryActivity with its id and title instead.
            @Override
            public void onItemOpened(String slidingDocsId, String title) {
                startActivity(ViewCategoryActivity.newIntent(context, slidingDocsId,title));
            }
        });

        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        categoryRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building intents and reading strings in callbacks that run long after attach.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories_viewpager, container, false);
        emptyView = view.findViewById(R.id.rlEmptyView);
        categoryListView = view.findViewById(R.id.rvAllCategories);
        // Mode 0 is Context.MODE_PRIVATE; missing keys fall back to empty strings, which are still
        // sent as the standard and language ids.
        preferences = requireContext().getSharedPreferences("Subscription", 0);
        standardId = preferences.getString("stdId","");
        languageId = preferences.getString("lanId","") ;
        setupRecyclerView(view);
        // Assigned after setupRecyclerView; this order does not affect the pagination listeners,
        // which read limit only when called.
        limit = 15;
        skipCount = 0;

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            categoryList = getArguments().getParcelable("ARGS_CATEGORIES");
            count = getArguments().getInt("ARGS_COUNT");
        }
        // Built here, after onCreateView has created the adapter and empty view that its callbacks
        // update.
        presenter = new CategoryPresenterImpl(this, new CategoryRemoteModel(RetrofitClient.getApiRetrofit()));
        presenter.attachView();
        categoryId = categoryList.getId();
        // The first request uses skipCount 0, which the presenter handles as the first page.
        presenter.loadCategories(categoryId, limit, skipCount,standardId,languageId);
    }

    @Override
    public void showCategories(ArrayList<CategoryResponse> categories) {
        adapter.setCategories(categories);
        // count is the same value after every page, taken from the arguments in onViewCreated.
        adapter.setMaxItems(count);
    }

    @Override
    public void appendCategories(ArrayList<CategoryResponse> categories) {
        adapter.appendCategories(categories);
        adapter.setMaxItems(count);
    }

    @Override
    public void showEmptyList() {
        // Reached only when the first page comes back empty; passes the empty-state title,
        // message, icon, empty view and list view to showEmptyState.
        showEmptyState(R.string.empty_category_list_title, R.string.empty_category_message, R.drawable.ic_empty_category, emptyView, categoryListView);
    }

    @Override
    public void showFirstPageError() {
        // The first-page failure is shown inside the adapter with the generic try-again text; its
        // onRetry then reloads from the adapter's current data count.
        adapter.showError(context.getResources().getString(R.string.error_try_again));
    }

    @Override
    public void stopLoadMore() {
        // Called when a later page comes back with no rows.
        adapter.removeLoader();
    }

    @Override
    public void showLoadMoreError() {
        // A later page failed; onRetry asks for the same offset again, since the data count has
        // not changed.
        adapter.showPaginationError(context.getResources().getString(R.string.error_try_again));
    }

    @Override
    public void onDestroyView() {
        // Pairs with attachView in onViewCreated; the presenter checks isViewAttached() before
        // touching this fragment.
        presenter.detachView();
        super.onDestroyView();
    }
}
