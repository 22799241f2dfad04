/*
 * Runs a search screen. Typing three characters sends a server query through the presenter.
 * Further typing filters the rows already loaded, by name, and scrolling or retry asks for more
 * pages of the same term. The presenter answers through the SearchView callbacks here, which keep
 * searchResults as the base list and push rows into the adapter. Tapping a result opens a
 * category, course or sub-course screen, chosen by the item's value. onCreate wires the views
 * first, then sets the page size and creates and attaches the presenter.
 */
package com.belrolin.mvp.ui.dashboard.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.data.model.search.Data;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.coursedetail.CourseDetailActivity;
import com.belrolin.mvp.ui.dashboard.search.adapter.SearchResultsAdapter;
import com.belrolin.mvp.ui.subjectsdetail.SubjectsActivity;
import com.belrolin.mvp.ui.viewcategory.ViewCategoryActivity;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements SearchView, View.OnClickListener {

    private AppCompatEditText searchInput;
    private View rootView;
    private RecyclerView resultsView;
    /**
     * Rows loaded from the server for the current term. showResults replaces them and
     * appendResults adds to them.
     */
    private ArrayList<Data> searchResults = new ArrayList<>();
    private SearchResultsAdapter adapter;
    /**
     * Set only when the input length is exactly three. The same watcher call consumes it to send a
     * server query instead of filtering locally.
     */
    private boolean initialSearchPending;
    /**
     * Set in onCreate to 0 and 10. The first query always uses pageSkip 0, which is how the
     * presenter tells a first page from later ones.
     */
    private int pageSkip, pageLimit;
    /** Term of the last server query, which later pages continue. */
    private String searchTerm = "";
    private SearchPresenter presenter;

    /**
     * Must run before anything touches adapter or resultsView. The list stays hidden until the
     * first server query makes it visible.
     */
    private void setupViews() {
        searchInput = findViewById(R.id.etSearch);
        resultsView = findViewById(R.id.rvSearch);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivCross).setOnClickListener(this);
        searchInput.addTextChangedListener(createSearchWatcher());

        resultsView.setVisibility(View.GONE);

        adapter = new SearchResultsAdapter(new PaginationListener() {
            @Override
            public void onRetry() {
                // Skip is the number of rows already loaded from the server, so the retry
                // continues after them. For example, with 10 rows loaded and a limit of 10 it
                // requests skip 10, limit 10.
                presenter.requestSearch(searchTerm, searchResults.size(), pageLimit);
            }

            @Override
            public void onLoadMore() {
                // Same offset rule as onRetry: the next page starts after the rows already
                // loaded from the server.
                presenter.requestSearch(searchTerm, searchResults.size(), pageLimit);
            }
        }, new SearchResultsAdapter.OnResultClickListener() {
            @Override
            public void onItemClick(String recordId, String value,String displayValue) {

                // The clicked item's value picks the destination, and any other value does
                // nothing. The category and course screens take the id and the name in opposite
                // argument order.
                switch (value) {
                    case "category":
                        startActivity(ViewCategoryActivity.newIntent(SearchActivity.this,displayValue,recordId));
                        break;
                    case "course":
                        startActivity(CourseDetailActivity.newIntent(SearchActivity.this, recordId,displayValue));
                        break;
                    case "subCourse":
                        startActivity(SubjectsActivity.newIntent(SearchActivity.this, true,recordId));
                        break;
                }
            }
        });

        resultsView.setLayoutManager(new LinearLayoutManager(this));
        resultsView.setAdapter(adapter);
    }

    /**
     * Refills the adapter from searchResults and scrolls back to the first row.
     */
    private void resetResults() {
        adapter.clearItems();
        adapter.addItems(searchResults);
        adapter.notifyDataSetChanged();
        resultsView.scrollToPosition(0);
    }

    /**
     * Narrows searchResults by name through the presenter. For example, with "Algebra" and
     * "Biology" loaded, the term "bio" keeps only "Biology", and a term matching nothing shows the
     * empty state.
     */
    private void filterResults(String term) {
        if (term.length() == 0) {
            resetResults();
        } else {
            ArrayList<Data> filteredResults = presenter.filterList(searchResults, term);
            if (0 == filteredResults.size()) {
                showNoResults();
            } else {
                showRecyclerContent(findViewById(R.id.rlEmptyView), resultsView);
                adapter.replaceItems(filteredResults);
            }
        }
    }

    private TextWatcher createSearchWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The server is queried when the input reaches three characters; longer input filters the loaded results.
                if(searchInput.getText().length() == 3) {
                    // Only reaching exactly three characters arms the query. Typing "abc" queries
                    // the server, "abcd" filters locally, and deleting back to "abc" queries
                    // again. Text pasted in one step longer than three characters never queries
                    // and only filters.
                    initialSearchPending = true;
                }
                if(searchInput.getText().length() >= 3) {
                    if (initialSearchPending) {
                        // Saved so that onLoadMore and onRetry keep paging the same term, even
                        // after the input has changed.
                        searchTerm = s.toString();
                        presenter.requestSearch(s.toString(), pageSkip, pageLimit);
                        resultsView.setVisibility(View.VISIBLE);
                        initialSearchPending = false;
                    } else {
                        filterResults(s.toString());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    public void appendResults(ArrayList<Data> results, int skip) {
        showRecyclerContent(findViewById(R.id.rlEmptyView), (RecyclerView) findViewById(R.id.rvSearch));
        searchResults.addAll(results);
        if (searchInput.getText().length() > 3) {
            adapter.appendItems(presenter.filterList(results, searchInput.getText().toString()));
        } else {
            adapter.appendItems(results);
        }
        adapter.setMaxItems(skip);
    }

    @Override
    public void showResults(ArrayList<Data> results, int skip) {
        showRecyclerContent(findViewById(R.id.rlEmptyView), (RecyclerView) findViewById(R.id.rvSearch));
        // A copy is kept as the base list for local filtering and for resetResults, since the
        // adapter appends later pages to the list it is given.
        this.searchResults = new ArrayList<>(results);
        adapter.replaceItems(results);
        adapter.setMaxItems(skip);
    }


    @Override
    public void showNoResults() {
        showEmptyState(R.string.empty_search_title, R.string.empty_search_message, R.drawable.ic_empty_search,
                findViewById(R.id.rlEmptyView), (RecyclerView) findViewById(R.id.rvSearch));
    }

    @Override
    public void showLoadError() {
        adapter.showError(getString(R.string.error_try_again));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivCross:
                searchInput.setText("");
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.activity_search, null);
        setContentView(rootView);
        setupViews();
        // Ten rows per page, starting from offset zero.
        pageLimit = 10;
        pageSkip =0;
        // The presenter talks to the server through SearchApiImpl built on the shared Retrofit
        // client.
        presenter = new SearchPresenterImpl(this, new SearchApiImpl(RetrofitClient.getApiRetrofit()));
        // Paired with detachView in onDestroy. The presenter delivers callbacks only while
        // isViewAttached() holds.
        presenter.attachView();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showLoadMoreError() {
        adapter.showPaginationError(getString(R.string.error_try_again));
    }

    @Override
    public void stopLoadMore() {
        adapter.removeLoader();
    }

    /**
     * Left empty. No method of SearchPresenterImpl calls these two.
     */
    @Override public void showEmptyList() { }

    @Override public void showFirstPageError() { }
}
