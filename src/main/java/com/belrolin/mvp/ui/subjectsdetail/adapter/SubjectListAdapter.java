/*
 * Draws each subject as a row that holds its title, fee, buy area and a nested vertical list of
 * that subject's videos. Data enters through setSubjects or addSubjects, which feed both the
 * PaginatedAdapter base and a parallel subjects list. The base decides each position's type and
 * draws the loader, empty and error rows, while this class binds type 0 rows from the parallel
 * list. Video taps in every nested list go to the ItemListener given to the constructor.
 */
package com.belrolin.mvp.ui.subjectsdetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.PaginatedAdapter;
import com.belrolin.mvp.data.model.subjectvideosdetail.Subjects;
import com.belrolin.mvp.ui.extraclass.SubscriptionActivity;

import java.util.ArrayList;

public class SubjectListAdapter extends PaginatedAdapter {

    private ArrayList<Subjects> subjects;
    private ItemListener videoClickListener;
    private SubjectVideosAdapter videoAdapter;
    /**
     * The parent's context, captured in onCreateViewHolder. The buy button uses it to start
     * SubscriptionActivity and then casts it to Activity to finish it, so it must belong to an
     * Activity.
     */
    Context context;
    public SubjectListAdapter(PaginationListener listener,
                              ItemListener itemClickListener,
                              SubjectClickListener subjectClickListener) {
        super(listener);
        videoClickListener = itemClickListener;
    }

    /**
     * Appends to the list stored by setSubjects, so setSubjects must have run first. The base
     * items and this list grow together, keeping the same length and order.
     */
    public void addSubjects(ArrayList<Subjects> subjects) {
        super.appendItems(subjects);
        this.subjects.addAll(subjects);
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself, so later addSubjects calls append into that same list.
     */
    public void setSubjects(ArrayList<Subjects> subjects) {
        super.setItems(subjects);
        this.subjects = subjects;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemType(holder.getAdapterPosition());
        // Type 0 is a subject row; other types are drawn by the base adapter
        if (itemViewType == 0) {
            final SubjectViewHolder h = (SubjectViewHolder) holder;
            // The adapter position indexes subjects directly, so subject rows must sit at
            // positions 0 to n-1 in list order.
            final Subjects subject = subjects.get(h.getAdapterPosition());
            h.title.setText(subject.getSubcourseName());
            // The buy area shows only when isShowButton and isSubjectPaid are both true.
            h.buyLayout.setVisibility(subject.isShowButton()&&subject.isSubjectPaid() ? View.VISIBLE : View.GONE);
            // Example: currency "USD" with cost 250 gives "USD 250"; a null or empty currency puts
            // the R.string.rs_symbl text in its place.
            if (subject.getSubjectCurrency()!=null && !subject.getSubjectCurrency().isEmpty()) {
                h.fee.setText(String.format("%s %s", subject.getSubjectCurrency(), subject.getSubcourseCost()));
            } else {
                h.fee.setText(String.format("%s %s", h.fee.getContext().getString(R.string.rs_symbl), subject.getSubcourseCost()));
            }
            // A new nested adapter, with no-op pagination callbacks, is built on every bind, so
            // this field holds only the adapter of the most recently bound row.
            videoAdapter = new SubjectVideosAdapter(new PaginationListener() {
                @Override
                public void onRetry() {
                }

                @Override
                public void onLoadMore() {
                }
            }, videoClickListener);
            // Each bind also sets a fresh vertical layout manager on the row's nested list.
            h.videosList.setLayoutManager(new LinearLayoutManager(h.videosList.getContext(),
                    RecyclerView.VERTICAL,
                    false));
            h.videosList.setAdapter(videoAdapter);
            if (subject.getVideoDetails() != null && !subject.getVideoDetails().isEmpty()) {
                videoAdapter.addVideos((ArrayList) subject.getVideoDetails());
                // The buy button gets its listener only when the subject has videos.
                h.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, SubscriptionActivity.class);
                        context.startActivity(intent);

                        ((Activity) context).finish();
                    }
                });

            } else {
                videoAdapter.showEmptyState(h.videosList.getContext().getString(R.string.no_courses));
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Only type 0 is inflated here; every other type comes from the base adapter.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_subject_videos, parent, false);
            return new SubjectViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    final class SubjectViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView title;
        private AppCompatTextView fee;
        private RecyclerView videosList;
        private AppCompatButton buyButton;
        private RelativeLayout buyLayout;

        private SubjectViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvLabel);
            fee = itemView.findViewById(R.id.tvFee);
            videosList = itemView.findViewById(R.id.rvVideos);
            buyButton=itemView.findViewById(R.id.btnBuy);
            buyLayout=itemView.findViewById(R.id.rlBuy);
        }
    }

    public interface SubjectClickListener {
    }

}
