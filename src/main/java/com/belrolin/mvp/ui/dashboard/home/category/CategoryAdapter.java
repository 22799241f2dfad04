/*
 * RecyclerView adapter for a paginated list of categories, each row showing the category name and
 * a horizontal list of its courses. It keeps its own list next to the items given to the
 * PaginatedAdapter base, which supplies item types and handles rows other than type 0. Every bind
 * of a category row builds a new CourseAdapter for that row. Course taps and the row's more button
 * both report through the same ItemListener.
 */
package com.belrolin.mvp.ui.dashboard.home.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.dashboardResponse.categoriesresponse.CategoryResponse;

import java.util.ArrayList;

public class CategoryAdapter extends PaginatedAdapter {

    private ArrayList<CategoryResponse> categories;
    private ItemListener listener;
    private CourseAdapter courseAdapter;

    /**
     * Captured from the parent in onCreateViewHolder and used in bind for the layout manager and
     * the empty-state string.
     */
    private Context context;

    public CategoryAdapter(PaginationListener paginationListener,
                           ItemListener listener) {
        super(paginationListener);
        this.listener = listener;
    }

    /**
     * The base items and the local list must grow together, since onBindViewHolder indexes the
     * local list by adapter position.
     */
    public void appendCategories(ArrayList<CategoryResponse> addCategories) {
        appendItems(addCategories);
        categories.addAll(addCategories);
        notifyDataSetChanged();
    }

    public void setCategories(ArrayList<CategoryResponse> categories) {
        setItems(categories);
        // Kept by reference, so appendCategories also adds to the caller's list.
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 is a category row; other types are rendered by the base adapter.
        int itemType = getItemType(holder.getAdapterPosition());

        if (itemType == 0) {
            final CategoryResponse category = categories.get(holder.getAdapterPosition());
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            viewHolder.titleText.setText(category.getCategoryName());

            // The pagination callbacks do nothing, so a row's course list never loads beyond the
            // courses already in the category.
            courseAdapter = new CourseAdapter(new PaginationListener() {
                @Override
                public void onRetry() {

                }

                @Override
                public void onLoadMore() {

                }
            }, listener);

            viewHolder.coursesList.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false));
            viewHolder.coursesList.setAdapter(courseAdapter);

            // Without courses the row shows the no_courses message and hides the more button;
            // otherwise it lists them and shows the button.
            if(category.getCourses() == null || category.getCourses().isEmpty()) {
                courseAdapter.showEmptyState(context.getString(R.string.no_courses));
                viewHolder.moreButton.setVisibility(View.GONE);
            } else {
                courseAdapter.setCourses(category.getCourses());
                viewHolder.moreButton.setVisibility(View.VISIBLE);
            }

            // The click reports the category name and id captured when the row was bound.
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemOpened(category.getCategoryName(), category.getId());
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.item_view_all_categories, parent, false);
            // context is set when a type-0 holder is created, which happens before any type-0 bind
            // uses it.
            context = parent.getContext();
            return new CategoryViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    final class CategoryViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView coursesList;
        private AppCompatTextView titleText;
        private AppCompatTextView moreButton;

        private CategoryViewHolder(View root) {
            super(root);

            coursesList = root.findViewById(R.id.rvCourses);
            moreButton = root.findViewById(R.id.tvMore);
            titleText = root.findViewById(R.id.tvCategory);
        }
    }
}
