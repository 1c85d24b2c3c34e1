/*
 * Shows a category page as a RecyclerView of up to four section rows plus an optional loading
 * footer. Each setter stores its section's data and notifies the adapter. getItemCount then
 * rebuilds the position-to-type map from whichever sections hold data, always in the order
 * subcategory header, ranking, teachers, selected courses. getItemViewType only reads that map, so
 * it relies on getItemCount having run after the latest data change. onCreateViewHolder inflates
 * one layout per type, and onBindViewHolder hands each holder its section's data.
 */
package com.evvifen.student.home;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.featured.CommonRanking;
import com.evvifen.student.course.featured.CommonRankingViewHolder;
import com.evvifen.student.foundation.FooterLoadingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommonCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The footer type is negative so it can never clash with the positive section types; any other
     * unknown type falls back to an empty view in onCreateViewHolder.
     */
    private static final int TYPE_FOOTER = -1;
    private static final int TYPE_SPECIAL_RECOMMEND = 1;
    private static final int TYPE_COMMON_RANKING = 2;
    private static final int TYPE_TEACHER = 3;
    private static final int TYPE_SELECTED_COURSE = 4;

    /**
     * Maps adapter position to section type and is rewritten on every getItemCount call; entries
     * left past itemCount from an earlier, longer layout are never read, because getItemViewType
     * checks itemCount first.
     */
    private final SparseIntArray viewTypes = new SparseIntArray(20);
    private final SparseIntArray itemIndexes = new SparseIntArray(20);
    private final SparseIntArray cachedTypes = new SparseIntArray();

    /**
     * Counts section rows only, never the footer, so it is also the footer's position.
     */
    private int itemCount = 0;

    private String headerTitle;
    private String headerSubtitle;
    private ArrayList<BigSmallPicBean.BigPicAdvBean> bigPicAdvs;
    private ArrayList<BigSmallPicBean.SmallPicAdvBean> smallPicAdvs;
    private ArrayList<SubCategoryBean.SubCate1Bean> firstSubCategories;
    private ArrayList<SubCategoryBean.SubCate2Bean> secondSubCategories;
    private CommonRanking ranking;
    private List<TeacherBean> teachers;
    private String teacherTitle;
    private ArrayList<CourseBean> courses;
    private boolean footerVisible;
    private final Context context;

    public CommonCategoryAdapter(Context context) {
        this.context = context;
        this.bigPicAdvs = new ArrayList<>();
        this.smallPicAdvs = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Example: subcategories empty, ranking set, no teachers, 8 courses, footer visible gives
        // ranking at 0, courses at 1, itemCount 2, a return value of 3, and the footer at position
        // 2.
        itemCount = 0;

        // The banners are bound into this same row, so they only appear when there is at least one
        // first-level subcategory.
        if (firstSubCategories != null && firstSubCategories.size() > 0) {
            viewTypes.put(itemCount++, TYPE_SPECIAL_RECOMMEND);
        }
        if (ranking != null) {
            viewTypes.put(itemCount++, TYPE_COMMON_RANKING);
        }
        if (teachers != null && teachers.size() > 0) {
            viewTypes.put(itemCount++, TYPE_TEACHER);
        }
        if (courses != null && courses.size() > 0) {
            viewTypes.put(itemCount++, TYPE_SELECTED_COURSE);
        }
        return footerVisible ? itemCount + 1 : itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < itemCount) {
            return viewTypes.get(position);
        }
        return TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_SPECIAL_RECOMMEND) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_special_recommend, viewGroup, false);
            return new SpecialRecommendViewHolder(view, context);
        } else if (i == TYPE_COMMON_RANKING) {
            View view = LayoutInflater.from(context).inflate(R.layout.common_ranking_list_layout, viewGroup, false);
            return new CommonRankingViewHolder(view, context);
        } else if (i == TYPE_TEACHER) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_teacher_lineup, viewGroup, false);
            return new TeacherViewHolder(view, context);
        } else if (i == TYPE_SELECTED_COURSE) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_seleced_course, viewGroup, false);
            return new SelectedCourseViewHolder(view, context);
        } else if (i == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.footer_loading_view_ll, viewGroup, false);
            TextView textView = view.findViewById(R.id.footer_loading_tv);
            textView.setText(R.string.loading_more);
            return new FooterLoadingViewHolder(view);
        }
        // Reached only for a type none of the branches handle; it yields a blank placeholder row.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The branch uses the holder's own type rather than the position, and a footer holder
        // falls through with nothing to bind.
        int itemViewType = viewHolder.getItemViewType();
        if (itemViewType == TYPE_SPECIAL_RECOMMEND) {
            SpecialRecommendViewHolder holder = (SpecialRecommendViewHolder) viewHolder;
            holder.bindSubCategories(firstSubCategories, secondSubCategories, headerTitle, headerSubtitle);
            holder.bindAdvertisements(bigPicAdvs, smallPicAdvs);
        } else if (itemViewType == TYPE_COMMON_RANKING) {
            CommonRankingViewHolder holder = (CommonRankingViewHolder) viewHolder;
            holder.bindRanking(ranking);
        } else if (itemViewType == TYPE_TEACHER) {
            TeacherViewHolder holder = (TeacherViewHolder) viewHolder;
            holder.setData(teachers, teacherTitle);
        } else if (itemViewType == TYPE_SELECTED_COURSE) {
            SelectedCourseViewHolder courseViewHolder = (SelectedCourseViewHolder) viewHolder;
            courseViewHolder.setCourses(courses);
        }
    }


    /**
     * The position comes from the last getItemCount call, which is where the footer sits after the
     * section rows; calling this twice with the same value still sends a second notification.
     */
    public void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
        if (footerVisible) {
            notifyItemInserted(itemCount);
        } else {
            notifyItemRemoved(itemCount);
        }
    }

    public void setBanners(ArrayList<BigSmallPicBean.BigPicAdvBean> bigPicAdvs, ArrayList<BigSmallPicBean.SmallPicAdvBean> smallPicAdvs) {
        this.bigPicAdvs = bigPicAdvs;
        this.smallPicAdvs = smallPicAdvs;
        // Position 0 is the subcategory row that shows the banners when subcategories exist;
        // otherwise whichever row is first gets rebound.
        notifyItemChanged(0);
    }

    public void setCategoryData(ArrayList<SubCategoryBean.SubCate1Bean> subCate1s, ArrayList<SubCategoryBean.SubCate2Bean> subCate2s, String headerTitle, String headerSubtitle) {
        this.firstSubCategories = subCate1s;
        this.secondSubCategories = subCate2s;
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
        // A full refresh is used because the row set and positions can change when a section gains
        // or loses data.
        notifyDataSetChanged();
    }

    public void setRanking(CommonRanking ranking) {
        this.ranking = ranking;
        notifyDataSetChanged();
    }

    /**
     * 设置师资力量
     *
     * @param teachers 师资力量列表
     */
    public void setTeachers(List<TeacherBean> teachers, String teacherTitle) {
        this.teachers = teachers;
        this.teacherTitle = teacherTitle;
        notifyDataSetChanged();
    }

    public void setCourses(ArrayList<CourseBean> courses) {
        // A null or empty list is ignored, so the previous courses stay on screen.
        if (courses == null || courses.size() == 0) {
            return;
        }
        // The first non-empty list is kept by reference, and later calls clear and refill that
        // same list, so the caller's first list is changed by later calls.
        if (this.courses == null) {
            this.courses = courses;
        } else {
            this.courses.clear();
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加精选课程
     *
     * @param courses 课程列表
     */
    public void appendCourses(ArrayList<CourseBean> courses) {
        // An empty page adds nothing and sends no notification.
        if (courses == null || courses.size() == 0) {
            return;
        }
        if (this.courses == null) {
            this.courses = courses;
        } else {
            this.courses.addAll(courses);
        }
        // The course row is always the last section row, so itemCount - 1 rebinds only that row
        // with the longer list.
        notifyItemChanged(itemCount - 1);
    }

}
