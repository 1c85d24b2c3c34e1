/*
 * Lays out the lecturer detail list as up to four row kinds: the lecturer header at position 0, a
 * course label row at 1, course rows from 2 on, and a loading footer as the last row while loading
 * is true. getItemCount recomputes and caches itemCount, which getItemViewType and setLoading use
 * to place the footer. The activity replaces data through setLecturerAndCourses or setCourses and
 * toggles the footer with setLoading. Coupon clicks on the label row go to the listener set by
 * setCouponClickListener.
 */
package com.evvifen.student.lecturer;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.foundation.TextLabelViewHolder;

import java.util.ArrayList;

class LecturerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private Lecturer lecturer;
    private final int TYPE_HEADER = 1;
    private final int TYPE_LABEL = 2;
    private final int TYPE_COURSE = 3;
    private final int TYPE_FOOTER = 4;
    /**
     * Adapter-owned list: both setters clear it and copy the given list in, so later changes to
     * the caller's list do not reach the adapter.
     */
    private final ArrayList<Course> courses = new ArrayList<>();
    /**
     * Created once per adapter and handed to the header holder on every bind, so its flags outlive
     * holder recycling.
     */
    private final SparseBooleanArray expandedFlags;
    private boolean loading = false;
    /**
     * Row count from the last getItemCount call.
     */
    private int itemCount;

    public interface OnCouponClickListener {
        void onCouponClick();
    }

    private TextLabelViewHolder.OnCouponClickListener couponClickListener;


    LecturerDetailAdapter(Activity activity, Lecturer lecturer) {
        this.activity = activity;
        this.lecturer = lecturer;
        expandedFlags = new SparseBooleanArray();
    }

    private void bindCourseItem(RecyclerView.ViewHolder holder, int realPosition) {
        try {
            final CourseViewHolder cvh = (CourseViewHolder) holder;
            // Courses start after the header and label rows, so position 2 maps to courses.get(0).
            cvh.bindCourse(courses.get(realPosition - 2));
        } catch (Exception exp) {
            // A failed cast or out-of-range index is only logged, leaving the row as it was.
            exp.printStackTrace();
        }
    }

    private void bindHeader(RecyclerView.ViewHolder holder, int realPosition) {
        ((LecturerDetailHeaderViewHolder) holder).bind(lecturer, expandedFlags, realPosition);
    }

    @Override
    public int getItemCount() {

        // Header counts 1 when a lecturer is set, courses add their size plus one label row
        // (nothing when empty), loading adds 1. E.g. lecturer, 5 courses, loading: 1 + 6 + 1 = 8
        // rows, footer at 7.
        itemCount = (lecturer == null ? 0 : 1) + (courses.size() == 0 ? 0 : courses.size() + 1) + (loading ? 1 : 0);
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (lecturer != null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == 1) {
                // With no courses, position 1 is not a label and falls through; with a lecturer,
                // no courses and loading, itemCount is 2 and it becomes the footer.
                if (courses != null && courses.size() > 0) return TYPE_LABEL;
            }
            if (loading && itemCount - 1 == position) return TYPE_FOOTER;
            return TYPE_COURSE;
        } else {
            // Without a lecturer every row reports type 0, which onCreateViewHolder builds as a
            // course row and onBindViewHolder leaves unbound.
            return 0;
        }
    }

    public boolean isLoading() {
        return loading;
    }

    private void bindLabel(RecyclerView.ViewHolder holder) {
        ((TextLabelViewHolder) holder).setTextRes(R.string.lecturer_course_text);
        ((TextLabelViewHolder) holder).setLabelClickable(false);
        ((TextLabelViewHolder) holder).setTopLineMargins(0, 0, 0, 0);
        if (lecturer != null) {
            // The coupon badge takes the lecturer id as a String.
            String id = String.valueOf(lecturer.getId());
            ((TextLabelViewHolder) holder).setCoupon(lecturer.isHasCoupon(), id);
        }
        ((TextLabelViewHolder) holder).setOnCouponClickListener(new TextLabelViewHolder.OnCouponClickListener() {
            @Override
            public void onCouponClick(String id) {
                // Clicks before a listener is set are dropped.
                if (couponClickListener != null) {
                    couponClickListener.onCouponClick(id);
                }
            }
        });
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows carry no data and are not bound.
        int type = holder.getItemViewType();
        if (type == TYPE_HEADER) {
            bindHeader(holder, position);
        } else if (type == TYPE_LABEL) {
            bindLabel(holder);
        } else if (type == TYPE_COURSE) {
            bindCourseItem(holder, position);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if(viewType == TYPE_HEADER) {
            viewHolder = new LecturerDetailHeaderViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.lecturer_detail_header, parent, false));
        } else if (viewType == TYPE_LABEL) {
            viewHolder = new TextLabelViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.text_label_layout, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            viewHolder = new FooterLoadingViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.footer_loading_view_ll, parent, false));
        } else {
            viewHolder = new CourseViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.course_custom_item_view_ll, parent, false), activity);
        }
        return viewHolder;
    }
    void setCourses(ArrayList<Course> courses) {
        this.courses.clear();
        if (courses != null) {
            this.courses.addAll(courses);
        }
        // Rebuilds all rows, because the label row appears or disappears with the course count.
        this.notifyDataSetChanged();
    }

    public void setCouponClickListener(TextLabelViewHolder.OnCouponClickListener couponClickListener) {
        this.couponClickListener = couponClickListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            // Insertion uses the cached count, the position just past the old last row; removal
            // uses itemCount - 1, the footer's position.
            this.notifyItemInserted(itemCount);
        } else {
            this.notifyItemRemoved(itemCount - 1);
        }
    }
    void setLecturerAndCourses(Lecturer lecturer, ArrayList<Course> courses) {
        this.lecturer = lecturer;
        this.courses.clear();
        if (courses != null) {
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }
}
