/*
 * Shows media payloads as tappable rows with a thumbnail, a title and an optional play icon, on
 * top of PaginatedAdapter's loader and message rows. setCourses replaces, and appendCourses
 * extends, both the base row list and the parallel courses list, so an item's adapter position
 * indexes both. Each call also picks the placeholder image and the play-icon flag from a content
 * type given as a string resource id. Binding and holder creation handle type 0 here and pass
 * every other type to the base class.
 */
package com.belrolin.mvp.b.a.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.media.payload.MediaPayload;

import java.util.ArrayList;

public class CategoryAdapter extends PaginatedAdapter {

    /**
     * Set by setPlaceholder and applied to every item row on its next bind, so all rows share the
     * settings of the last type passed in.
     */
    private boolean showPlayIcon = false;
    private int placeholderRes;
    /**
     * Parallel to the base row list: the data row at position p is courses.get(p), because status
     * rows only ever sit after the data.
     */
    private ArrayList<MediaPayload> courses;
    private ItemListener itemListener;

    public CategoryAdapter(PaginationListener callback, ItemListener itemListener) {
        super(callback);
        this.itemListener = itemListener;
    }

    /**
     * Unknown type ids fall to default and keep the previous placeholder and icon flag. Videos
     * share the subjects placeholder but show the play icon.
     */
    private void setPlaceholder(int type) {
        switch (type) {
            case R.string.course:
                placeholderRes = R.drawable.placeholder_courses;
                showPlayIcon = false;
                break;
            case R.string.subject:
                placeholderRes = R.drawable.placeholder_subjecs;
                showPlayIcon = false;
                break;
            case R.string.videos:
                placeholderRes = R.drawable.placeholder_subjecs;
                showPlayIcon = true;
                break;
            case R.string.tutor:
                placeholderRes = R.drawable.placeholder_tutor;
                showPlayIcon = false;
                break;
            default:
                break;
        }
    }

    /**
     * The base call drops any trailing loader or message row before adding the new rows, which
     * keeps positions aligned with courses after addAll.
     */
    public void appendCourses(ArrayList<MediaPayload> courses, int type) {
        super.appendItems(courses);
        setPlaceholder(type);
        this.courses.addAll(courses);
        notifyDataSetChanged();
    }

    public void setCourses(ArrayList<MediaPayload> courses, int type) {
        super.setItems(courses);
        setPlaceholder(type);
        // Keeps a reference to the caller's list, so later appendCourses calls add to that same
        // list.
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 is a data row; loader and message rows go to the base binder.
        if (getItemType(holder.getAdapterPosition()) == 0) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;

            if (showPlayIcon) {
                categoryHolder.playIcon.setVisibility(View.VISIBLE);
            } else {
                categoryHolder.playIcon.setVisibility(View.GONE);
            }

            final MediaPayload media = courses.get(categoryHolder.getAdapterPosition());
            categoryHolder.title.setText(media.getTitle());

            // With an image, Glide loads the thumbnail and shows the type's placeholder meanwhile;
            // without one, the courses placeholder is used whatever the type.
            if (media.getImage() != null) {
                RequestOptions options = new RequestOptions().placeholder(placeholderRes);
                RequestBuilder<Drawable> builder = Glide.with(categoryHolder.thumbnail.getContext()).load(media.getImage().getThumbnail());
                builder.apply(options);
                builder.into(categoryHolder.thumbnail);
            } else {
                categoryHolder.thumbnail.setImageResource(R.drawable.placeholder_courses);
            }

            // The listener receives the payload's URL as its id argument, along with the title.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemSelected(media.getUrl(), media.getTitle());
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only data rows are inflated here; the base class creates the holders for status rows.
        if (viewType == 0) {
            View layout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_view_category_courses, parent, false);
            return new CategoryViewHolder(layout);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView title;
        private AppCompatImageView thumbnail, playIcon;

        private CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvCourse);
            thumbnail = itemView.findViewById(R.id.ivCourse);
            playIcon = itemView.findViewById(R.id.ivPlay);
        }
    }
}
