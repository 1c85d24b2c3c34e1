/*
 * Shows downloaded courses in a RecyclerView, using the same edit-mode selection scheme as the
 * chapter list: selectedItems maps row position to a pair of course id and origType, and changes
 * are reported through AdapterCallback.onTasksLoaded. Each row loads its cover with Glide and
 * decodes HTML entities in the title. When origType is "1", the row shows a training tag in place
 * of the author and chapter total. Outside edit mode a tap goes to onItemFailed, inside it a tap
 * toggles selection, and long taps go to onItemUpdated.
 */
package com.evvifen.student.download;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.views.customitem.DownloadCourseView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DownloadCourseAdapter extends RecyclerView.Adapter<DownloadCourseAdapter.ViewHolder> implements IDownloadAdapter {
    private final List<DownloadCourse> courses = new ArrayList<>();
    private boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Cached by getItemCount and read in onBindViewHolder to hide the divider under the last row,
     * so it is only as current as the last getItemCount call.
     */
    private int itemCount;
    private AdapterCallback callback;  // 回调接口
    private TreeMap<Integer, Pair<String, String>> selectedItems = new TreeMap<>();

    private void notifySelectionChanged() {
        if (null != callback) {
            callback.onTasksLoaded(allSelected, selectedItems);
        }
    }

    private void deselectItem(int pos) {
        try {
            Iterator it = selectedItems.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                int key = (int) entry.getKey();
                if (key == pos) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // courses is final and initialized, so this check always takes the size.
        this.itemCount = courses == null ? 0 : courses.size();
        return itemCount;
    }

    @Override
    public void release() {
        try {
            selectedItems.clear();
            allSelected = false;
            notifySelectionChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TreeMap<Integer, Pair<String, String>> getPendingTasks() {
        return selectedItems;
    }

    @Override
    public boolean isRunning() {
        return editMode;
    }


    @Override
    public void refresh() {
        // Enters edit mode and toggles select-all. Each pair stores the course id with that
        // course's own origType, unlike the chapter list. No onTasksLoaded call is made.
        editMode = true;
        if (!allSelected) {
            List<DownloadCourse> datas = courses;
            if (datas != null) {
                int count = datas.size();
                for (int i = 0; i < count; i++) {
                    DownloadCourse downloadCourse = courses.get(i);
                    String id = downloadCourse.getCourseId();
                    selectedItems.put(i, Pair.create(id, downloadCourse.getOrigType()));
                }
                allSelected = true;
                notifyDataSetChanged(); // notify the view
            }

        } else {
            clearSelection();
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.my_download_item_custom, parent, false);
        return new ViewHolder(view);
    }

    public void setCourses(List<DownloadCourse> courses) {
        // Copies into the owned list, and null leaves it empty. The selection is not touched.
        this.courses.clear();
        if (null != courses) {
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }

    private void clearSelection() {
        // Leaves editMode on and clears the ticks by rebinding every row, without reporting to the
        // callback.
        if (selectedItems != null) {
            selectedItems.clear();
        }
        allSelected = false;
        notifyDataSetChanged();
    }

    @Override
    public void setPaused(boolean paused) {
        // Sets edit mode from the argument, always drops the selection, and rebinds all rows
        // without calling onTasksLoaded.
        editMode = paused;
        allSelected = false;
        if (selectedItems != null) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onBindViewHolder(final DownloadCourseAdapter.ViewHolder holder, final int position) {
        try {
            final DownloadCourse course = courses.get(position);
            final DownloadCourseView courseView = holder.getCourseView();

            // Outside edit mode the check state is not reset here; setCheckVisibility below hides
            // the box instead.
            if (editMode) {  // 编辑模式
                if (allSelected) {
                    courseView.setChecked(true);  // 如果全选了，那么ko必须选中当前item
                } else {
                    courseView.setChecked(selectedItems.containsKey(position)); // 状态
                }
            }

            try {
                // Loads into the row image with fitCenter and no animation. A failure while
                // starting the request is logged so the rest of the row still binds.
                Glide.with(courseView.getImgView().getContext()).
                        load(course.getImgUrl())
                        .apply(new RequestOptions()
                                .fitCenter()
                                .dontAnimate())
                        .into(courseView.getImgView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            courseView.setCheckVisibility(editMode);
            String text = course.getTitle();
            try {
                // Decodes a few HTML entities, in this order. Because "&amp;" goes first,
                // "&amp;lt;" ends as "<". A null title throws here, and the catch sets text + ""
                // instead.
                text = text.replaceAll("&amp;", "&");
                text = text.replaceAll("&lt;", "<");
                text = text.replaceAll("&gt;", ">");
                text = text.replaceAll("&quot;", "\"");
                text = text.replaceAll("&apos;", "'");
                text = text.replaceAll("&nbsp;", " ");
                courseView.setTitle(text);
            } catch (Exception e) {
                e.printStackTrace();
                courseView.setTitle(text + "");
            }


            // 点击 item事件
            courseView.setOnClickListener(new View.OnClickListener() {

                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    if (editMode) {
                        try {
                            toggleSelection(courseView, position, course.getCourseId(), course.getOrigType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        notifyCourseClick(course.getCourseId(), course.getOrigType());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

            });

            courseView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != callback && !editMode) {
                        callback.onItemUpdated(course.getCourseId(), course.getOrigType());
                        return true;
                    }
                    return false;
                }
            });

            // For origType "1" the author is hidden and a null chapter total is passed. Other
            // courses show both the author and the total.
            boolean trainCourse = "1".equals(course.getOrigType());
            courseView.setTrainTagVisible(trainCourse);
            courseView.setAuthorVisible(!trainCourse);
            if (!trainCourse) {
                courseView.setAuthor(course.getAuthor());
            }
            courseView.setChapterTotalCount(trainCourse ? null : String.valueOf(course.getChapterTotalCount()));
            // Only the finished count goes to this setter.
            courseView.setFinishAndTotalCount(String.valueOf(course.getFinishCount()));
            // With itemCount 4, row 3 hides its divider and rows 0 to 2 show it.
            holder.getDivider().setVisibility(position + 1 == itemCount ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            // Any exception above skips the rest of this row's binding, so the recycled view keeps
            // what it showed before.
            e.printStackTrace();
        }
    }

    private void toggleSelection(DownloadCourseView courseView, int pos, String id, String origType) throws Exception {
        // Flips the box from its current look, then adds or removes this position in selectedItems
        // with the course's origType. allSelected is recomputed (2 of 2 courses gives true), and
        // the live map is reported.
        boolean isItemChecked = courseView.isChecked();
        courseView.setChecked(!isItemChecked);
        if (selectedItems.containsKey(pos)) {
            deselectItem(pos);
        } else {
            selectedItems.put(pos, Pair.create(id, origType));
        }
        allSelected = selectedItems.size() == courses.size();
        notifySelectionChanged();
    }


    private void notifyCourseClick(String equateId, String origType) {
        // 状态变了，需要通知外部
        if (null != callback) {
            // Passes -1 in the state slot, where the chapter list passes the chapter's bound
            // state.
            callback.onItemFailed(equateId, -1, origType);
        }
    }

    /**
     * Looks up the course view and its divider once per holder. getDivider is read only by
     * onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View divider;
        private final DownloadCourseView courseView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.courseView = (DownloadCourseView) itemView.findViewById(R.id.my_download_adapter_item_custom);
            this.divider = itemView.findViewById(R.id.my_downloaded_list_divider);
        }

        private View getDivider() {
            return divider;
        }


        public DownloadCourseView getCourseView() {
            return courseView;
        }
    }


}
