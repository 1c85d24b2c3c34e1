/*
 * Lists optional course rows first, then lecturer rows, then a loading footer. Positions below
 * courseCount are courses, positions from there up to courseCount plus dataSize are lecturers, and
 * anything after that is the footer. setCourseItems and replaceData each clear the other kind of
 * data, so in practice the list holds only courses or only lecturers. Tapping a lecturer opens the
 * lecturer detail screen with its id.
 */
package com.evvifen.student.lecturer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.foundation.FooterLoadingViewHolder;

import java.util.ArrayList;

public class LecturerAdapter extends AbsRecyclerAdapter<ArrayList<Lecturer>> implements LecturerViewHolder.OnLecturerItemClickListener {
    /**
     * Cached number of course rows; it is updated only inside getDataCount, and the position
     * checks in getItemViewType and onBindViewHolder rely on that cached value.
     */
    private int courseCount;

    private final Context context;
    private final int pageSize = 5;
    private ArrayList<ICourseItem> courseItems;

    private String keyWord;
    private boolean showFollow = false;

    public LecturerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 courses and 3 lecturers, positions 0 and 1 are course rows (type 5), positions 2
        // to 4 are lecturer rows (TYPE_LOADING) and position 5 is the footer (TYPE_HEADER).
        if (position >= dataSize + courseCount) {
            return TYPE_HEADER;
        }
        // course items come before the lecturer items
        if (position < courseCount) {
            return 5;
        }
        return TYPE_LOADING;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_LOADING) {
            LecturerViewHolder viewHolder = (LecturerViewHolder) holder;
            // Subtracting courseCount turns the list position into an index into the lecturer
            // data, so position 2 maps to data index 0.
            bindLecturer(viewHolder, position - courseCount);
            viewHolder.setTrackClick(showFollow);
            viewHolder.setKeyWord(keyWord);
        } else if (viewType == 5) {
            CourseViewHolder viewHolder = (CourseViewHolder) holder;
            // Course rows come first, so the list position is used directly as the index into
            // courseItems.
            viewHolder.bind(courseItems.get(position), position);
            viewHolder.setContext(context);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return createDataViewHolder(parent);
        } else if (viewType == 5) {
            return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.course_custom_item_view_ll, parent, false), context);
        } else {
            // Any view type other than the lecturer and course types gets the loading footer.
            return new FooterLoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading_view_ll, parent, false));
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new LecturerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lecturer_custom_item_view_ll, parent, false));
    }

    @Override
    protected int getDataCount() {
        // Recounts the course rows on every call, so a change to courseItems shows up in the next
        // count.
        courseCount = 0;
        if (courseItems != null) {
            courseCount = courseItems.size();
        }
        return super.getDataCount() + courseCount;
    }


    @Override
    protected int getHeaderCount() {
        return 0;
    }

    public int getCourseCount() {
        return courseCount;
    }

    /**
     * Setting course items clears the lecturer data, so afterwards only courses and the footer are
     * listed.
     */
    public void setCourseItems(ArrayList<ICourseItem> items) {
        courseItems = items;
        data.clear();
        notifyDataSetChanged();
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public void replaceData(ArrayList<Lecturer> lecturers) {
        // Drops the course rows first, so afterwards the list shows only lecturers.
        this.courseItems = null;
        super.replaceData(lecturers);
    }

    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
    }

    private void bindLecturer(LecturerViewHolder viewHolder, int position) {
        viewHolder.bind(context, data.get(position), position);
        viewHolder.setItemClickListener(this);
    }

    @Override
    public void onItemClick(int teacherId) {
        // Opens the lecturer detail screen, passing the int id as a string extra under
        // "teacherId".
        Intent intent = new Intent(context, RevisionLecturerDetailActivity.class);
        intent.putExtra("teacherId", String.valueOf(teacherId));
        context.startActivity(intent);
    }
}
