/*
 * RecyclerView adapter for a horizontal list of courses inside a category row. setCourses passes
 * the list to the PaginatedAdapter base and keeps it locally for binding. Rows of type 0 show the
 * course name and a Glide-loaded thumbnail, and other types are left to the base. Tapping a course
 * reports its id and name through the ItemListener.
 */
package com.belrolin.mvp.ui.dashboard.home.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.dashboardResponse.categoriesresponse.Courses;

import java.util.ArrayList;

public class CourseAdapter extends PaginatedAdapter {

    /**
     * Held by reference from setCourses and indexed by adapter position in bind.
     */
    private ArrayList<Courses> courses;
    private ItemListener listener;

    public CourseAdapter(PaginationListener paginationListener, ItemListener listener) {
        super(paginationListener);
        this.listener = listener;
    }

    public void setCourses(ArrayList<Courses> courses) {
        setItems(courses);
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 is a course row; any other type goes to the base adapter.
        int itemType = getItemType(holder.getAdapterPosition());

        if (itemType == 0) {
            final Courses course = courses.get(holder.getAdapterPosition());
            CourseViewHolder viewHolder = (CourseViewHolder) holder;
            viewHolder.titleText.setText(course.getCourseName());
            // Rows are recycled, so each bind sets the image either way: a Glide load when the
            // course has an image, otherwise the placeholder drawable.
            if (course.getImage() != null) {
                com.bumptech.glide.Glide.with(viewHolder.thumbnail.getContext())
                        .load(course.getImage().getThumbnail())
                        .into(viewHolder.thumbnail);
            }
            else {
                viewHolder.thumbnail.setImageResource(R.drawable.placeholder_courses);
            }

            // The listener is set again on every bind, so a recycled row reports the course it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(course.getId(), course.getCourseName());
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 gets the course layout; the base builds every other holder.
        if(viewType == 0) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.item_view_category_courses, parent, false);
            return new CourseViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    final class CourseViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleText;
        private AppCompatImageView thumbnail;

        private CourseViewHolder(View root) {
            super(root);

            titleText = root.findViewById(R.id.tvCourse);
            thumbnail = root.findViewById(R.id.ivCourse);
        }
    }
}
