/*
 * Shows study-history records as rows grouped under date labels, with a check mode for picking
 * records. Each row is bound through RecordViewHolder. In check mode a row's tick comes from two
 * sets of chapter ids, split by whether the record's orig_type is "1" (special) or anything else
 * (normal). updateSelection and selectAll fill those sets, and CheckAllCallback is told whether
 * the selection now covers the whole data set. openRecord turns a record into a Chapter and opens
 * it, using a matching saved copy from the local database when there is one.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.beans.StudyRecord;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DbManagerHolder;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RecordRecyclerAdapter extends AbsRecyclerAdapter<ArrayList<StudyRecord>> {


    /**
     * When true, rows show check boxes and their ticks. Change it through setCheckMode so the
     * selection sets are handled and the rows are rebound.
     */
    boolean                checkMode       = false;
    private boolean allChecked       = false;
    /**
     * Database handle taken once when the adapter is built; openRecord reads saved Chapter rows
     * through it.
     */
    private final DbUtils chapterDao      = DbManagerHolder.getInstance().getDb(CtoApplication.getInstance());
    private final Set<String> normalChapterIds = new HashSet<>(); // 存放选中的普通课程
    private final Set<String> specialChapterIds = new HashSet<>(); // 存放选中的特色课程

    /**
     * May be null; notifyCheckAll then does nothing.
     */
    final CheckAllCallback checkAllCallback;


    public RecordRecyclerAdapter(Context context, CheckAllCallback checkAllCallback) {
        super(context);
        chapterDao.configAllowTransaction(true);
        this.checkAllCallback = checkAllCallback;
    }

    /**
     * Leaving check mode drops every selection, while entering it keeps any earlier one. The full
     * rebind shows or hides the boxes on every visible row.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        if (!checkMode) {
            normalChapterIds.clear();
            specialChapterIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds both sets from scratch over mDataSet, using the same "1" rule as updateSelection.
     * It does not call refreshCheckAllState, so no check-all callback is sent from here.
     */
    public void selectAll() {
        normalChapterIds.clear();
        specialChapterIds.clear();
        for (int i = 0; i < mDataSet.size(); i++) {
            StudyRecord item = mDataSet.get(i);
            if ("1".equals(item.getOrig_type())) {
                specialChapterIds.add(item.getChapterId());
            } else {
                normalChapterIds.add(item.getChapterId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 将被选中的数据的标记清空
     */
    public void resetSelection() {
        if (!allChecked) {
            allChecked = false;
            normalChapterIds.clear();
            specialChapterIds.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * An index outside the list is caught and only printed. The removed record's chapter id stays
     * in whichever selection set holds it.
     */
    public void removeItem(int index) {
        try {
            mDataSet.remove(index);
            notifyItemRemoved(index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * No header rows, so a position here indexes mDataSet directly.
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_ITEM_VIEW) return getItemViewHolder(parent);
        else if (viewType == ITEM_TYPE_LOADING_VIEW) return getFooterLoadingViewHolder(parent);
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        return new RecordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.record_item_layout, parent, false));
    }

    /**
     * Positions past the end of mDataSet, such as the footer row, get the loading view.
     */
    @Override
    public int getItemViewType(int position) {
        return position < mDataSet.size() ? ITEM_TYPE_ITEM_VIEW : ITEM_TYPE_LOADING_VIEW;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == ITEM_TYPE_ITEM_VIEW) bindItem((RecordViewHolder) holder, position);
    }

    private void bindItem(RecordViewHolder holder, int index) {
        StudyRecord studyRecord = mDataSet.get(index);

        // A new RecordItemCallback is made on each bind, tied to this adapter and the holder being
        // bound.
        holder.bind(studyRecord, index, new RecordItemCallback(this, holder));
        bindDividers(index, holder, studyRecord);
        if (checkMode) {

            bindCheckState(holder, studyRecord);
        } else {
            holder.setEditMode(false);
        }


    }

    private void bindCheckState(RecordViewHolder holder, StudyRecord record) {
        // The record counts as checked when its chapter id is in either set, whatever its
        // orig_type.
        boolean checked = normalChapterIds.contains(record.getChapterId()) || specialChapterIds.contains(record.getChapterId());
        holder.setChecked(checked);
        holder.setEditMode(checkMode);
    }

    /**
     * The first row always shows its date label. Any later row shows the label only when its date
     * category differs from the row above. Its divider is hidden when the next row starts a new
     * date group. For the last loaded row, or while loading, the divider stays visible. Example:
     * categories A, A, B give row 1 a hidden label and a hidden divider (row 2 is B), and row 2 a
     * shown label and a shown divider.
     */
    private void bindDividers(int index, RecordViewHolder holder, StudyRecord studyRecord) {
        String curCategory = studyRecord.getDateCategory();
        if (index == 0) holder.setTimeLabel(true, curCategory);
        else {
            boolean differentDate = isDifferentDate(curCategory, mDataSet.get(index - 1));
            holder.setTimeLabel(differentDate, curCategory);

            if (mItemCount > index + 1 && !mLoading) {
                boolean nextDifferent = isDifferentDate(curCategory, mDataSet.get(index + 1));
                holder.setDividerVisible(!nextDifferent);
            } else holder.setDividerVisible(true);
        }
    }

    /**
     * Only two categories that both pass NetworkUtils.hasValue and differ count as different. If
     * either side is empty or null, the rows are grouped under one label.
     */
    private boolean isDifferentDate(String curCategory, StudyRecord last) {
        return NetworkUtils.hasValue(curCategory) && NetworkUtils.hasValue(last.getDateCategory()) && !curCategory.equals(last.getDateCategory());
    }

    /**
     * Taps that ViewUtils reports as a fast double click are ignored. The fallback Chapter is
     * built from the record with isLook "0" and its times written as strings.
     */
    void openRecord(StudyRecord record) {
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }

        Chapter curChapter = new Chapter();
        curChapter.setTitle(record.getCourseName());
        curChapter.setId(record.getChapterId());
        curChapter.setUserId(Constant.getUserId());
        curChapter.setCourse_id(record.getCourseId());
        curChapter.setCourseName(record.getChapterName());
        curChapter.setImg_url(record.getImageUrl());
        curChapter.setLastTime(String.valueOf(record.getLastTime()));
        curChapter.setFinishRate(record.getFinishRate());
        curChapter.setIsLook("0");
        curChapter.setDuration(String.valueOf(record.getTotalTime()));
        curChapter.setOrigType(record.getOrig_type());

        // A saved chapter is used only when the user is logged in, the row has state 3 and it
        // belongs to the current user. Its duration is refreshed from the record first. Any
        // exception during lookup falls back to the Chapter built from the record.
        try {
            Chapter chapter = null;
            if (Constant.isLogin()) chapter = chapterDao.findById(Chapter.class, curChapter.getId());
            if (chapter != null && (chapter.getState() == 3 && chapter.getUserId().equals(Constant.getUserId()))) {
                chapter.setDuration(String.valueOf(record.getTotalTime()));
                IntentUtils.openCourseChapter(mContext, record.getCourseId(), record.getOrig_type(), true, chapter);
            } else {
                IntentUtils.openCourseChapter(mContext, record.getCourseId(), record.getOrig_type(), true, curChapter);
            }
        } catch (Exception e) {
            IntentUtils.openCourseChapter(mContext, record.getCourseId(), record.getOrig_type(), true, curChapter);
        }
    }

    /**
     * Returns the adapter's own live set rather than a copy, so changes made by the caller change
     * what is shown as checked.
     */
    public Set<String> getNormalChapterIds() {
        return normalChapterIds;
    }

    public Set<String> getSpecialChapterIds() {
        return specialChapterIds;
    }


    /**
     * dataSetId "1" selects the special set and any other value, null included, the normal set.
     * Because the sets hold ids, adding the same chapter twice keeps one entry.
     */
    void updateSelection(boolean checked, String chapterId, String dataSetId) {
        if (checked) {
// 如果被选中则放入已选中的id集合中
            if ("1".equals(dataSetId)) specialChapterIds.add(chapterId);
            else normalChapterIds.add(chapterId);
        } else {
// 将集合中没有被选中的item从记忆集合中移除
            if ("1".equals(dataSetId)) specialChapterIds.remove(chapterId);
            else normalChapterIds.remove(chapterId);
        }
        refreshCheckAllState();
    }

    /**
     * Compares the combined set sizes with the record count. Example: 5 records with 3 normal and
     * 2 special ids selected give 5, so onCheckAllChanged(true) is sent. With 4 selected, false is
     * sent.
     */
    private void refreshCheckAllState() {
// 判断是否全选了
        int curSize = normalChapterIds.size();
        int dSize = specialChapterIds.size();
        if (curSize + dSize == mDataSet.size()) {
            allChecked = false;
            notifyCheckAll(true);
        } else {
            allChecked = true;
            notifyCheckAll(false);
        }
    }

    private void notifyCheckAll(boolean check) {
        if (checkAllCallback != null) checkAllCallback.onCheckAllChanged(check);
    }

    public interface CheckAllCallback {
        void onRecordChecked(String chapterId, String dataSetId, int position);

        void onCheckAllChanged(boolean checkAll);
    }
}
