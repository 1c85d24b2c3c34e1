/*
 * Shows a course's chapters as clickable text rows in a RecyclerView, marking downloaded chapters
 * with an icon and highlighting the one now playing. Download details from a separate list are
 * copied onto matching chapters by id whenever the chapters, the current id or the download list
 * change, and the rows are then rebound. A click runs network checks (skipped for downloaded
 * chapters), then playSelectChapter checks publication and judgePublished checks purchase. If
 * those pass and a different chapter was picked, it inherits course fields from the current
 * chapter, replaces it and is reported to the listener.
 */
package com.google.android.exoplayer.core.playlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.adapter.AbsRecyclerAdapter;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.ToastUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.CtoApplication;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends AbsRecyclerAdapter<ArrayList<Chapter>> {

    /**
     * Download records, matched to mDataSet by chapter id; fields are copied from them, and they
     * are never shown directly.
     */
    private List<Chapter> mDownloadList;
    private int mSelectedItemPosition;
    /**
     * Id of the chapter now playing; its row is highlighted and not clickable, and null highlights
     * no row.
     */
    private String mCurrentChapterId;
    /**
     * When true, playSelectChapter skips the period check on mParamChapter.
     */
    private boolean mParamFromRecord;
    /**
     * Chapter now being played: it supplies the course-level fields copied into a newly picked
     * chapter and is then replaced by that chapter.
     */
    private Chapter mParamChapter;
    private OnChangeChapterListener mListener;
    private boolean isBuy;

    public PlayListAdapter(Context context, boolean paramFromRecord,
                           ArrayList<Chapter> chapterList,
                           Chapter paramChapter, boolean isBuy,
                           OnChangeChapterListener listener) {
        super(context);
        mParamFromRecord = paramFromRecord;
        mDataSet = chapterList;
        mParamChapter = paramChapter;
        mListener = listener;
        this.isBuy = isBuy;
    }

    /**
     * Only stores the flag without rebinding rows; it is read at click time in judgePublished, so
     * it affects the next click.
     */
    public void refreshBuyState(boolean isBuy) {
        this.isBuy = isBuy;
    }

    /**
     * Download info is merged before notifying, so the rebound rows already show the downloaded
     * icon.
     */
    public void refreshPlayList(ArrayList<Chapter> mChapterList) {
        mDataSet = mChapterList;
        matchingDownloadedChapter();
        notifyDataSetChanged();
    }

    public void setCurrentChapterId(String currentChapterId) {
        mCurrentChapterId = currentChapterId;
        matchingDownloadedChapter();
        notifyDataSetChanged();
    }

    public void setDownloadList(List<Chapter> downloadList) {
        mDownloadList = downloadList;
        matchingDownloadedChapter();
        notifyDataSetChanged();
    }

    @Override
    public void refreshDataSet(ArrayList<Chapter> chapters) {
        super.refreshDataSet(chapters);
    }

    /**
     * For each download record it scans the whole data set and updates every chapter with an equal
     * id, so 3 records against 20 chapters make 60 comparisons. The user id comes from Constant,
     * not from the record. Chapters with no record keep their earlier state, and nothing happens
     * until both lists are set.
     */
    private void matchingDownloadedChapter() {
        if (mDataSet != null && mDownloadList != null) {
            for (Chapter onlineChapter : mDownloadList) {
                for (Chapter localChapter : mDataSet) {
                    if (localChapter.getId().equals(onlineChapter.getId())) {
                        localChapter.setState(onlineChapter.getState());
                        localChapter.setFileSavePath(onlineChapter.getFileSavePath());
                        localChapter.setUser_id(Constant.getUserId());
                        localChapter.setDownload_url(onlineChapter.getDownload_url());
                        localChapter.setTime_out_date(onlineChapter.getTime_out_date());

                    }
                }
            }
        }
    }

    @Override
    protected int getHeaderCount() {
        // No header rows, so an adapter position is also the index into mDataSet.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past mDateSetCount render the loading footer; with a count of 10,
        // position 10 is the footer.
        return position < mDateSetCount ? ITEM_TYPE_ITEM_VIEW : ITEM_TYPE_LOADING_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE_ITEM_VIEW ? getItemViewHolder(parent)
                : viewType == ITEM_TYPE_LOADING_VIEW ?
                getFooterLoadingViewHolder(parent, R.layout.footer_loading_view_ll_high_contrast)
                : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.play_list_item_text, parent, false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding.
        int itemType = holder.getItemViewType();
        if (itemType == ITEM_TYPE_ITEM_VIEW) {
            ((ViewHolder) holder).setData(position);
        }
    }




    /**
     * The row layout root must be a TextView, because setData casts itemView to one.
     */
    final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(final int position) {
            TextView tv = (TextView) itemView;
            final Chapter chapter = mDataSet.get(position);
            // state 3: download complete
            if (chapter.getState() == 3) {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_state_complete, 0, 0, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The playing chapter gets a translucent background and is made unclickable, so
            // tapping it again starts nothing.
            if ((mCurrentChapterId != null) && (mCurrentChapterId.equals(chapter.getId()))) {
                tv.setBackgroundColor(0x55ffffff);
                tv.setClickable(false);
            } else {
                tv.setBackgroundResource(R.drawable.x_btn_selector_bg_light);
                tv.setClickable(true);
            }
            tv.setText(chapter.getTitle());
            // The listener is replaced on each bind because rows are recycled, and each listener
            // captures the position and chapter from its own bind.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 播放选中的课程视频
                    if (chapter.getState() == 3) {
                        playSelectChapter(position);
                    } else {
                        // 如果选中的课程没有下载过，需要先判断网络连接情况。
                        // 如果没有网络，提示”无可用网络”。
                        if (NetworkUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                            if (NetworkUtils.isWifiConnected(CtoApplication.getInstance())) {
                                playSelectChapter(position);
                            } else {
                                // On a non-Wi-Fi connection it plays only if the user's settings
                                // allow mobile playback; otherwise a guide toast is shown.
                                if (CtoApplication.getInstance().getSettings().isMobileNetworkPlayAllowed()) {
                                    playSelectChapter(position);
                                } else {
                                    ToastUtils.show(CtoApplication.getInstance(), CtoApplication.getInstance().getString(R.string.player_limit_notice_and_guide));
                                }
                            }
                        } else {
                            ToastUtils.show(CtoApplication.getInstance(), CtoApplication.getInstance().getString(R.string.connection_state_change_notice_disconnected));
                        }
                    }
                }
            });
        }

    }

    /**
     * A chapter is blocked when it is not free (isFree other than "0") and the course is not
     * bought, or when is_studyCode is "1"; a blocked chapter shows a toast and asks the listener
     * to offer a purchase. Picking the chapter that is already mParamChapter, compared by id, does
     * nothing.
     */
    private void judgePublished(int position) {

        Chapter toPlayChapter = mDataSet.get(position);

        // With isFree "1" and isBuy false the chapter is blocked, and with isFree "0" but
        // is_studyCode "1" it is still blocked.
        if ((!"0".equals(toPlayChapter.getIsFree()) && (!isBuy)) ||
                "1".equals(toPlayChapter.getIs_studyCode())) {

            ToastUtils.show(mContext, mContext.getString(R.string.notice_has_not_buy));

            if (mListener != null) {
                mListener.onChapterNeedBuy();
            }

        } else if (!toPlayChapter.getId().equals(mParamChapter.getId())) {
            // 选中一个课程后，修改当前选中的标记
            toPlayChapter.setChapterTotalCount(mParamChapter.getChapterTotalCount());
            toPlayChapter.setCourse_author(mParamChapter.getCourse_author());
            toPlayChapter.setCourse_name(mParamChapter.getCourse_name());
            toPlayChapter.setImg_url(mParamChapter.getImg_url());
            // Records the chapter's list position for the listener's use.
            toPlayChapter.setIndexInCoursedetail(position);

            mParamChapter = toPlayChapter;


            mListener.onChapterChange(mParamChapter);

        }
    }

    /**
     * From a record the period check is skipped; otherwise a period of "0" on the current chapter
     * blocks any selection. Any exception, such as an unset mParamChapter, is caught and printed,
     * so the click just ends.
     */
    public void playSelectChapter(int position) {

        try {
            if (mParamFromRecord) {
                judgePublished(position);
            } else if ("0".equals(mParamChapter.getPeriod())) {
                ToastUtils.show(mContext, mContext.getString(R.string.notice_not_publish_video));
            } else {
                judgePublished(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setParamChapter(Chapter paramChapter) {
        mParamChapter = paramChapter;
    }

    public int getPositionByChapter(Chapter chapter) {

        if (mDataSet != null && mDataSet.size() > 0) {
            // Relies on Chapter.equals; returns -1 when the list is null, empty or lacks the
            // chapter.
            return mDataSet.indexOf(chapter);
        }
        return -1;
    }

    public int getCount() {
        // Counts chapters only, not the loading footer.
        return mDataSet == null ? 0 : mDataSet.size();
    }


    /**
     * Callbacks raised from judgePublished: onChapterChange for an allowed switch,
     * onChapterNeedBuy for a blocked chapter.
     */
    public interface OnChangeChapterListener {
        void onChapterChange(Chapter newChapter);

        void onChapterNeedBuy();
    }

}
