/*
 * Lists lecturers first and courses after them in one RecyclerView, followed by a loading row.
 * getDataCount works out how many rows are lecturers and how many there are in total.
 * getItemViewType maps each position to a view type from those counts, and onCreateViewHolder and
 * onBindViewHolder build and fill LecturerViewHolder or CourseViewHolder rows. The setters
 * configure how course rows are bound.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.lecturer.Lecturer;
import com.evvifen.student.lecturer.LecturerViewHolder;
import com.evvifen.student.lecturer.RevisionLecturerDetailActivity;

import java.util.ArrayList;

public class CommonCourseAdapter extends AbsRecyclerAdapter<ArrayList<ICourseItem>>  implements LecturerViewHolder.OnLecturerItemClickListener  {

    private String  tagText;
    private String courseKey;
    private boolean loading2;
    private String footerText;
    private boolean showFooter;
    private String sortKey;
    private CourseViewHolder.CoursePackageCallback callback;

    @Override
    public int getItemViewType(int position) {
        // Relies on itemCount2 and lecturerCount as last set by getDataCount. The type constants
        // are reused by meaning: TYPE_LOADING marks lecturer rows, TYPE_FOOTER marks course rows,
        // and TYPE_HEADER marks the trailing loading row. Example: 2 lecturers and 3 courses give
        // positions 0-1 lecturers, 2-4 courses and 5 the loading row.
        if (position < itemCount2) {
            boolean isHeader = position < lecturerCount;
            if (isHeader) {
                return TYPE_LOADING;
            } else {
                return TYPE_FOOTER;
            }
        } else {
            return TYPE_HEADER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Course rows read data at position minus lecturerCount, so position 2 in the example
        // binds course 0.
        int type = holder.getItemViewType();
        if (type == TYPE_FOOTER) {
            CourseViewHolder courseHolder = (CourseViewHolder) holder;
            // A non-empty courseKey selects text binding and ignores loading2, sortKey and
            // tagText.
            if (!TextUtils.isEmpty(courseKey)) {
                courseHolder.bindWithText(data.get(position-lecturerCount), courseKey);
            }else {
                courseHolder.bindWithClickArgs(data.get(position-lecturerCount), loading2, position-lecturerCount,sortKey);
                if (!TextUtils.isEmpty(tagText)) {
                    courseHolder.setKeyWord(tagText);
                }
            }
            courseHolder.setCoursePackageCallback(callback);
            courseHolder.setSecondaryInfo(showFooter, footerText);
        } else if (type == TYPE_LOADING){
            LecturerViewHolder lecturerHolder = (LecturerViewHolder) holder;
            lecturerHolder.bind(context, lectures.get(position), position);
            lecturerHolder.setItemClickListener(this);
            // Only the first lecturer row shows its spacing.
            if (position == 0) {
                lecturerHolder.setSpaceVisible(true,true);
            } else {
                lecturerHolder.setSpaceVisible(false,false);
            }
        }
    }

    private ArrayList<Lecturer> lectures;

    public CommonCourseAdapter(Context context) {
        super(context);
    }

    public CommonCourseAdapter(Context context, String courseKey) {
        super(context);
        this.courseKey = courseKey;
    }

    /**
     * Does not notify; the new footer text shows on the next bind.
     */
    public void setFooter(boolean showFooter, String footerText) {
        this.footerText = footerText;
        this.showFooter = showFooter;
    }

    /**
     * Unlike the other setters, this one rebinds every row at once.
     */
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
        notifyDataSetChanged();
    }

    public void setCallback(CourseViewHolder.CoursePackageCallback callback) {
        this.callback = callback;
    }

    private int lecturerCount;
    private int itemCount2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types follow the mapping in getItemViewType, and any other type gets a course row.
        if (viewType == TYPE_HEADER) {
            return createFooterViewHolder(parent,R.layout.footer_loading_view_ll);
        } else if(viewType == TYPE_LOADING){
            return new LecturerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lecturer_custom_item_view_ll, parent, false));
        } else {
            return createDataViewHolder(parent);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new CourseViewHolder(LayoutInflater.from(parent.getContext() ).inflate(R.layout.course_custom_item_view_ll,parent,false),context);
    }

    @Override
    protected int getDataCount() {
        // Also refreshes lecturerCount and itemCount2, which getItemViewType and onBindViewHolder
        // depend on; a null list counts as zero.
        if (data != null) {
            itemCount2 = data.size();
        }else {
            itemCount2 = 0;
        }
        if (lectures != null) {
            lecturerCount = lectures.size();
            itemCount2 += lecturerCount;
        }else {
            lecturerCount = 0;
        }
        return itemCount2;
    }

    public boolean isLoading2() {
        return loading2;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Does not notify, so callers refresh the adapter after changing lecturers.
     */
    public void setLecturers(ArrayList<Lecturer> lectures) {
        this.lectures = lectures;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public void setLoading2(boolean loading2) {
        this.loading2 = loading2;
    }

    /**
     * Sends the clicked row position, as a string, as the teacherId extra.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(context, RevisionLecturerDetailActivity.class);
        intent.putExtra("teacherId",String.valueOf(position));
        context.startActivity(intent);
    }
}
