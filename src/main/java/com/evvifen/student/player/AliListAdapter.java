/*
 * Shows a course's chapters as a RecyclerView of text rows and decides what a tap on a row does.
 * The rows live in the base adapter's data field. setData, replaceData and setChapters fill or
 * refresh it, then run syncChapterStates, which copies download fields from a second chapter list
 * onto rows with the same id. A tap goes from the row's click listener through a network check to
 * onItemClick and openChapter. That either starts the practice screen, reports that purchase is
 * needed, shows a notice, or makes the tapped chapter current and hands it to the
 * OnChangeChapterListener. currentChapter is shared by row taps and the caller, who updates it
 * through setCurrentChapter.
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
import com.google.android.exoplayer2.util.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//阿里点播使用的列表
public class AliListAdapter extends AbsRecyclerAdapter<ArrayList<Chapter>> {
    /**
     * Chapter now playing. openChapter compares ids against it to ignore a tap on the same
     * chapter, and copies its course name, author, image and total count onto a newly tapped
     * chapter.
     */
    private Chapter currentChapter;
    private OnChangeChapterListener listener;
    /**
     * Read only in openChapter. Together with state 3 (downloaded), it lets a chapter that is not
     * free to view be opened.
     */
    private boolean isPurchased;
    /**
     * Id of the highlighted row, compared with each row's id while binding; null highlights no
     * row.
     */
    private String selectedChapterId;
    /**
     * Second chapter list whose download fields syncChapterStates copies onto the shown rows;
     * while it is null, that copy is skipped.
     */
    private List<Chapter> chapters;
    /**
     * Recomputed on every openChapter call. False sends the tap to the practice screen; true runs
     * the purchase, type and duration checks.
     */
    private boolean isExam;

    public AliListAdapter(Context context, Chapter parem, boolean isBuied, OnChangeChapterListener onChangeChapterListener) {
        super(context);
        this.currentChapter = parem;
        this.listener = onChangeChapterListener;
        this.isPurchased = isBuied;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside dataSize are tagged TYPE_FOOTER, which onCreateViewHolder turns into a
        // chapter row. Any later position gets TYPE_HEADER and becomes the loading footer view.
        return (position < this.dataSize) ? TYPE_FOOTER : TYPE_HEADER;
    }

    @Override
    protected int getHeaderCount() {
        // No header rows, so adapter positions are used directly as indexes into data.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int index) {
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
     * Storing the list alone changes nothing on screen. The sync copies its download fields onto
     * the rows and the notify redraws them, so a row that just reached state 3 shows its icon
     * while offline.
     */
    void setChapters(List<Chapter> list) {
        this.chapters = list;
        syncChapterStates();
        notifyDataSetChanged();
    }

    Chapter getChapter(int i) {
        // Returns null for an index at or past the end instead of throwing.
        if (this.data == null || this.data.size() <= i) {
            return null;
        }
        return data.get(i);
    }

    void onItemClick(int position) {
        try {
            // The check reads the current chapter's duration, not the tapped one. While the
            // playing chapter has duration "0", every tap only shows the not-published notice. Any
            // exception from openChapter is printed and goes no further than this method.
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
        // The base class's replaceData loads the list. The sync and notify then follow so the rows
        // carry the download state from chapters.
        super.replaceData(list);
        syncChapterStates();
        notifyDataSetChanged();
    }

    public void replaceData(ArrayList<Chapter> arrayList) {
        // Clears first, so a null argument leaves an empty list.
        data.clear();
        if (arrayList != null) {
            data.addAll(arrayList);
        }
        syncChapterStates();
        notifyDataSetChanged();
    }

    /**
     * Only read on the next tap; rows are not redrawn.
     */
    void setPurchased(boolean isBuied) {
        this.isPurchased = isBuied;
    }

    int indexOfChapter(Chapter chapter) {
        // Gives -1 when there is no data. Otherwise it uses the list's indexOf, which also gives
        // -1 for a chapter that is not found.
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

    /**
     * Null clears the highlight. The sync runs too, so the redraw also shows current download
     * state.
     */
    public void setSelectedChapterId(String id) {
        this.selectedChapterId = id;
        syncChapterStates();
        notifyDataSetChanged();
    }

    /**
     * The id is read for logging, so the chapter must not be null. Rows are not redrawn.
     */
    void setCurrentChapter(Chapter chapter) {
        System.out.println("jdoe-----Ali-setParamChapter---" + chapter.getId());
        this.currentChapter = chapter;
    }

    public Chapter getCurrentChapter() {
        return this.currentChapter;
    }

    /**
     * For each entry in chapters, every data row with the same id takes that entry's state, save
     * path, low url and module index, and gets the current user id. For example, a row with id "7"
     * and state 0, matched by a chapters entry with id "7" and state 3, ends at state 3. Each
     * row's id must be non-null because equals is called on it.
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
        // The index is stored on the chapter before any check, so it is set even when the tap is
        // refused.
        Chapter tmp = data.get(i);
        tmp.setIndexInCoursedetail(i);
        String origType = tmp.getOrigType();
        // For example, origType "1" gives isExam true whatever the exam id. With any other
        // origType, exam id 12 gives false and opens the practice screen, while 0 or less gives
        // true.
        if (!TextUtils.isEmpty(origType) && "1".equals(origType)) {
            isExam = true;
        } else {
            isExam = tmp.getExam_id() <= 0;
        }

        // state 3: chapter already downloaded
        boolean isChargeOrDownloaded = isPurchased || tmp.getState() == 3;
        // The practice screen gets the exam id and title as strings, an isTask of 1, and an empty
        // version when the chapter has none. The listener is then asked to pause the video, since
        // a new activity has started.
        if (!isExam) {//练习
            Intent intent = new Intent(context, TrainRankActivity.class);
            intent.putExtra("examId", "" + tmp.getExam_id());
            intent.putExtra("exam_type", tmp.getExam_type());
            intent.putExtra("isTask", 1);
            intent.putExtra("courseName", "" + tmp.getTitle());
            intent.putExtra("trainId", tmp.getCourseId());
            intent.putExtra("version", !TextUtils.isEmpty(tmp.getVersion()) ? tmp.getVersion() : "");
            context.startActivity(intent);
            if (listener != null) {
                listener.onVideoPause();
            }
        } else {
            // && binds before ||. A tap is refused when the chapter is not free to view (isLook
            // other than "0") and is neither purchased nor downloaded, or whenever isStudyCode is
            // "1". For example, isLook "1", not purchased and state 0 is refused; isLook "0"
            // passes unless isStudyCode is "1".
            if (!"0".equals(tmp.getIsLook()) && !isChargeOrDownloaded || "1".equals(tmp.getIsStudyCode())) {
                CtoApplication.getInstance().showToastRes(R.string.notice_has_not_buy);
                if (listener != null) {
                    listener.onChapterNeedBuy();
                }
            } else if (tmp.getType() != null && (tmp.getType().equals("2") || tmp.getType().equals("3"))) {
                // Type "2" opens the same practice screen as the branch above and pauses the
                // video; type "3" only shows a notice.
                if ("2".equals(tmp.getType())) {
                    Intent intent = new Intent(context, TrainRankActivity.class);
                    intent.putExtra("examId", "" + tmp.getExam_id());
                    intent.putExtra("exam_type", tmp.getExam_type());
                    intent.putExtra("isTask", 1);
                    intent.putExtra("courseName", "" + tmp.getTitle());
                    intent.putExtra("trainId", tmp.getCourseId());
                    intent.putExtra("version", !TextUtils.isEmpty(tmp.getVersion()) ? tmp.getVersion() : "");
                    context.startActivity(intent);
                    if (listener != null) {
                        listener.onVideoPause();
                    }
                } else if ("3".equals(tmp.getType())) {
                    CtoApplication.getInstance().showToastRes(R.string.introductions_notice);
                } else {
                    CtoApplication.getInstance().showToastRes(R.string.paper_notice);
                }
            } else if (!TextUtils.isEmpty(tmp.getDuration()) && !"0".equals(tmp.getDuration())) {
                System.out.println("jdoe-----Ali--tmp.getId()--" + tmp.getId() + ":" + currentChapter.getId());
                if (!tmp.getId().equals(currentChapter.getId())) {
                    // Course-level fields are taken from the current chapter, so the listener
                    // receives a chapter that carries the course name, author, image and total
                    // count.
                    tmp.setChapterTotalCount(currentChapter.getChapterTotalCount());
                    tmp.setCourseAuthor(currentChapter.getCourseAuthor());
                    tmp.setCourseName(currentChapter.getCourseName());
                    tmp.setImg_url(currentChapter.getImg_url());
                    tmp.setIndexInCoursedetail(i);
                    // currentChapter is replaced before the listener runs, so a listener that
                    // calls getCurrentChapter already sees the new chapter.
                    currentChapter = tmp;
                    System.out.println("jdoe-----Ali--onChapterChange--" + currentChapter.getId());
                    listener.onChapterChange(tmp);
                }
            } else {
                CtoApplication.getInstance().showToastRes(R.string.notice_not_publish_video);
            }
        }
    }

    /**
     * Tap callbacks: onChapterChange gets the newly current chapter, onChapterNeedBuy follows the
     * not-bought notice, and onVideoPause follows the start of the practice screen.
     */
    public interface OnChangeChapterListener {
        void onChapterChange(Chapter chapter);

        void onChapterNeedBuy();

        void onVideoPause();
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

        /**
         * Reads the chapter from data by adapter position. It is only called for positions that
         * getItemViewType tags TYPE_FOOTER.
         */
        public void bindChapter(final int index) {
            final Chapter chapter = (Chapter) ((ArrayList) AliListAdapter.this.data).get(index);
            // The download-complete icon shows only for a downloaded row (state 3) while offline.
            // Online, and for rows not downloaded, the row has no icon.
            if (chapter.getState() == 3) {
                if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                    ((TextView) this.itemView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    ((TextView) this.itemView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_state_complete, 0, 0, 0);
                }
            } else {
                ((TextView) this.itemView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The selected row gets a translucent white fill and the others get the light selector
            // background; both stay clickable.
            if (AliListAdapter.this.selectedChapterId != null && AliListAdapter.this.selectedChapterId.equals(chapter.getId())) {
                ((TextView) this.itemView).setBackgroundColor(0x55FFFFFF);
                ((TextView) this.itemView).setClickable(true);
            } else {
                ((TextView) this.itemView).setBackgroundResource(R.drawable.x_btn_selector_bg_light);
                ((TextView) this.itemView).setClickable(true);
            }
            ((TextView) this.itemView).setText(chapter.getTitle());
            ((TextView) this.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Log.i("authRoe:", "切换课时");
                    // Downloaded rows open without a network. Other rows need a connection: Wi-Fi
                    // opens them, other networks open them only if config prefs allow play, and
                    // otherwise a guide notice shows. The click is reported to Sensors analytics
                    // in every case.
                    if (chapter.getState() == 3) {
                        AliListAdapter.this.onItemClick(index);
                    } else if (!CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                        CtoApplication.getInstance().showToastRes(R.string.connection_state_change_notice_disconnected);
                    } else if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
                        AliListAdapter.this.onItemClick(index);
                    } else if (CtoApplication.getInstance().getConfigPrefs().isPlayAllowed()) {
                        AliListAdapter.this.onItemClick(index);
                    } else {
                        CtoApplication.getInstance().showToastRes(R.string.player_limit_notice_and_guide);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
