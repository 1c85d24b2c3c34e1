/*
 * Feeds a RecyclerView with at most three rows, one for each non-empty data set, always in the
 * order category navigation, live trainings, then selected courses. getItemCount rebuilds the
 * position-to-type map in viewTypes on every call, and getItemViewType reads that map, so it
 * depends on the count having been computed first. Each row's view holder receives the whole list
 * for its section, not a single element. The setters replace or extend the stored lists and then
 * redraw everything with notifyDataSetChanged.
 */
package com.evvifen.student.home;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.featured.LiveTraining;
import com.evvifen.student.course.featured.LiveTrainingViewHolder;
import com.evvifen.student.course.train_list.TrainCategory;

import java.util.ArrayList;

public class BoutiqueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private boolean footerVisible;
    private static final int TYPE_NONE = -1;
    private static final int TYPE_RECOMMEND_NAVIGATE = 1;
    private static final int TYPE_LIVE_TRAINING = 2;
    private static final int TYPE_SELECTED_COURSE = 3;

    private ArrayList<TrainCategory> categories;
    private ArrayList<LiveTraining> liveTrainings;
    private ArrayList<CourseBean> courses;
    private int itemCount = 0;
    /**
     * Maps adapter position to row type and is rewritten from position 0 on each getItemCount
     * call; an entry left over beyond itemCount is never read, because getItemViewType checks that
     * bound first.
     */
    private final SparseIntArray viewTypes = new SparseIntArray(20);
    private final SparseIntArray viewTypeOffsets = new SparseIntArray(20);
    private final SparseIntArray viewTypeSizes = new SparseIntArray();

    public BoutiqueAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Positions are packed, so a missing section shifts the later ones up. Example: no
        // categories, but live trainings and courses present, gives 0 = TYPE_LIVE_TRAINING, 1 =
        // TYPE_SELECTED_COURSE and a count of 2.
        itemCount = 0;
        // A null list and an empty list are treated the same, and neither adds a row.
        if (categories != null && categories.size() > 0) {
            viewTypes.put(itemCount, TYPE_RECOMMEND_NAVIGATE);
            itemCount++;
        }
        if (liveTrainings != null && liveTrainings.size() > 0) {
            viewTypes.put(itemCount, TYPE_LIVE_TRAINING);
            itemCount++;
        }
        if (courses != null && courses.size() > 0) {
            viewTypes.put(itemCount, TYPE_SELECTED_COURSE);
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last computed count map to 0, which onCreateViewHolder turns into an
        // empty placeholder view.
        if (position < itemCount) {
            return viewTypes.get(position);
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the holder's own type instead of recomputing it from the position, so each cast
        // matches the holder class that onCreateViewHolder built for that type.
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_RECOMMEND_NAVIGATE) {
            ((RecommendNavigateViewHolder) holder).bind(categories);
        } else if (viewType == TYPE_LIVE_TRAINING) {/*正在热播课程*/
            ((LiveTrainingViewHolder) holder).setList2(liveTrainings);
        } else if (viewType == TYPE_SELECTED_COURSE) {/*精选课程*/
            ((SelectedCourseViewHolder) holder).setCourses(courses);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RECOMMEND_NAVIGATE) {/*推荐分类导航*/
            View view = LayoutInflater.from(context).inflate(R.layout.layout_recommend_navigate, parent, false);
            return new RecommendNavigateViewHolder(view, context);
        } else if (viewType == TYPE_LIVE_TRAINING) {/*正在热播课程*/
            View view = LayoutInflater.from(context).inflate(R.layout.homepage_live_training_layout_boute, parent, false);
            return new LiveTrainingViewHolder(view, context, 1);
        } else if (viewType == TYPE_SELECTED_COURSE) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_seleced_course, parent, false);
            return new SelectedCourseViewHolder(view, context);
        }
        // Any other type, including the 0 returned for out-of-range positions, gets a bare empty
        // View, so a holder is always returned.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    /**
     * 显示推荐分类导航
     */
    public void setCategories(ArrayList<TrainCategory> categories) {
        this.categories = categories;
        // A full refresh is needed because adding or removing a section shifts the positions of
        // every later section.
        notifyDataSetChanged();
    }

    /*精选的更多课程*/
    public void appendCourses(final ArrayList<CourseBean> courses1) {
        // Null or empty pages are ignored, and the existing courses and course row stay as they
        // were.
        if (courses1 == null) {
            return;
        }
        if (courses1.size() == 0) {
            return;
        }
        if (courses == null) {
            // The first non-empty page is kept by reference, so later addAll calls grow that same
            // list object.
            courses = courses1;
        } else {
            courses.addAll(courses1);
        }
        notifyDataSetChanged();
    }

    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
        if (footerVisible) {
            // Uses itemCount from the last getItemCount call as the position, which is just after
            // the final section.
            notifyItemInserted(itemCount);
        } else {
            notifyItemRemoved(itemCount);
        }
    }

    /*正在热播*/
    public void setLiveTrainings(ArrayList<LiveTraining> liveTrainings) {
        this.liveTrainings = liveTrainings;
        notifyDataSetChanged();
    }

    /*精选课程*/
    public void setCourses(ArrayList<CourseBean> courses1) {
        // Unlike appendCourses, this replaces the contents; a null or empty result keeps the
        // previous courses visible instead of clearing them.
        if (courses1 == null) {
            return;
        }
        if (courses1.size() == 0) {
            return;
        }
        if (courses == null) {
            courses = courses1;
        } else {
            // Clears and refills the existing list object rather than reassigning the field.
            courses.clear();
            courses.addAll(courses1);
        }
        notifyDataSetChanged();
    }
}
