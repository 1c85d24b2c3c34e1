/*
 * Feeds the home screen list: position 0 is an advertise pager, 1 a navigation block, 2 a category
 * block, 3 a text label, and every later position is a course. The three data lists come in
 * through the constructor or updateData, and if any of them is null the list shows nothing. The
 * advertise holder is kept after it is created so the hosting screen can start and stop its
 * animation and read its page colors through this adapter. Advertise width and height must be set
 * before that holder is created, because they are passed to its constructor.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.beans.Advertise;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.beans.Course;
import com.evvifen.student.utils.DisplayUtil;

import java.util.ArrayList;

/**
 * 功能：首页recycler的Adapter
 */

public class FeaturedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TextLabelViewHolder.OnMoreClickListener {
    /**
     * Type ids are tied to fixed positions in getItemViewType, not to the data, so reordering the
     * header blocks means changing both that switch and the offset of 4 used for courses in
     * getItemCount and bindCourseViewHolder.
     */
    private static final int VIEW_TYPE_ADVERTISE = 1;//广告图ViewPager
    private static final int VIEW_TYPE_NAVIGATE = 2;//导航ViewPager
    private static final int VIEW_TYPE_CATEGORY = 3;//分类ViewHolder
    private static final int VIEW_TYPE_TEXT_LABEL = 4;//文字ViewHolder
    private static final int VIEW_TYPE_COURSE = 5;//课程ViewHolder

    private ArrayList<Advertise> advertises;//广告图数据集

    private ArrayList<Category> categories;//分类数据集
    private ArrayList<Course> courses;

    private FeaturedAdvertiseViewHolder.OnFocusColorListener pagerFocusListener;

    private final Context context;

    private int advertiseWidth;//广告图的宽
    private int advertiseHeight;//广告图的高

    private FeaturedAdvertiseViewHolder advertiseHolder;//广告图Holder

    /**
     * Each flag lets its one-time bind push data only on the first bind after construction or
     * updateData; updateData clears them so fresh lists reach the holders already built.
     */
    private boolean advertisesLoaded = false;
    private boolean categoriesLoaded = false;
    private boolean textLabelLoaded = false;

    public FeaturedRecyclerAdapter(ArrayList<Advertise> advertises, ArrayList<Category> categories, ArrayList<Course> guessFeeds, Context context, FeaturedAdvertiseViewHolder.OnFocusColorListener onViewPagerFocusListener) {
        this.categories = categories;
        this.courses = guessFeeds;
        this.advertises = advertises;
        this.context = context;
        this.pagerFocusListener = onViewPagerFocusListener;
    }

    /**
     * Read only when the advertise holder is created, so a value set afterwards does not reach an
     * existing holder.
     */
    public void setAdvertiseWidth(int width) {
        advertiseWidth = width;
    }

    public void setAdvertiseHeight(int height) {
        advertiseHeight = height;
    }

    /**
     * The flags are reset before notifyDataSetChanged so the rebind that follows hands the new
     * lists to the header holders instead of being skipped.
     */
    public void updateData(ArrayList<Advertise> advertises,
                           ArrayList<Category> categories, ArrayList<Course> courses) {
        this.advertises = advertises;
        this.categories = categories;
        this.courses = courses;
        advertisesLoaded = false;
        categoriesLoaded = false;
        textLabelLoaded = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return VIEW_TYPE_ADVERTISE;
            case 1:
                return VIEW_TYPE_NAVIGATE;
            case 2:
                return VIEW_TYPE_CATEGORY;
            case 3:
                return VIEW_TYPE_TEXT_LABEL;
            default:
                return VIEW_TYPE_COURSE;
        }
    }

    /**
     * Only the advertise holder is stored, and creating a new one replaces the reference used by
     * the animation and color methods.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_ADVERTISE) {
            advertiseHolder = new FeaturedAdvertiseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_advertise_view_fl, parent, false), advertiseWidth, advertiseHeight, context);
            advertiseHolder.setViewPagerFocusListener(pagerFocusListener);
            holder = advertiseHolder;
        } else if (viewType == VIEW_TYPE_NAVIGATE) {
            holder = new FeaturedNavigateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_rl_nav_rl, parent, false),  context);
        } else if (viewType == VIEW_TYPE_CATEGORY) {
            holder = new FeaturedCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_recycler_view, parent, false), context);
        } else if (viewType == VIEW_TYPE_TEXT_LABEL) {
            holder = new TextLabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_label_layout, parent, false));
        } else {
            holder = new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.course_custom_item_view_ll, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder's own type, so the position is needed only to index courses.
        int type = holder.getItemViewType();
        if (type == VIEW_TYPE_ADVERTISE) {
            bindAdvertiseViewHolder(holder);
        } else if (type == VIEW_TYPE_NAVIGATE) {
            bindNavigateViewHolder(holder);
        } else if (type == VIEW_TYPE_CATEGORY) {
            bindCategoryViewHolder(holder);
        } else if (type == VIEW_TYPE_TEXT_LABEL) {
            bindTextLabelViewHolder(holder);
        } else if (type == VIEW_TYPE_COURSE) {
            bindCourseViewHolder(holder, position);
        }
    }

    /**
     * Example: with five courses the count is 9, with positions 0 to 3 for the header blocks and 4
     * to 8 for the courses.
     */
    @Override
    public int getItemCount() {
        //有一项的数据未正确返回时，全部数据视为错误，不显示列表页面
        if (advertises == null || categories == null || courses == null) {
            return 0;
        }
        return courses.size() + 4;
    }

    public void stopAnimation() {
        if (advertiseHolder != null) {
            advertiseHolder.stopAnim();
        }
    }

    public void startAnimation() {
        if (advertiseHolder != null) {
            advertiseHolder.startAnim();
        }
    }

    /**
     * Until the advertise holder exists, a fixed fallback color is returned instead of a page's
     * color.
     */
    public int getCurrentPageColor() {
        return advertiseHolder != null ? advertiseHolder.getCurrentPageColor() : 0xff00b9f1;
    }

    public int getSpecificPageColor(int position) {
        return advertiseHolder != null ? advertiseHolder.getSpecificPageColor(position) : 0xff00b9f1;
    }

    private void bindCourseViewHolder(RecyclerView.ViewHolder holder
            , int position) {
        // Subtracts the four header positions; for example, position 6 binds courses.get(2).
        Course course = courses.get(position - 4);
        CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
        courseViewHolder.bind(course);
        courseViewHolder.setDividerMargin(R.dimen.dip_10);
    }

    private void bindTextLabelViewHolder(RecyclerView.ViewHolder holder) {
        // Label text and padding are set once, and the flag skips this on later binds until
        // updateData runs.
        if (!textLabelLoaded) {
            textLabelLoaded = true;
            TextLabelViewHolder viewHolder = (TextLabelViewHolder) holder;
            viewHolder.setTextClickable(false);
            viewHolder.setTextRes(R.string.guess_text);
            int padding = DisplayUtil.getDimensionPixelSize(context, R.dimen.dip_10);
            viewHolder.setTextPadding(padding, padding, padding, DisplayUtil.getDimensionPixelSize(context, R.dimen.dip_5));
        }
    }

    private void bindCategoryViewHolder(RecyclerView.ViewHolder holder) {
        if (categories != null && !categoriesLoaded) {
            categoriesLoaded = true;
            ((FeaturedCategoryViewHolder) holder).setCategories(categories);
        }
    }

    /**
     * Nothing is bound here; the navigation holder is built with only the context.
     */
    private void bindNavigateViewHolder(RecyclerView.ViewHolder holder) {
    }

    private void bindAdvertiseViewHolder(RecyclerView.ViewHolder holder) {
        if (!advertisesLoaded && advertises != null) {
            advertisesLoaded = true;
            ((FeaturedAdvertiseViewHolder) holder).setAdvertiesDataset(advertises);
        }
    }

    @Override
    public void onMoreClick() {
    }
}
