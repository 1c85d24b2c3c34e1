/*
 * Drives a RecyclerView list that shows lecturer rows first, exercise subject rows next and one
 * loading row last. getDataCount sets dataSize and lecturerCount, and getItemViewType and
 * onBindViewHolder rely on those values to map a position to a lecturer or a subject. Subject
 * clicks go to the setItemClick listener. Lecturer clicks come back to onItemClick, which opens
 * the lecturer detail screen.
 */
package com.evvifen.student.course.train_home.train_question_bank;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.lecturer.Lecturer;
import com.evvifen.student.lecturer.LecturerViewHolder;
import com.evvifen.student.lecturer.RevisionLecturerDetailActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class TrainSubListAdapter extends AbsRecyclerAdapter<ArrayList<TrainSubjectData.ListBean>>
        implements LecturerViewHolder.OnLecturerItemClickListener {

    /**
     * Optional rows placed before the subjects; null counts as none.
     */
    private ArrayList<Lecturer> lecturers;
    private CourseViewHolder.CoursePackageCallback coursePackageCallback;

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    // Lecturers come first, then the subject items, then the loading footer.
    @Override
    public int getItemViewType(int position) {
        // The base constants are reused here: TYPE_LOADING marks lecturer rows, TYPE_FOOTER marks
        // subject rows, and TYPE_HEADER marks the row after them. With 2 lecturers and 5 subjects,
        // positions 0-1 are lecturers, 2-6 are subjects and 7 is the loading row.
        return position < dataSize ? (position < lecturerCount ? TYPE_LOADING : TYPE_FOOTER) : TYPE_HEADER;
    }

    private setItemClick itemClickListener;
    private int lecturerCount;

    public TrainSubListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        int type = holder.getItemViewType();
        if (type == TYPE_FOOTER) {
            // The subject index is shifted by the lecturer rows: with 2 lecturers, position 4
            // reads data index 2.
            TrainSubjectData.ListBean dataBean = data.get(position - lecturerCount);
            detailViewHolder viewHolder = (detailViewHolder) holder;
            viewHolder.titleView.setText(dataBean.getTitle() + "");
            // Participant counts above 999 are shown as 999+, so 1500 displays as 999+.
            if (dataBean.getUser_num() > 999) {
                viewHolder.descView.setText(String.format(context.getResources().getString(R.string.train_desc), dataBean.getQuestion_num(), "999+"));
            } else {
                viewHolder.descView.setText(String.format(context.getResources().getString(R.string.train_desc), dataBean.getQuestion_num(), dataBean.getUser_num() + ""));
            }
            viewHolder.itemView.setBackgroundResource(R.drawable.x_btn_selector_bg);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Passes the adapter position, which still includes the lecturer offset, not
                    // the data index.
                    itemClickListener.onSubjectClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else if (type == TYPE_LOADING) {
            LecturerViewHolder loadedHolder = (LecturerViewHolder) holder;
            // Lecturer rows index lecturers directly because they start at position 0.
            loadedHolder.bind(context, lecturers.get(position));
            loadedHolder.setItemClickListener(this);
            // Only the first lecturer row shows its spacing.
            if (position == 0) {
                loadedHolder.setSpaceVisible(true, true);
            } else {
                loadedHolder.setSpaceVisible(false, false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_HEADER) {
            // TYPE_HEADER inflates the loading row, matching the last position in getItemViewType.
            viewHolder = createFooterViewHolder(parent, R.layout.footer_loading_view_ll);
        } else if (viewType == TYPE_LOADING) {
            viewHolder = new LecturerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lecturer_custom_item_view_ll, parent, false));
        } else {
            viewHolder = createDataViewHolder(parent);
        }

        return viewHolder;
    }

    @Override

    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new detailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.train_sub_item, parent, false));
    }

    @Override
    protected int getDataCount() {
        // Recomputes both counts on every call; for example, 20 subjects and 3 lecturers give
        // lecturerCount 3 and dataSize 23.
        if (data != null) {
            dataSize = data.size();
        } else {
            dataSize = 0;
        }

        if (lecturers != null) {
            lecturerCount = lecturers.size();
            dataSize += lecturerCount;
        } else {

            lecturerCount = 0;
        }

        return dataSize;
    }

    public void setItemClickListener(setItemClick items) {
        this.itemClickListener = items;
    }

    public void setLecturers(ArrayList<Lecturer> data) {
        this.lecturers = data;
    }

    public void setCoursePackageCallback(CourseViewHolder.CoursePackageCallback parent) {
        this.coursePackageCallback = parent;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(context, RevisionLecturerDetailActivity.class);
        // The teacherId extra is the position value received from the lecturer holder, sent as a
        // string.
        intent.putExtra("teacherId",String.valueOf(position));
        context.startActivity(intent);
    }

    private static class detailViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView descView;

        public detailViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.two_title);
            descView = itemView.findViewById(R.id.two_desc);
        }
    }

    /**
     * Receives subject row clicks with the adapter position.
     */
    public interface setItemClick {
        void onSubjectClick(int position);
    }
}
