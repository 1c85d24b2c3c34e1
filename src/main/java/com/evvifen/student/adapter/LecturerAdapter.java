/*
 * Lists lecturers with an optional loading footer after the last one, and opens the lecturer
 * detail screen when a row reports a click. Each bound row gets this adapter as its click
 * listener. The footer is toggled by setFooterVisible, which notifies an insert or a removal at
 * index lecturers.size().
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.lecturer.LecturerDetailActivity;
import com.evvifen.student.beans.Lecturer;

import java.util.ArrayList;

public class LecturerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LecturerViewHolder.OnLecturerClickListener{
    private ArrayList<Lecturer> lecturers;
    private boolean footerVisible = false;

    private int VIEW_TYPE_ITEM = 1;
    private int VIEW_TYPE_FOOTER = 2;

    private Context context;

    public LecturerAdapter(Context context, ArrayList<Lecturer> lecturers) {
        this.context = context;
        this.lecturers = lecturers;
    }

    public void setLecturers(ArrayList<Lecturer> lecturers) {
        this.lecturers = lecturers;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_ITEM ? new LecturerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lecturer_custom_item_view_ll, parent, false)): new FooterLoadingViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.footer_loading_view_ll, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            bindLecturerViewHolder((LecturerViewHolder)holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 12 lecturers with the footer shown gives 13 rows, with the footer at position
        // 12.
        return (lecturers == null ? 0 : lecturers.size()) + (footerVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the lecturer count is the footer.
        return position < lecturers.size() ? VIEW_TYPE_ITEM : VIEW_TYPE_FOOTER;
    }

    private void bindLecturerViewHolder(LecturerViewHolder holder, int position) {
        // This adapter is registered as the row's click listener on every bind, so recycled rows
        // also route their clicks here.
        holder.bind(context, lecturers.get(position));
        holder.setBottomLineVisible(position != lecturers.size());
        holder.setClickListener(this);
    }

    @Override
    public void onLecturerClick(int lecturerId) {
        // The id is sent as a string extra under the key teacherId, and the screen is started from
        // the context given to the constructor.
        Intent intent = new Intent(context, LecturerDetailActivity.class);
        intent.putExtra("teacherId", String.valueOf(lecturerId));
        context.startActivity(intent);
    }

    /**
     * Call this only on a real change, since the notice assumes that getItemCount just went up or
     * down by one.
     */
    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
        if (visible) {
            notifyItemInserted(lecturers.size());
        } else {
            notifyItemRemoved(lecturers.size());
        }
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }
}
