/*
 * Shows course groups in a RecyclerView, each row a header that expands into a nested list of its
 * lessons. Only one group is open at a time: expandedPosition records it, header clicks and
 * replaceLessons change it, and each bind reads it to set the row's expanded state and arrow
 * angle. Lesson data is fetched outside the adapter: the first tap on a group calls onLoadLessons,
 * the footer calls onLoadMore, and results come back through replaceLessons or appendLessons.
 * Every data or state change ends in notifyDataSetChanged, so all rows are rebound from items and
 * expandedPosition.
 */
package com.evvifen.student.study_list.myPackage;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.views.recyclerview.SmartRecyclerAdapter;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MyPackageAdapter extends RecyclerView.Adapter<MyPackageAdapter.MyPackageViewHolder> {

    private static final int NO_SELECTION = -1;
    private Context context;
    private List<MyPackageLevel0Item> items;
    /**
     * Adapter position of the single open group. Because it is one int, opening a group closes any
     * other at the next rebind.
     */
    private int expandedPosition = NO_SELECTION;
    private OnItemClickListener itemClickListener;

    public MyPackageAdapter(Context context) {
        this.context = context;
    }

    public MyPackageAdapter.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public interface OnItemClickListener {
        
        //加载更多课程
        void onLoadMore(int groupPosition, MyPackageLevel0Item parent, int currentPage);

        //点击课章
        void onLoadLessons(int groupPosition, MyPackageLevel0Item parent);

        void onLessonClick(int position, Lesson item, MyPackageLevel0Item parent);

        //收起所有课章
        void onItemCollapsed(int expandedPosition);

    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Creates the list lazily on first append; a null d makes addAll throw.
     */
    public void appendData(List<MyPackageLevel0Item> d) {
        if (items == null) items = new ArrayList<>();
        items.addAll(d);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list object itself, so a later appendData adds into that same list.
     */
    public void setData(List<MyPackageLevel0Item> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    /**
     * Stores the first page of lessons for a group and marks it as the open group. Example: with
     * group 1 open, replaceLessons(3, result) sets expandedPosition to 3, and the rebind shows
     * group 3 open and group 1 closed.
     */
    public void replaceLessons(int groupPosition, LessonResult result) {
        items.get(groupPosition).setLessons(result.getLessonList(), result.getCurrentPage(), result.getPageCount());
        expandedPosition = groupPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Adds a further page to a group's lessons and updates its paging, while the open group stays
     * as it is.
     */
    public void appendLessons(int parentPos, LessonResult result) {
        items.get(parentPos).addLessonList(result.getLessonList(), result.getCurrentPage(), result.getPageCount());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyPackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_my_course, parent, false);
        return new MyPackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPackageViewHolder holder, int position) {
        final MyPackageLevel0Item item = items.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvTime.setText("共" + item.getLesson_num() + "节  " + item.getVideo_duration());
        // Each holder keeps its own expansion state and listeners tied to this position, and
        // RecyclerView will not reuse it for another position.
        holder.setIsRecyclable(false);
        holder.llExpand.setInRecyclerView(true);
        holder.llItemTop.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (itemClickListener != null) {
                    //还没加载过课程
                    if (item.getLessons() == null) {
                        itemClickListener.onLoadLessons(position, item);
                    } else {//已经加载过课程
                        if (expandedPosition == position) {//若当前父容器已经展开，强制收起
                            holder.llExpand.collapse();
                        }
                        //自己点击自己，全部收起，并把记录还原
                        if (expandedPosition == position) {
                            expandedPosition = NO_SELECTION;
                        } else {//点击一个新的容器，展开它并把记录设置为这个新的
                            holder.llExpand.expand();
                            expandedPosition = position;
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Expanded state is set directly from expandedPosition on every bind, with the arrow
        // turned 180 degrees when the group is open.
        final boolean isExpand = position == expandedPosition;
        holder.llExpand.setExpanded(isExpand);
        holder.rlArrow.setRotation(isExpand ? 180F : 0);

        holder.llExpand.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
            }

            @Override
            public void onPreOpen() {
                // The arrow turns from 0 to 180 degrees as the group starts to open, and back
                // again in onPreClose.
                createRotationAnimator(holder.rlArrow, 0f, 180f).start();
            }

            @Override
            public void onPreClose() {
                createRotationAnimator(holder.rlArrow, 180f, 0f).start();
            }

            @Override
            public void onOpened() {
                // Rebinding all rows closes whichever group was open before, since
                // expandedPosition now names this one.
                notifyDataSetChanged();
            }

            @Override
            public void onClosed() {
                // Reports expandedPosition as it stands when the close animation ends. After a tap
                // on the open group, the click handler has already reset it to NO_SELECTION.
                if (itemClickListener != null) itemClickListener.onItemCollapsed(expandedPosition);
                notifyDataSetChanged();
            }
        });
        // New adapters are built on every bind, and getLessons may still be null here before the
        // first load.
        final LessonAdapter lessonAdapter = new LessonAdapter(context, item.getLessons());
        SmartRecyclerAdapter adapter = new SmartRecyclerAdapter(lessonAdapter);
        // The footer shows only while a page has been loaded and more remain. Example: page 1 of 3
        // shows it, page 3 of 3 hides it, and page 0 before any load hides it.
        if (item.getCurrentPage() > 0 && item.getCurrentPage() < item.getPageCount()) {
            View footer = LayoutInflater.from(context).inflate(R.layout.footer_load_more, (ViewGroup) holder.rvLesson.getParent(), false);
            adapter.setFooterView(footer);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Passes the page already loaded; working out the next page is left to the
                    // listener.
                    if (itemClickListener != null)
                        itemClickListener.onLoadMore(position, item, item.getCurrentPage());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            if (adapter.hasFooter()) {
                adapter.removeFooterView();
            }
        }
        holder.rvLesson.setLayoutManager(new LinearLayoutManager(context));
        holder.rvLesson.setAdapter(adapter);
        lessonAdapter.setOnItemClickListener(new LessonAdapter.OnItemClickLinstener() {
            @Override
            public void onItemClick(int position, Lesson item1) {
                // Here position is the lesson's index within its group, and item is the enclosing
                // group.
                if (itemClickListener != null) itemClickListener.onLessonClick(position, item1, item);
            }
        });
    }

    //创建箭头旋转动画
    public ObjectAnimator createRotationAnimator(View target, float start, float end) {
        // Animates the view's rotation property from start to end over 400 ms, using the
        // expandable-layout library's interpolator for the given constant.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", start, end);
        animator.setDuration(400);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }

    /**
     * ButterKnife.bind fills these fields through the matching ViewBinding class, so they must
     * stay non-private for it to assign them.
     */
    static class MyPackageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_item_top)
        LinearLayout llItemTop;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.rl_arrow)
        RelativeLayout rlArrow;
        @BindView(R.id.iv_arrow)
        ImageView ivArrow;
        @BindView(R.id.rv_lesson)
        RecyclerView rvLesson;
        @BindView(R.id.ll_expand)
        ExpandableLinearLayout llExpand;

        MyPackageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
