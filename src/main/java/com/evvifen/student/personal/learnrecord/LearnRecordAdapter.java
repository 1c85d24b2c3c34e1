/*
 * Feeds learning-record rows into a RecyclerView. It draws a date label above the first row of
 * each date group and a divider between rows of the same date, and it tracks which rows are
 * selected for deletion while edit mode is on. Data rows are built through LearnRecordHolder and
 * given a per-row callback. A tap opens the record's chapter, and long clicks and check changes
 * are reported to the OnRecordItemCallback passed in at construction. The selection set is shared
 * with the host through getSelectedIds, and setEditMode and selectAll redraw every row so the
 * check boxes match the set.
 */
package com.evvifen.student.personal.learnrecord;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.customitem.RecordItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class LearnRecordAdapter extends AbsRecyclerAdapter<ArrayList<LearnRecord>> {

    /**
     * Host-side hooks: one reports the select-all state after a row's check changes, the other
     * asks for a delete after a long click outside edit mode.
     */
    interface OnRecordItemCallback {

        void onSelectAllStateChanged(boolean isSelectAll);

        void onDeleteRequest(String chapterId, String sid, int position);

    }

    private boolean mEditMode = false;

    private boolean mSelectAllState = false;

    private final OnRecordItemCallback mCallback;

    /**
     * Ids of the rows chosen for deletion. Because it is a set, selecting the same row twice keeps
     * one entry. It is emptied when edit mode is turned off.
     */
    private final Set<String> mDeleteList = new HashSet<>();

    LearnRecordAdapter(Context context, OnRecordItemCallback recordCallback) {
        super(context);
        mCallback = recordCallback;
    }

    /**
     * Compares the selection count with the row count and tells the host whether every row is
     * picked. For example, 5 selected of 5 rows dispatches true and 4 of 5 dispatches false. Only
     * the counts are compared, not which ids are in the set.
     */
    private void updateSelectAllState() {
        if (mDeleteList.size() == data.size()) {
            mSelectAllState = false;
            dispatchSelectAllChanged(true);
        } else {
            mSelectAllState = true;
            dispatchSelectAllChanged(false);
        }
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Positions inside the data list use TYPE_FOOTER and any position at or past data.size() uses
     * TYPE_HEADER. onCreateViewHolder and onBindViewHolder rely on this same mapping, so a change
     * here must be made in all three. With 3 records, positions 0 to 2 are records; a position 3,
     * if the base adapter counts one, gets the default footer view.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < data.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_HEADER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first, then only record rows are filled in here.
        super.onBindViewHolder(holder, position);
        final int viewType = holder.getItemViewType();
        if (viewType == TYPE_FOOTER) {
            bindRecord((LearnRecordHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return createDataViewHolder(parent);
        } else if (viewType == TYPE_HEADER) {
            return createDefaultFooterViewHolder(parent);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        final View itemView = LayoutInflater.from(context)
                .inflate(R.layout.record_item_layout, parent, false);
        return new LearnRecordHolder(itemView);
    }

    /**
     * Removes one row and animates it out. An index outside the list throws inside the try and is
     * only logged, and the list stays unchanged.
     */
    void removeRecord(int position) {
        try {
            data.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live set, not a copy, so later selection changes show up in it.
     */
    Set<String> getSelectedIds() {
        return mDeleteList;
    }

    /**
     * Replaces the selection with the SID of each current record and redraws all rows. Unlike a
     * per-row check change, it does not report the select-all state to the host.
     */
    void selectAll() {
        mDeleteList.clear();
        for (int i = 0; i < data.size(); i++) {
            final LearnRecord record = data.get(i);
            record.getOrigType();
            mDeleteList.add(record.getSID());
        }
        notifyDataSetChanged();
    }

    /**
     * Acts only while mSelectAllState is false; otherwise the selection is left as it is.
     */
    void clearSelection() {
        if (!mSelectAllState) {
            mSelectAllState = false;
            mDeleteList.clear();
            notifyDataSetChanged();
        }
    }

    private void dispatchSelectAllChanged(boolean selectAll) {
        if (mCallback != null) {
            mCallback.onSelectAllStateChanged(selectAll);

        }
    }

    /**
     * Leaving edit mode drops the selection, so re-entering it starts with nothing checked. Every
     * row is redrawn so the check boxes show or hide.
     */
    void setEditMode(boolean editMode) {
        mEditMode = editMode;
        if (!mEditMode) {
            mDeleteList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Binds the record and a fresh click callback that captures this holder, then the date label
     * and divider, then the check state, which is only shown in edit mode.
     */
    private void bindRecord(final LearnRecordHolder holder, int position) {
        final LearnRecord record = data.get(position);

        holder.bindRecord(
                record,
                position,
                new RecordItemView.RecordViewCallback() {
                    @Override
                    public void onRecordClick(LearnRecord record, boolean isChecked) {
                        // Seconds already watched. An unparseable value stays 0 and is treated as
                        // a short watch.
                        long finished = 0;
                        try {
                            finished = Long.parseLong(record.getLastTime());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // In edit mode a tap only flips the check box.
                        if (mEditMode) {
                            holder.setChecked(!isChecked);
                        } else if (Constant.isLogin()) {
                            openRecordChapter(record);
                        } else {
                            // When logged out, a record watched for 300 seconds or more goes
                            // through Constant.isLogin with the Activity instead of opening. For
                            // example, lastTime "120" opens directly and "300" does not. The cast
                            // requires the adapter to be built with an Activity context.
                            if (finished >= 300L) {
                                Constant.isLogin((Activity) context);
                            } else {
                                openRecordChapter(record);
                            }
                        }
                    }

                    @Override
                    public void onRecordLongClick(String chapterId, String sid, int position) {
                        // Long clicks are ignored in edit mode, so delete-by-long-press and
                        // multi-select never overlap.
                        if (mCallback != null && !mEditMode) {
                            mCallback.onDeleteRequest(chapterId, sid, position);
                        }
                    }

                    @Override
                    public void onRecordCheckChanged(String chapterId, String sid, boolean checked) {
                        // The id passed in as chapterId is what goes into the selection set here.
                        updateSelection(checked, chapterId);
                    }
                }

        );

        bindTimeLabel(position, holder, record);

        // Outside edit mode the check box is hidden, but its checked state is left as it is.
        if (mEditMode) {

            bindSelection(holder, record);
        } else {
            holder.setCheckMode(false);
        }

    }

    private void bindSelection(LearnRecordHolder holder, LearnRecord record) {
        holder.setChecked(mDeleteList.contains(record.getSID()));
        holder.setCheckMode(mEditMode);
    }

    /**
     * Shows the label on the first row and on any row whose date differs from the row above. The
     * divider is shown when the next row has the same date, and always on the last row or while
     * loading. For dates A, A, B, row 1 gets no divider because row 2 starts a new date, and row 2
     * gets one because it is last. Row 0 gets the label, but its divider is not set here.
     */
    private void bindTimeLabel(int position, LearnRecordHolder holder, LearnRecord record) {
        final String dateCategory = record.getDateCategory();
        if (position == 0) {
            holder.setTimeLabel(true, dateCategory);
        } else {
            if (isDifferentDate(dateCategory, data.get(position - 1))) {
                holder.setTimeLabel(true, dateCategory);
            } else {
                holder.setTimeLabel(false, dateCategory);
            }
            if (itemCount > position + 1 && !loading) {

                holder.setDividerVisible(
                        !isDifferentDate(dateCategory, data.get(position + 1))
                );
            } else {
                holder.setDividerVisible(true);
            }
        }
    }

    /**
     * Dates count as different only when both categories pass CheckUtils.isValidText and are
     * unequal. If either fails the check, the rows are treated as the same date.
     */
    private boolean isDifferentDate(String dateCategory, LearnRecord record) {
        return CheckUtils.isValidText(dateCategory)
                && CheckUtils.isValidText(record.getDateCategory())
                && !dateCategory.equals(record.getDateCategory());
    }

    /**
     * Builds a Chapter to play. When the user is logged in and the local database holds the
     * chapter with state 3, that stored object is reused; otherwise a blank one is used. Either
     * way, the record's fields then overwrite title, id, course, progress and duration. Rapid
     * repeat taps are dropped.
     */
    private void openRecordChapter(LearnRecord record) {
        if (!ViewUtils.isFastDoubleClick()) {
            Chapter chapter = null;
            Chapter tmp = new Chapter();
            if (Constant.isLogin()) {
               DbPresenter dbPresenter= new DbPresenter();
                chapter = dbPresenter.queryChapter(record.getChapterId());

            }
            if (chapter != null && chapter.getState() == 3) {
                chapter.setDuration(String.valueOf(record.getTotalTime()));
            } else {//本地没有下载信息时，需要拼装
                chapter = tmp;
            }

            chapter.setTitle(record.getChapterName());
            chapter.setId(record.getChapterId());
            chapter.setUserId(Constant.getUserId());
            chapter.setCourse_id(record.getCourseId());
            chapter.setCourseName(record.getCourseTitle());
            chapter.setImg_url(record.getImgUrl());
            chapter.setLastTime(String.valueOf(record.getLastTime()));
            chapter.setFinishRate(record.getFinishRate());
            chapter.setIsLook("0");
            chapter.setDuration(String.valueOf(record.getTotalTime()));

            // Type "4" is opened as type "1" with module id "-1", and this also changes the record
            // itself. Types "4" and "1" both set chapter type "1", and any other type passes
            // through unchanged.
            String origType = record.getOrigType();
            if ("4".equals(origType)) {
                record.setModuleId("-1");
                origType = "1";
                chapter.setType("1");
            } else if ("1".equals(origType)) {
                chapter.setType("1");
            }
            chapter.setOrigType(origType);
            chapter.setModuleId(record.getModuleId());
            // If the file-course screen throws, the regular player is tried with the same chapter.
            try {
                if ("1".equals(origType)) {
                    IntentUtils.openTrainCheckWithFileCourse(context, record.getCourseId(), chapter, record.getFileCourseId());
                } else {
                    IntentUtils.openCoursePlayRecord(context, record.getCourseId(), origType, true, chapter);
                }

            } catch (Exception e) {
                IntentUtils.openCoursePlayRecord(context, record.getCourseId(), origType, true, chapter);
            }
        }

    }



    private void updateSelection(boolean isChecked, String chapterId) {
        if (isChecked) {
            mDeleteList.add(chapterId);
        } else {
            mDeleteList.remove(chapterId);
        }
        updateSelectAllState();
    }

}
