/*
 * Shows the drawer categories in a RecyclerView. Rows of type 0 are bound here, and every other
 * type is delegated to PaginatedAdapter. setCategories replaces the list, clears the selection and
 * stores the guest flag. Binding sets each title and styles the selected row bold in the primary
 * colour and the others light. A click records the holder's adapter position as selected, reports
 * it to the ItemListener, and rebinds all rows so the highlight moves.
 */
package com.belrolin.mvp.ui.dashboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;
import com.belrolin.mvp.util.AppUtils;

import java.util.ArrayList;

/**
 * Adapter for the side drawer category list
 */
public class SideCategoryAdapter extends PaginatedAdapter {
    /**
     * Collects each distinct category holder that has been bound; the contains check keeps a
     * reused holder from being added twice.
     */
    private ArrayList<CategoryViewHolder> viewHolders = new ArrayList<>();
    private boolean guestMode;
    private Typeface boldTypeface;
    private Typeface lightTypeface;
    private ItemListener listener;
    /**
     * -1 means no row is selected, so every row is styled light until a click; setCategories
     * resets it to -1.
     */
    private int selectedPosition = -1;
    /**
     * Kept alongside the list given to super.setItems, and indexed by adapter position when
     * binding.
     */
    private ArrayList<CategoryList> categories;

    public SideCategoryAdapter(PaginationListener paginationListener, ItemListener listener) {
        super(paginationListener);
        this.listener = listener;
    }

    private void clearDrawables(AppCompatTextView appCompatTextView) {
        appCompatTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void applyPadding(AppCompatTextView tvCategory, Context context) {
        tvCategory.setPadding((int) context.getResources().getDimension(R.dimen.spacing_medium),
                (int) context.getResources().getDimension(R.dimen.spacing_small), (int) context.getResources().getDimension(R.dimen.spacing_normal), 0);
    }

    private void styleCategoryView(int position, CategoryViewHolder viewHolder) {
        Context mContext = viewHolder.titleView.getContext();
        AppCompatTextView tvCategory = viewHolder.titleView;
        // Both branches apply the same padding (medium left, small top, normal right, zero
        // bottom), so only typeface and colour mark the selection.
        if (position == selectedPosition) {
            tvCategory.setTypeface(boldTypeface);
            tvCategory.setTextColor(mContext.getResources().getColor(R.color.colorPrimary800));
            applyPadding(tvCategory, mContext);
        } else {
            tvCategory.setTypeface(lightTypeface);
            tvCategory.setTextColor(mContext.getResources().getColor(R.color.drawer_icon_color));
            applyPadding(tvCategory, mContext);
        }
    }

    /**
     * Set the categories on the drawer
     *
     * @param categories categories to show
     * @param guestUser  whether a click on the first item opens the special entry
     */
    public void setCategories(ArrayList<CategoryList> categories, boolean guestUser) {
        super.setItems(categories);
        selectedPosition = -1;
        guestMode = guestUser;
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is looked up by adapter position rather than by the position argument, and the
        // same index reads categories below.
        if (getItemType(holder.getAdapterPosition()) == 0) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            CategoryList category = categories.get(holder.getAdapterPosition());

            if (!viewHolders.contains(categoryViewHolder)) {
                viewHolders.add(categoryViewHolder);
            }
            categoryViewHolder.titleView.setText(category.getCategoryName());
            // The light typeface is set first, then styleCategoryView overrides it with bold for
            // the selected row.
            categoryViewHolder.titleView.setTypeface(lightTypeface);
            clearDrawables(categoryViewHolder.titleView);
            styleCategoryView(holder.getAdapterPosition(), categoryViewHolder);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = holder.getAdapterPosition();
                    // the first item in guest mode opens without a category
                    if (holder.getAdapterPosition() == 0 && guestMode) {
                        listener.onItemOpened("", "");
                    } else {
                        // Other rows pass the category captured at bind time; for example, offline
                        // row "3" gives ("3", "My Bookmarks").
                        listener.onItemSelected(category.getId(), category.getCategoryName());
                    }
                    // Rebinding every row is what moves the bold style from the old selection to
                    // the new one.
                    notifyDataSetChanged();
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_side_categories, parent, false);
            // Typefaces are created from assets whenever a category holder is created; the fields
            // keep the latest pair, which every row uses.
            boldTypeface = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Montserrat-Bold.ttf");
            lightTypeface = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Montserrat-Light.ttf");
            return new CategoryViewHolder(itemView);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * category view holder
     */

    final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView titleView;

        private CategoryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvCategoryName);
        }
    }

}
