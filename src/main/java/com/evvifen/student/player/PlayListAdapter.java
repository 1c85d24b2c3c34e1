/*
 * Shows a course's chapters as tappable text rows and turns a tap into a chapter switch, the
 * practice screen or a notice. The rows live in the base adapter's data. replaceData, setChapters
 * and setSelectedChapterId refresh them after syncChapterStates copies download fields from the
 * chapters list by id. A tap passes a network check in the row's listener, then goes through
 * onItemClick and openChapter. Those check purchase, type and duration before making the chapter
 * current and calling onChapterChange. Unlike AliListAdapter, openChapter has no exam-id practice
 * branch, and starting the practice screen pauses nothing.
 */
package com.evvifen.student.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayListAdapter extends AbsRecyclerAdapter<ArrayList<Chapter>> {

    /**
     * Chapter now playing. It supplies course-level fields to a newly tapped chapter, and its id
     * is compared with the tap to ignore a repeat.
     */
    private Chapter currentChapter;
    private OnChangeChapterListener listener;
    /**
     * Read only in openChapter. With state 3 (downloaded), it lets a chapter that is not free to
     * view be opened.
     */
    private boolean isPurchased;
    /**
     * Id of the highlighted row; null highlights no row.
     */
    private String selectedChapterId;
    /**
     * Source of the download fields that syncChapterStates copies onto rows; null skips the copy.
     */
    private List<Chapter> chapters;


    public PlayListAdapter(Context context, Chapter param, boolean isBuied, OnChangeChapterListener onChangeChapterListener) {
        super(context);
        this.currentChapter = param;
        this.listener = onChangeChapterListener;
        this.isPurchased = isBuied;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside dataSize become chapter rows through TYPE_FOOTER; later positions get
        // TYPE_HEADER and become the loading footer.
        return (position < this.dataSize) ? TYPE_FOOTER : TYPE_HEADER;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        if (viewHolder.getItemViewType() == TYPE_FOOTER) {
            ((ViewHolder) viewHolder).bindChapter(index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        if (index == TYPE_FOOTER) {
            return createDataViewHolder(viewGroup);
        } else if (index == TYPE_HEADER) {
            return createFooterViewHolder(viewGroup, R.layout.footer_loading_view_ll_high_contrast);
        }
        return super.onCreateViewHolder(viewGroup, index);
    }

    /**
     * The sync copies the new list's download fields onto matching rows before the redraw.
     */
    void setChapters(List<Chapter> list) {
        this.chapters = list;
        syncChapterStates();
        notifyDataSetChanged();
    }

    Chapter getChapter(int i) {
        // Returns null instead of throwing for an index at or past the end.
        if (this.data == null || this.data.size() <= i) {
            return null;
        }
        return data.get(i);
    }

    void onItemClick(int position) {
        try {
            // Checks the current chapter's duration, not the tapped one's. Exceptions from
            // openChapter are printed and go no further.
            if ("0".equals(currentChapter.getDuration())) {
                CtoApplication.getInstance().showToastRes(R.string.notice_not_publish_video);
            } else {
                openChapter(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(ArrayList<Chapter> list) {
        // Calls the base class's replaceData, not the override below, so no sync or notify runs in
        // this method.
        super.replaceData(list);
    }

    public void replaceData(ArrayList<Chapter> arrayList) {
        // Clearing first means a null argument leaves an empty list.
        data.clear();
        if (arrayList != null) {
            data.addAll(arrayList);
        }
        syncChapterStates();
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next tap; rows are not redrawn.
     */
    void setPurchased(boolean isBuied) {
        this.isPurchased = isBuied;
    }

    int indexOfChapter(Chapter chapter) {
        // Gives -1 for empty data; otherwise indexOf also gives -1 when the chapter is not found.
        if (data == null || data.size() <= 0) {
            return -1;
        }
        return this.data.indexOf(chapter);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.play_list_item_text, viewGroup, false));
    }

    public int getChapterCount() {
        if (this.data == null) {
            return 0;
        }
        return this.data.size();
    }

    public void setSelectedChapterId(String id) {
        // Null clears the highlight; the sync and redraw also refresh download state.
        this.selectedChapterId = id;
        syncChapterStates();
        notifyDataSetChanged();
    }

    void setCurrentChapter(Chapter chapter) {
        this.currentChapter = chapter;
    }

    /**
     * Every data row whose id matches an entry in chapters takes that entry's state, save path,
     * low url and module index, plus the current user id. For example, row "7" at state 0 with
     * chapters entry "7" at state 3 ends at state 3. Row ids must be non-null, since equals is
     * called on them.
     */
    private void syncChapterStates() {
        List<Chapter> list;
        if (this.data != null && (list = this.chapters) != null) {
            for (Chapter chapter : list) {
                Iterator it = ((ArrayList) this.data).iterator();
                while (it.hasNext()) {
                    Chapter existing = (Chapter) it.next();
                    if (existing.getId().equals(chapter.getId())) {
                        existing.setState(chapter.getState());
                        existing.setFileSavePath(chapter.getFileSavePath());
                        existing.setUserId(Constant.getUserId());
                        existing.setLowUrl(chapter.getLowUrl());
                        existing.setModuleIndex(chapter.getModuleIndex());
                    }
                }
            }
        }
    }

    private void openChapter(int i) {
        Chapter tmp = data.get(i);
        // Stored before any check, so even a refused tap sets the index.
        tmp.setIndexInCoursedetail(i);
        // state 3: chapter already downloaded
        boolean isChargeOrDownloaded = isPurchased || tmp.getState() == 3;
        // Opens only if the chapter is free to view (isLook "0"), purchased or downloaded, and
        // isStudyCode is not "1". For example, isLook "1" and purchased with isStudyCode "0"
        // passes; the same with isStudyCode "1" gets the not-bought notice and onChapterNeedBuy.
        if (("0".equals(tmp.getIsLook()) || isChargeOrDownloaded) && !"1".equals(tmp.getIsStudyCode())) {
            // A null type, or any type other than "2" and "3", is treated as a video that needs a
            // non-empty duration other than "0".
            if (tmp.getType() == null || (!tmp.getType().equals("2") && !tmp.getType().equals("3"))) {
                if (!TextUtils.isEmpty(tmp.getDuration()) && !"0".equals(tmp.getDuration())) {
                    // Tapping the chapter that is already current does nothing.
                    if (!tmp.getId().equals(currentChapter.getId())) {
                        //替换教师名字等课程信息
                        tmp.setChapterTotalCount(currentChapter.getChapterTotalCount());
                        tmp.setCourseAuthor(currentChapter.getCourseAuthor());
                        tmp.setCourseName(currentChapter.getCourseName());
                        tmp.setImg_url(currentChapter.getImg_url());
                        tmp.setIndexInCoursedetail(i);
                        // Replaced before the listener call, so the listener already sees the
                        // tapped chapter as current.
                        currentChapter = tmp;
                        listener.onChapterChange(currentChapter);
                    }
                } else {
                    CtoApplication.getInstance().showToastRes(R.string.notice_not_publish_video);
                }
            } else if ("2".equals(tmp.getType())) {
                // The practice screen gets the exam id and title as strings and an isTask of 1; no
                // version extra is sent.
                Intent intent = new Intent(context, TrainRankActivity.class);
                intent.putExtra("examId", "" + tmp.getExam_id());
                intent.putExtra("exam_type", tmp.getExam_type());
                intent.putExtra("isTask", 1);
                intent.putExtra("courseName", "" + tmp.getTitle());
                intent.putExtra("trainId", tmp.getCourseId());
                context.startActivity(intent);
            } else if ("3".equals(tmp.getType())) {
                CtoApplication.getInstance().showToastRes(R.string.introductions_notice);
            } else {
                CtoApplication.getInstance().showToastRes(R.string.paper_notice);
            }
        } else {
            CtoApplication.getInstance().showToastRes(R.string.notice_has_not_buy);
            if (listener != null) {
                listener.onChapterNeedBuy();
            }
        }
    }

    /**
     * onChapterChange gets the newly current chapter; onChapterNeedBuy follows the not-bought
     * notice.
     */
    public interface OnChangeChapterListener {
        void onChapterChange(Chapter chapter);

        void onChapterNeedBuy();
    }

    private final class ViewHolder extends RecyclerView.ViewHolder {
        private float textSize;

        /**
         * Picks the tablet or phone text size dimension once for each holder.
         */
        public ViewHolder(View view) {
            super(view);
            if (ViewUtils.isTablet(view.getContext())) {
                this.textSize = view.getResources().getDimension(R.dimen.sp_16);
            } else {
                this.textSize = view.getResources().getDimension(R.dimen.sp_14);
            }
        }

        public void bindChapter(final int index) {
            final Chapter chapter = (Chapter) ((ArrayList) PlayListAdapter.this.data).get(index);
            // The download-complete icon shows only for a downloaded row (state 3) while offline;
            // otherwise the row has no icon.
            if (chapter.getState() == 3) {
                if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                    ((TextView) this.itemView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    ((TextView) this.itemView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_state_complete, 0, 0, 0);
                }
            } else {
                ((TextView) this.itemView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The selected row gets a translucent white fill; other rows get the light selector
            // background.
            if (PlayListAdapter.this.selectedChapterId != null && PlayListAdapter.this.selectedChapterId.equals(chapter.getId())) {
                ((TextView) this.itemView).setBackgroundColor(0x55FFFFFF);
                ((TextView) this.itemView).setClickable(false);
            } else {
                ((TextView) this.itemView).setBackgroundResource(R.drawable.x_btn_selector_bg_light);
                ((TextView) this.itemView).setClickable(true);
            }
            ((TextView) this.itemView).setText(chapter.getTitle());
            ((TextView) this.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Downloaded rows open without a network. Others need a connection: Wi-Fi
                    // opens them, other networks open them only when config prefs allow play, and
                    // otherwise a guide notice shows. The click is always reported to Sensors
                    // analytics.
                    if (chapter.getState() == 3) {
                        PlayListAdapter.this.onItemClick(index);
                    } else if (!CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                        CtoApplication.getInstance().showToastRes(R.string.connection_state_change_notice_disconnected);
                    } else if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
                        PlayListAdapter.this.onItemClick(index);
                    } else if (CtoApplication.getInstance().getConfigPrefs().isPlayAllowed()) {
                        PlayListAdapter.this.onItemClick(index);
                    } else {
                        CtoApplication.getInstance().showToastRes(R.string.player_limit_notice_and_guide);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
