/*
 * Backs a list of checkable chapter rows from which the user picks chapters to download.
 * setChapters copies the list and counts how many rows can be chosen. setLatestChapters passes in
 * newer chapter records: their states are copied by id onto matching rows, their ids are dropped
 * from the selection, and the count is redone. Taps and toggleSelectAll edit a TreeMap of chosen
 * chapters keyed by row position, and they report through CheckCallback with the all-selected flag
 * and that live map. A row's enabled state and label follow from its state, duration, isLook,
 * isStudyCode and allowDownload.
 */
package com.evvifen.student.download.download_choice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.customitem.DownloadChoiceView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class DownloadChoiceAdapter extends RecyclerView.Adapter<DownloadChoiceAdapter.ViewHolder> {

    private CheckCallback checkCallback;
    private List<Chapter> chapters = new ArrayList<>();
    private boolean allowDownload;
    private boolean allSelected;
    /**
     * 可选择的最大小节数
     */
    private int selectableCount = 0;
    /**
     * 选中的小节,以位置为键
     */
    private TreeMap<Integer, Chapter> selectedChapters = new TreeMap<>();
    /**
     * 最新加载的数据
     */
    private List<Chapter> latestChapters;

    @Override
    public DownloadChoiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_choice_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int c) {
        try {
            final Chapter chapter = chapters.get(c);
            chapter.setIndexInCoursedetail(c);
            final DownloadChoiceView choiceView = holder.getChoiceView();
            final int r = c;
            final boolean durationZero = isDurationZero(chapter);
            final boolean notLooked = isNotLooked(chapter);
            String title = String.format("%d.%s", r + 1, chapter.getTitle());
            choiceView.setTitle(title);
            choiceView.setLength(chapter.getDuration());
            choiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Click order: an unpublished chapter only shows a toast, and a free chapter
                    // (isLook 0) toggles. Any other chapter toggles only when allowDownload is
                    // set, and otherwise shows the paid toast.
                    if (durationZero) {
                        ViewUtils.showTextToast(CtoApplication.getInstance(), "该课程还未发布,请耐心等待");
                    } else if (notLooked) {
                        toggleCheck();
                    } else if (allowDownload) {
                        toggleCheck();
                    } else
                        ViewUtils.showTextToast(CtoApplication.getInstance(), "该课时为付费课时，请购买后操作");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

                private void toggleCheck() {
                    choiceView.setCheck(!choiceView.isChecked());
                    if (selectedChapters.containsKey(r)) {
                        removeSelection(r);
                    } else {
                        selectedChapters.put(r, chapter);
                    }
                    // This is recomputed on every tap. With selectableCount 3, the third selection
                    // sets it true, and removing any one selection sets it false again.
                    allSelected = selectedChapters.size() == selectableCount;
                    notifyCheckCallback();
                }
            });
            // Recycled holders keep their last check mark, so every bind resets the check from the
            // map.
            choiceView.setCheck(selectedChapters.containsKey(r));
            int state = chapter.getState();
            // The first matching case picks the label. A chapter with duration 0 shows as
            // unpublished even if it is also unpaid or free.
            if (durationZero) {
                updateItemView(false, true, choiceView, state, "未发布");
            } else if (isStudyCodeOne(chapter)) {
                updateItemView(true, true, choiceView, state, "未购买");
            } else if (notLooked) {
                updateItemView(true, false, choiceView, state, "");
            } else if (allowDownload) {
                updateItemView(true, false, choiceView, state, "");
            } else {
                updateItemView(true, true, choiceView, state, "未购买");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isStudyCodeOne(Chapter chapter) {
        return "1".equals(chapter.getIsStudyCode());
    }

    @Override
    public int getItemCount() {
        return chapters == null ? 0 : chapters.size();
    }

    private boolean isDurationZero(Chapter chapter) {
        //duration=0 时长为零
        return "0".equals(chapter.getDuration());
    }

    /**
     * Only state -1 uses enabled, hasChecked and stateName. State 3 is disabled and labelled
     * downloaded. States 0 to 2 and 4 to 8 are disabled and labelled downloading. Any other state
     * leaves the view unchanged.
     */
    private void updateItemView(boolean enabled, boolean hasChecked, DownloadChoiceView choiceView
            , int state, String stateName) {
        switch (state) {
            case -1:
                choiceView.setEnabled(enabled);
                choiceView.setDownloadState(hasChecked, stateName);
                break;
            case 3:
                choiceView.setEnabled(false);
                choiceView.setDownloadState(true, "已下载");
                break;
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                choiceView.setEnabled(false);
                choiceView.setDownloadState(true, "下载中");
                break;
            default:
        }
    }

    // =================================================数据设置==========================================

    void setChapters(List<Chapter> chapters, boolean allowDownload) {
        // The caller's list is copied in, so later changes to that list do not reach the adapter;
        // null leaves the adapter empty. The selection map and allSelected are not touched here.
        this.chapters.clear();
        if (chapters != null)
            this.chapters.addAll(chapters);
        this.allowDownload = allowDownload;
        // Counting also copies states from latestChapters onto these same Chapter objects. It runs
        // before notifyDataSetChanged so that the rebound rows show the synced states.
        countSelectable(chapters);
        notifyDataSetChanged();
    }

    /**
     * Starts from the list size and subtracts once for each chapter in a state other than -1,
     * each unpublished chapter, each free chapter with isStudyCode "1", and each paid chapter
     * unless allowDownload is set and isStudyCode is not "1". No chapter is subtracted twice.
     * Example: four free chapters with one in state 3 gives 3.
     */
    private void countSelectable(List<Chapter> chapters) {
        // Nothing is reset for a null or empty list, so the previous selectableCount stays.
        if (chapters != null && chapters.size() > 0) {
            selectableCount = chapters.size();
            for (Chapter chapter : chapters) {
                syncChapterState(chapter);
                if (chapter.getState() != -1 || isDurationZero(chapter)) {
                    selectableCount--;
                } else if (isNotLooked(chapter)) {
                    if (isStudyCodeOne(chapter))
                        selectableCount--;
                } else if (!allowDownload || isStudyCodeOne(chapter)) {
                    selectableCount--;
                }
            }
        }
    }

    /**
     * Copies the state of every latest chapter whose id equals this chapter's id; when ids repeat,
     * the last match wins. A latest chapter with a null id throws, which is printed and ends the
     * sync for this chapter only.
     */
    private void syncChapterState(Chapter chapter) {
        try {
            if (latestChapters != null)
                for (Chapter latestChapter : latestChapters) {
                    if (latestChapter.getId().equals(chapter.getId())) {
                        chapter.setState(latestChapter.getState());
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is stored for later syncs even when it is null or empty. Only a non-empty list
     * clears allSelected, prunes the selection, reports the change and recounts against the
     * current chapters.
     */
    void setLatestChapters(List<Chapter> chapters) {
        latestChapters = chapters;
        try {
            // 从选中项中去除最新数据里已有的小节
            if (latestChapters != null && latestChapters.size() > 0) {
                allSelected = false;
                if (selectedChapters.size() > 0) {
                    for (Chapter ch : latestChapters) {
                        Iterator<Map.Entry<Integer, Chapter>> iterator
                                = selectedChapters.entrySet().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getValue().getId().equals(ch.getId())) {
                                iterator.remove();
                            }
                        }
                    }
                }
                // The callback runs before the recount, so getSelectableCount called from inside
                // it still returns the previous value.
                notifyCheckCallback();
                countSelectable(this.chapters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    private boolean isNotLooked(Chapter chapter) {
        return "0".equals(chapter.getIsLook());
    }

    // =================================================选择数据辅助==========================================

    private void removeSelection(int r) {
        try {
            Iterator<Map.Entry<Integer, Chapter>> it = selectedChapters.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Chapter> item = it.next();
                if (item.getKey() == r) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearSelection() {
        if (selectedChapters != null) {
            selectedChapters.clear();
            allSelected = false;
            notifyDataSetChanged();
        }
    }

    /**
     * When not all rows are selected, this adds every state -1 row that countSelectable also
     * counts. Such a row is published, has isStudyCode other than 1, and is either free or paid
     * with allowDownload set. Existing entries stay in the map. Otherwise the selection is
     * cleared. The callback fires in both cases, even after a caught exception.
     */
    void toggleSelectAll() {
        try {
            if (!allSelected) {
                if (chapters != null) {
                    int count = chapters.size();
                    for (int r = 0; r < count; r++) {
                        Chapter chapter = chapters.get(r);
                        chapter.setIndexInCoursedetail(r);
                        if (chapter.getState() == -1) {
                            boolean notLooked = isNotLooked(chapter);
                            boolean isStudyCodeOne = isStudyCodeOne(chapter);
                            if (!isDurationZero(chapter) && notLooked && !isStudyCodeOne) {
                                selectedChapters.put(r, chapter);
                            } else if (!notLooked && allowDownload && !isDurationZero(chapter) && !isStudyCodeOne) {
                                selectedChapters.put(r, chapter);
                            }
                        }
                    }
                    notifyDataSetChanged();
                    // This is set after the loop however many rows were added, so an empty or
                    // fully downloaded list still counts as all selected.
                    allSelected = true;
                }
            } else {
                clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyCheckCallback();
    }

    /**
     * Returns the live map, not a copy, so any change the caller makes alters the adapter's
     * selection.
     */
    TreeMap<Integer, Chapter> getSelectedMap() {
        return selectedChapters;
    }

    // =================================================界面反馈==========================================

    public void setCheckCallback(CheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    private void notifyCheckCallback() {
        if (checkCallback != null)
            checkCallback.onCheckChanged(allSelected, selectedChapters);
    }

    public int getSelectableCount() {
        return selectableCount;
    }

    /**
     * Changes only the flag; the map and rows stay as they are. The next toggleSelectAll uses this
     * flag to choose between selecting and clearing.
     */
    void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }
    // =================================================辅助类==========================================

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final DownloadChoiceView choiceView;

        public ViewHolder(View itemView) {
            super(itemView);
            choiceView = itemView.findViewById(R.id.choice_download_item);
        }

        public DownloadChoiceView getChoiceView() {
            return choiceView;
        }

        public void setBackgroundRes(@DrawableRes int res) {
            choiceView.setBackgroundResource(res);
        }
    }

    /**
     * Fired after each tap, after toggleSelectAll, and after setLatestChapters with a non-empty
     * list. The map passed is the adapter's own.
     */
    interface CheckCallback {
        /**
         * check变化反馈
         */
        void onCheckChanged(boolean allSelected, TreeMap<Integer, Chapter> selected);
    }
}
