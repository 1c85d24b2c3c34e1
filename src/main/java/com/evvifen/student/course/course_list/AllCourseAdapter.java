/*
 * Feeds a RecyclerView whose row 0 is a spacer header, followed by one row per course and, while
 * loading is set, a footer row at the end. Course positions are offset by one for the header, and
 * itemCount is cached on each getItemCount call so that getItemViewType and setLoading can find
 * the last row. The owner supplies the courses, the header height and the total count shown by the
 * text label binder.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.foundation.TextLabelViewHolder;

import java.util.ArrayList;

class AllCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * View type codes; the footer uses the literal 3, and onCreateViewHolder's fallback branch
     * builds the footer for it.
     */
    private final int headerType=0;
    private final int textLabelType=1;
    private final int courseType=2;

    /**
     * Refreshed by every getItemCount call; the footer checks and the setLoading notifications
     * depend on this cached value.
     */
    private int itemCount;
    private int totalCount;
    private int headerHeight;

    private final Context context;
    private final ArrayList<Course> courses = new ArrayList<>();
    private boolean loading=false;

    AllCourseAdapter(Context context) {
        this.context = context;
    }

    private int getCourseCount(){
        return courses.size();
    }

    private int getFooterCount(){
        return loading?1:0;
    }

    @Override
    public int getItemCount() {
        // Example: 5 courses while loading gives 5+1+1 = 7 rows, with the footer at position 6.
        itemCount=getCourseCount()+1+getFooterCount();   //header
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)){
            return headerType;
        }
        // The footer is the last row only while loading; otherwise the last position is a course.
        if (position==itemCount-1&&loading){
            return 3;
        }
        return courseType;
    }

    public boolean isLoading(){
        return loading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fall through all branches and get no binding.
        int type=holder.getItemViewType();
        if (type==headerType){
            bindHeader(holder);
        }else if (type==textLabelType){
            bindTextLabel(holder);
        }else if (type==courseType){
            bindCourse(holder,position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==headerType){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_header,parent,false);
            return new RecyclerHeaderViewHolder(view);
        }else if (viewType==textLabelType){
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.text_label_layout,parent,false);
            return new TextLabelViewHolder(view);
        }else if (viewType==courseType){
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.course_custom_item_view_ll,parent,false);
            return new CourseViewHolder(view,context);
        }
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading_view_ll,parent,false);
        return new FooterLoadingViewHolder(view);
    }

    void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Copies the items into the adapter's own list; null clears the list.
     */
    void setCourses(ArrayList<Course> courses) {
        this.courses.clear();
        if (courses!=null){
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }

    void setHeaderHeight(int height){
        this.headerHeight=height;
        notifyDataSetChanged();
    }

    private boolean isHeaderPosition(int position){
        return position==0;
    }

    private boolean isTextLabelPosition(int position){
        return position==1;
    }

    private void bindHeader(RecyclerView.ViewHolder holder){
        RecyclerHeaderViewHolder headerViewHolder= (RecyclerHeaderViewHolder) holder;
        headerViewHolder.setHeight(headerHeight);
    }

    private void bindTextLabel(RecyclerView.ViewHolder holder){
        TextLabelViewHolder labelViewHolder= (TextLabelViewHolder) holder;
        // Inserts totalCount into the formatted count string.
        labelViewHolder.setText(String.format(context.getString(R.string.full_course_list_count_format),totalCount));
        labelViewHolder.setSplitLinesVisible(true,true);
        labelViewHolder.setBottomLineMargin(R.dimen.dip_10);
        labelViewHolder.setLabelClickable(false);
    }

    private void bindCourse(RecyclerView.ViewHolder holder, int position){
        CourseViewHolder courseViewHolder= (CourseViewHolder) holder;
        courseViewHolder.setPageSource("allCourseList");
        // Subtracts one for the header: position 1 binds courses[0].
        courseViewHolder.bind(courses.get(position-1),position-1);
    }

    /**
     * When loading turns on, the cached itemCount is the old count, which equals the new footer's
     * position; when it turns off, itemCount-1 is the footer position before removal.
     */
    public void setLoading(boolean loading) {
        this.loading=loading;
        if (loading){
            notifyItemInserted(itemCount);
        }else {
            notifyItemRemoved(itemCount-1);
        }
    }

    private static class RecyclerHeaderViewHolder extends RecyclerView.ViewHolder {

        private final View headerView;

        RecyclerHeaderViewHolder(View v) {
            super(v);
            headerView=v;
        }

        void setHeight(int height){
            // Edits the existing layout params, which exist because the header was inflated with
            // its parent.
            ViewGroup.LayoutParams layoutParams=headerView.getLayoutParams();
            layoutParams.height=height;

            headerView.setLayoutParams(layoutParams);
        }
    }
}
