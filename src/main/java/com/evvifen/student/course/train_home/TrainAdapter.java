/*
 * Builds the rows of a training home list in a RecyclerView, in one of two modes fixed at
 * construction: a course outline grouped by stage, or a live list taken from the base adapter's
 * data. Fixed rows come first: an optional story row, a label and current-item row when a current
 * item is set, and a section label. The mode's content rows follow. In outline mode setStages
 * flattens every stage's courses and records which adapter positions hold stage headers and which
 * hold courses. getItemViewType, getStageAt and getCourseAt then look positions up in those
 * records, and click handlers in each bound row forward to the single OnItemClickListener.
 */
package com.evvifen.student.course.train_home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrainAdapter extends AbsRecyclerAdapter<ArrayList<ITrainItem>> {

    /**
     * View types local to this adapter, used next to the base class's TYPE_* values;
     * onCreateViewHolder maps STORY_VIEW_TYPE to the story header and STAGE_VIEW_TYPE to a stage
     * header row.
     */
    private static final int STORY_VIEW_TYPE = 6;
    private static final int STAGE_VIEW_TYPE = 7;
    /**
     * Fixed per instance: true lays out live items from the base data list, false lays out the
     * stage outline.
     */
    private final boolean isLive;
    /**
     * Derived from setCurrentItem and setStoryData, and both shift every fixed row; the cached
     * stage positions only reflect the values they had when setStages last ran.
     */
    private boolean hasCurrentItem;
    private boolean hasStory;

    private OnItemClickListener listener;
    private ITrainItem currentItem;
    private TrainStoryData storyData;
    private ArrayList<StageBean> stages = new ArrayList<>();
    /**
     * p is the position of the stage header recorded most recently by saveStageInfo and m is that
     * stage's course count, so the next header falls at p + m + 1.
     */
    int p = 0;
    int m = 0;

    /**
     * Position of the first stage header: 1 with neither story nor current item, one more for the
     * story row, two more for the current item and its label, so 4 with both.
     */
    private int ln = 0;

    /**
     * Stage header positions, each mapped to true; getItemViewType checks this to return
     * STAGE_VIEW_TYPE.
     */
    private HashMap<Integer, Boolean> stageHeadPositon = new HashMap<>();
    /**
     * Every stage's courses flattened in stage order; courseMap holds the adapter position of each
     * course at the same index, and headMap holds each stage's header position at that stage's
     * index.
     */
    private ArrayList<StageBean.Course> courses = new ArrayList<>();
    private ArrayList<Integer> courseMap = new ArrayList<>();
    private ArrayList<Integer> headMap = new ArrayList<>();

    public TrainAdapter(Context context, boolean isLive) {
        super(context);
        this.isLive = isLive;
    }

    // 获取点击 tran item的 的Header Item
    private StageBean getStageAt(int pos) {
        StageBean stageBean = null;
        try {
            // Finds the index of pos in headMap; because headers are added in stage order, that
            // index is the stage's index in stages. A position absent from headMap leaves the
            // index at 0, and an index past the end of stages gives null.
            int headersIndex = 0;
            for (int i = 0; i < headMap.size(); i++) {
                int integer = headMap.get(i);
                if (pos == integer) {
                    headersIndex = i;
                    break;
                }
            }
            if (stages.size() > headersIndex) {
                stageBean = stages.get(headersIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stageBean;
    }

    // 获取点击的课程项
    private StageBean.Course getCourseAt(int pos) {
        StageBean.Course course = null;
        try {
            // -1 marks no match, so a position that is not a recorded course row returns null; an
            // index past the end of courses, as for rows in the footer range, also returns null.
            int indexCo = -1;
            for (int i = 0; i < courseMap.size(); i++) {
                int integer = courseMap.get(i);
                if (pos == integer) {
                    indexCo = i;
                    break;
                }
            }
            if (courses.size() > indexCo && indexCo != -1) {
                course = courses.get(indexCo);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return course;

    }

    /**
     * stageIndex counts stages whose header has been placed; saveStageInfo never resets it, so
     * setStages sets it to 0 first. totalSize is the stage headers plus all courses.
     */
    int stageIndex = 0;
    private int totalSize = 0;


    /**
     * Rebuilds courses, courseMap, headMap and stageHeadPositon from stages. Example with no story
     * or current item, stages A (2 courses) and B (1 course) and no footer: ln = 1, totalSize = 5,
     * itemCount = 6. Position 1 records A's header (p = 1, m = 2), 2 and 3 become courses, 4
     * equals p + m + 1 and becomes B's header, and 5 becomes a course, giving headMap [1, 4] and
     * courseMap [2, 3, 5].
     */
    private void saveStageInfo() {


        try {

            courses.clear();
            courseMap.clear();
            headMap.clear();
            stageHeadPositon.clear();
            // A stage with a null course list adds nothing here and counts as zero courses below.
            for (int i = 0; i < stages.size(); i++) {
                List<StageBean.Course> tmCourse = stages.get(i).getCourse();
                if (tmCourse != null)
                    for (int j = 0; j < tmCourse.size(); j++) {
                        StageBean.Course course = tmCourse.get(j);
                        courses.add(course);
                    }
            }

            totalSize = courses.size() + stages.size();

            System.out.println("lwby--------saveStageInfo-" + totalSize);

            // 第一个阶段标题所在的位置
            if (hasStory) {
                if (hasCurrentItem) {
                    ln = 4;
                } else {
                    ln = 2;
                }
            } else {
                if (hasCurrentItem) {
                    ln = 3;
                } else {
                    ln = 1;
                }
            }

            // The loop starts at getHeaderCount, which equals ln whenever stages is non-empty, so
            // the first pass lands on the first stage header; it also runs over the footer
            // positions, which end up in courseMap.
            itemCount = totalSize + getFooterCount() + getHeaderCount();
            for (int i = getHeaderCount(); i < itemCount; i++) {
                if (stageIndex < stages.size()) {
                    StageBean stageBean = stages.get(stageIndex);
                    List<StageBean.Course> course = stageBean.getCourse();

                    // The first stage's header needs no position check: it is placed at ln and
                    // that pass adds no course.
                    if (stageIndex == 0) {
                        p = ln + 0;
                        stageIndex++;
                        if (course != null)
                            m = course.size();
                        else
                            m = 0;

                        stageHeadPositon.put(p, true);
                        if (!headMap.contains(p))
                            headMap.add(p);
                    } else {

                        // The header of stage stageIndex sits right after the previous header and
                        // its m courses; any other position is a course of the previous stage.
                        if (i == p + m + 1) {

                            if (course != null)
                                m = course.size();
                            else
                                m = 0;

                            p = i;
                            stageIndex++;

                            stageHeadPositon.put(p, true);
                            if (!headMap.contains(p))
                                headMap.add(p);

                        } else {
                            courseMap.add(i);
                        }
                    }
                }

                // After the last header is placed, each remaining position except that header goes
                // to courseMap, covering the last stage's courses and any footer rows.
                if (stageIndex >= stages.size()) {
                    if (i != p) {
                        courseMap.add(i);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("lwby-------eee--");
        }


    }


    @Override
    public int getItemCount() {
        // Also stores the count in itemCount, which getItemViewType reads to place the loading
        // row. Live mode counts the base data plus getStageViewCount fixed rows; outline mode uses
        // totalSize from the last saveStageInfo.
        if (isLive) {
            itemCount = getDataCount() + getFooterCount() + getStageViewCount();
            System.out.println("lwby------itemCount---" + itemCount);
            return itemCount;
        } else {
            itemCount = totalSize + getFooterCount() + getHeaderCount();
            return itemCount;
        }

    }

    @Override
    public int getHeaderCount() {
        // Example: story and current item with stages gives 3 + 1 = 4 rows (story, label, current
        // item, label); with neither, only the one label row, and only when there are stages.
        if (hasStory) {
            return (hasCurrentItem ? 3 : 1) + (stages.size() > 0 ? 1 : 0);
        } else {
            return (hasCurrentItem ? 2 : 0) + (stages.size() > 0 ? 1 : 0);
        }
    }

    public ITrainItem getItem(int position) {
        // Reads the base adapter's data by raw index with no header offset; null data, an empty
        // list or an out-of-range index gives null.
        if (data == null || data.size() == 0 || data.size() - 1 < position || position < 0) {
            return null;
        }
        return data.get(position);
    }

    public ITrainItem getCurrentItem() {
        return currentItem;
    }

    boolean isCurrentShown() {
        return hasCurrentItem;
    }


    @Override
    public int getItemViewType(int position) {


        // Fixed positions are checked first: with a story, 0 is the story, 1 a label, and with a
        // current item 2 is that item and 3 a label; without a story each of these rows moves up
        // by one.
        if (hasStory) {
            if (position == 0) {
                return STORY_VIEW_TYPE;
            } else if (position == 1) {
                return TYPE_TEXT_LABEL;
            } else {
                if (hasCurrentItem) {
                    if (position == 3) {
                        return TYPE_TEXT_LABEL;
                    }
                    if (position == 2) {
                        return TYPE_DATA;
                    }
                }
                // Stage headers get STAGE_VIEW_TYPE when the position is a recorded header
                // position.
                if (stageHeadPositon.size() > 0 && stageHeadPositon.containsKey(position) && stageHeadPositon.get(position)) {
                    return STAGE_VIEW_TYPE;
                }

            }
        } else {
            if (position == 0) {
                return TYPE_TEXT_LABEL;
            } else {
                if (hasCurrentItem) {
                    if (position == 2) {
                        return TYPE_TEXT_LABEL;
                    }
                    if (position == 1) {
                        return TYPE_DATA;
                    }
                }
                if (stageHeadPositon.size() > 0 && stageHeadPositon.containsKey(position) && stageHeadPositon.get(position)) {
                    return STAGE_VIEW_TYPE;
                }

            }
        }

        // The last row is the loading row while loading, and every other row is a course row typed
        // TYPE_FOOTER. itemCount is the value last stored by getItemCount or saveStageInfo.
        if (loading && position == itemCount - 1) {
            return TYPE_HEADER;
        }
        return TYPE_FOOTER;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Dispatches on the holder's view type, so each branch casts to the holder class
        // onCreateViewHolder made for that type.
        final int type = holder.getItemViewType();


        if (type == TYPE_TEXT_LABEL) {
            // The label above the current item uses living_soon or current_learn by mode; every
            // other label row shows living_list or course_outline. That upper label is position 1
            // with a story and position 0 without.
            if (hasStory) {
                TrainLabelVH vh = (TrainLabelVH) holder;
                if (hasCurrentItem && position == 1) {
                    vh.setLabelText(isLive ? R.string.living_soon : R.string.current_learn);
                } else {
                    vh.setLabelText(isLive ? R.string.living_list : R.string.course_outline);
                }
            } else {
                TrainLabelVH vh = (TrainLabelVH) holder;
                if (hasCurrentItem && position == 0) {
                    vh.setLabelText(isLive ? R.string.living_soon : R.string.current_learn);
                } else {
                    vh.setLabelText(isLive ? R.string.living_list : R.string.course_outline);
                }
            }

        } else if (type == TYPE_DATA) {
            // TYPE_DATA is returned only when hasCurrentItem is true, and setCurrentItem sets that
            // only for a non-null item, so currentItem is not null here. Live mode also passes the
            // state text and color from buildStateStyle.
            if (isLive) {
                TrainCurrentVH vh = (TrainCurrentVH) holder;
                vh.bindWithState(isLive ? R.drawable.ic_live_22dp : R.drawable.ic_course_22dp,
                        currentItem.getName(),
                        isLive ? currentItem.getSubStr() : String.format("模块%1$02d  %2$s", currentItem.getIndex(), context.getString(currentItem.isRequired() ? R.string.required : R.string.elective)),
                        !isLive, buildStateStyle(currentItem));

                vh.setOnCurrentClickListener(new TrainCurrentVH.OnCurrentClickListener() {
                    @Override
                    public void onCurrentClick() {
                        if (listener != null) {
                            listener.onCurrentClick(currentItem);
                        }
                    }
                });

            } else {
                TrainCurrentVH vh = (TrainCurrentVH) holder;
                // In outline mode the subtitle pads the module index to two digits, so index 3
                // shows as 03, followed by the required or elective text.
                vh.bind(isLive ? R.drawable.ic_live_22dp : R.drawable.ic_course_22dp,
                        currentItem.getName(),
                        isLive ? currentItem.getSubStr() : String.format("模块%1$02d  %2$s", currentItem.getIndex(), context.getString(currentItem.isRequired() ? R.string.required : R.string.elective)),
                        !isLive);
                vh.setOnCurrentClickListener(new TrainCurrentVH.OnCurrentClickListener() {
                    @Override
                    public void onCurrentClick() {
                        if (listener != null) {
                            listener.onCurrentClick(currentItem);
                        }
                    }
                });
            }
        } else if (type == TYPE_FOOTER) {
            // course may be null. In live mode these rows are live items of the base adapter's
            // data, which starts after the getStageViewCount fixed rows.
            final StageBean.Course course = getCourseAt(position);
            if (!isLive) {
                TrainOutlineVH vh = (TrainOutlineVH) holder;
                // The click forwards the course looked up at bind time, which may be null, rather
                // than the item the holder passes back.
                vh.bindCourse(null, course);
                vh.setOnItemClickListener(new TrainOutlineVH.OnOutlineItemClickListener() {
                    @Override
                    public void onItemClick(ITrainItem iTrainItem) {
                        if (listener != null) {
                            listener.onCourseClick(course);
                        }

                    }
                });
            } else {
                // Example: with a story, a current item and non-empty data, getStageViewCount is
                // 4, so position 4 binds data[0].
                int itemPosition = position - getStageViewCount();
                TrainLiveVH vh = (TrainLiveVH) holder;
                vh.bind(data.get(itemPosition), itemPosition);
                vh.setListener(new TrainLiveVH.OnLiveItemClickListener() {
                    @Override
                    public void onItemClick(ITrainItem iTrainItem) {
                        if (listener != null) {
                            listener.onTrainItemClick(iTrainItem);
                        }
                    }
                });
            }
        } else if (type == STAGE_VIEW_TYPE) {


            // stage is null when stages has no entry at the header's index; bind receives it as
            // is, and the click handler checks for it.
            final StageBean stage = getStageAt(position);
            TrainStageVH vh = ((TrainStageVH) holder);
            vh.bind(stage);
            vh.label.setOnClickListener(new View.OnClickListener() {

                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The description callback fires only for a stage with non-empty text; the
                    // analytics tracking call after it runs on every click.
                    if (listener != null && stage != null && !TextUtils.isEmpty(stage.getDesc())) {
                        listener.onDescClick(stage.getDesc());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (type == STORY_VIEW_TYPE) {
            // STORY_VIEW_TYPE is returned only while hasStory is true, and setStoryData sets that
            // only for non-null data.
            TrainStoryVH vh = (TrainStoryVH) holder;
            vh.bind(storyData);
            vh.setOnStoryClickListener(new TrainStoryVH.OnStoryClickListener() {
                @Override
                public void onMoreClick() {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }

                @Override
                public void onStoryClick(TrainStoryData storyData) {
                    if (listener != null) {
                        listener.onStoryClick(storyData);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_TEXT_LABEL) {
            viewHolder = new TrainLabelVH(LayoutInflater.from(context).inflate(R.layout.train_item_label, parent, false));

        } else if (viewType == STORY_VIEW_TYPE) {
            viewHolder = new TrainStoryVH(LayoutInflater.from(context).inflate(R.layout.header_course_story, parent, false));

        } else if (viewType == TYPE_DATA) {
            viewHolder =  new TrainCurrentVH(LayoutInflater.from(context).inflate(R.layout.train_item_current, parent, false));
        } else if (viewType == TYPE_HEADER) {
            // TYPE_HEADER is the loading row that getItemViewType returns at the last position
            // while loading; live mode inflates its own loading layout.
            viewHolder = isLive ? createFooterViewHolder(parent, R.layout.footer_loading_train_live) : createDefaultFooterViewHolder(parent);
        } else if (viewType == STAGE_VIEW_TYPE) {
            viewHolder = new TrainStageVH(LayoutInflater.from(context).inflate(R.layout.train_item_stage, parent, false));

            return viewHolder;

        } else {
            // Remaining types, including the TYPE_FOOTER course rows, get the live or outline
            // holder from createDataViewHolder.
            viewHolder = createDataViewHolder(parent);
        }
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {

        RecyclerView.ViewHolder viewHolder;
        if (isLive) {
            viewHolder = new TrainLiveVH(LayoutInflater.from(context).inflate(R.layout.train_item_live, parent, false));
        } else {
            viewHolder = new TrainOutlineVH(LayoutInflater.from(context).inflate(R.layout.train_item_outline, parent, false));
        }
        return viewHolder;
    }


    /**
     * Maps the item's state to a text resource at key 0 and a color resource at key 1. States 4,
     * 5, 6, 60, 61 and 62 set only the text and keep the initial red color; a state not listed,
     * such as 7, gets the not-started text in the secondary text color.
     */
    private SparseIntArray buildStateStyle(ITrainItem item) {
        SparseIntArray s = new SparseIntArray();
        int state = item.getState();
        int stateString = R.string.train_live_record;
        int color = R.color.price_red_color;
        switch (state) {
            case 1:
                stateString = R.string.train_live_not_start;
                color = R.color.secondary_text;
                break;
            case 2:
                stateString = R.string.train_live_enter;
                color = R.color.price_red_color;
                break;
            case 6:
            case 60:
            case 61:
                stateString = R.string.train_live_uploading;
                break;
            case 3:
            case 30:
            case 40:
                stateString = R.string.train_live_leaved;
                color = R.color.price_red_color;
                break;
            case 62:
                stateString = R.string.train_live_over;
                break;
            case 4:
            case 5:
                stateString = R.string.train_live_record;
                break;
            case 10:
                stateString = R.string.train_live_leave_able;
                color = R.color.primary;
                break;

            default:
                stateString = R.string.train_live_not_start;
                color = R.color.secondary_text;
                break;
        }
        s.put(0, stateString);
        s.put(1, color);
        return s;
    }

    /**
     * Neither this nor setStoryData refreshes the list or the cached stage positions; call them
     * before setStages so saveStageInfo computes ln and the header positions with the current
     * flags.
     */
    public void setCurrentItem(ITrainItem item) {
        this.currentItem = item;
        this.hasCurrentItem = (item != null);
    }


    /**
     * Keeps the given list by reference, resets stageIndex to the 0 that saveStageInfo needs,
     * rebuilds the position maps and refreshes the whole list.
     */
    public void setStages(ArrayList<StageBean> data) {
        stageIndex = 0;

        this.stages = data;
        saveStageInfo();
        notifyDataSetChanged();
    }

    /**
     * Counts the fixed rows before the live items, like getHeaderCount but with the base adapter's
     * dataSize in place of the stage count; onBindViewHolder subtracts it to get the data index.
     */
    public int getStageViewCount() {
        if (hasStory) {
            return (hasCurrentItem ? 3 : 1) + (dataSize > 0 ? 1 : 0);
        } else {
            return (hasCurrentItem ? 2 : 0) + (dataSize > 0 ? 1 : 0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setStoryData(TrainStoryData storyBeanData) {
        this.storyData = storyBeanData;
        this.hasStory = (storyData != null);
    }

    /**
     * Callbacks forwarded from row clicks; each is invoked only when a listener has been set.
     */
    public interface OnItemClickListener {

        void onTrainItemClick(ITrainItem item);

        void onCurrentClick(ITrainItem item);

        void onDescClick(String desc);

        void onCourseClick(StageBean.Course course);

        void onStoryClick(TrainStoryData storyData);

        void onMoreClick();

    }
}
