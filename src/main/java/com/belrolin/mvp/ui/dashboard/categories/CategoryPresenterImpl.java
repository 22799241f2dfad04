/*
 * Turns one page request into a view update. It asks the model for the page and, once the answer
 * arrives, picks the view method from two facts: whether this was the first page (skipCount 0) and
 * whether it held any rows. Responses that arrive while isViewAttached() is false are dropped.
 */
package com.belrolin.mvp.ui.dashboard.categories;

import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.dashboardResponse.categoriesresponse.CategoryResponse;
import com.belrolin.mvp.data.network.ApiError;

import java.util.ArrayList;
import java.util.Arrays;

public class CategoryPresenterImpl extends ErrorStateImpl implements CategoryPresenter {

    private CategoryView view;
    private CategoryModel model;

    CategoryPresenterImpl(CategoryView view, CategoryModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void loadCategories(final String categoryId, final int limit, final int skipCount,final String standardId,final String languageId) {
        // The final parameters are captured by the callback, so each response is judged by the
        // skipCount of its own request.
        model.fetchCategories(categoryId, limit, skipCount,standardId,languageId, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable t) {
                if (isViewAttached()) {
                    // Both error arguments are ignored; only the offset decides which error the
                    // view shows.
                    if (skipCount == 0) {
                        view.showFirstPageError();
                    } else {
                        view.showLoadMoreError();
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (isViewAttached()) {
                    // The response data is parsed as a CategoryResponse array and copied into a
                    // list for the view.
                    CategoryResponse[] array = response.getData(CategoryResponse[].class);
                    ArrayList<CategoryResponse> categoryResponses = new ArrayList<>();
                    categoryResponses.addAll(Arrays.asList(array));

                    // skip 0 with rows shows the list and with none shows the empty state; skip 15
                    // with rows appends them and with none ends load-more.
                    if (skipCount == 0) {
                        if (!categoryResponses.isEmpty())
                            view.showCategories(categoryResponses);
                        else
                            view.showEmptyList();
                    } else {
                        if (!categoryResponses.isEmpty())
                            view.appendCategories(categoryResponses);
                        else
                            view.stopLoadMore();
                    }
                }
            }
        });
    }
}
