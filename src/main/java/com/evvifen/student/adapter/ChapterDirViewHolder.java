/*
 * Binds one chapter row of a course directory and decides what a tap on it does. Training courses
 * (type 1) show a status label and a date range. Other courses show a numbered title, read and
 * purchase styling, and either the chapter length or the watched progress. The row that is playing
 * is highlighted last, so its colors win, and it is made unclickable. A tap checks the chapter
 * state, the network type and the user's cellular setting before opening. Opening needs the
 * chapter to be free or bought and not a study-code chapter; it updates the adapter's playing id
 * and then tells the change listener.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.fragment.ChapterDirFragment;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;

public class ChapterDirViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final View itemView;
    private final ImageView stateIcon;
    private final TextView nameView;
    private final TextView timeView;
    /**
     * 1 selects the training view ids and binding branch; any other value uses the regular chapter
     * layout.
     */
    private final int courseType;
    private Chapter chapter;
    private final ChapterDirFragment.ChapterChangeListener chapterChangeListener;
    private boolean hasPurchased;
    private final ChapterExpandDirRecyclerAdapter adapter;

    public ChapterDirViewHolder(View itemView,
                                ChapterDirFragment.ChapterChangeListener chapterChangeListener,
                                ChapterExpandDirRecyclerAdapter chapterExpandDirRecyclerAdapter, int courseType) {
        super(itemView);
        this.itemView = itemView;
        // The holder is its own listener, so each tap acts on whichever chapter was bound last.
        itemView.setOnClickListener(this);
        this.courseType = courseType;
        if (this.courseType == 1) {
            stateIcon = (ImageView) itemView.findViewById(R.id.chapter_dir_training_item_state_iv);
            nameView = (TextView) itemView.findViewById(R.id.chapter_dir_training_item_name_tv);
            timeView = (TextView) itemView.findViewById(R.id.chapter_dir_training_item_time_tv);
        } else {
            stateIcon = (ImageView) itemView.findViewById(R.id.chapter_dir_item_state_iv);
            nameView = (TextView) itemView.findViewById(R.id.chapter_dir_item_name_tv);
            timeView = (TextView) itemView.findViewById(R.id.chapter_dir_item_time_tv);
        }
        this.chapterChangeListener = chapterChangeListener;
        this.adapter = chapterExpandDirRecyclerAdapter;
    }

    public void bind(Chapter chapter, String playingId, int index, boolean hasBoughtCourse) {
        this.chapter = chapter;
        this.hasPurchased = hasBoughtCourse;
        // Writes the row position back into the chapter object, so the shared Chapter instance
        // records where it appears.
        this.chapter.setIndexInCoursedetail(index);
        // Reset on every bind because highlightIfPlaying disables clicks on the playing row, and
        // the holder may be reused for another chapter.
        itemView.setClickable(true);
        if (this.courseType == 1) {
            String state = chapter.getVideo_status();
            this.stateIcon.setImageResource(R.drawable.ic_training_video_24dp);
            this.itemView.setClickable(true);
            String text = null;
            // Switching on a String throws NullPointerException when the video status is null.
            switch (state) {
                case "1":
                    text = this.itemView.getContext().getString(R.string.training_status_1);
                    this.nameView.setTextColor(0xff212121);
                    this.timeView.setTextColor(0xff727272);
                    break;
                case "2":
                    text = this.itemView.getContext().getString(R.string.training_status_2);
                    this.setDefaultTextColor();
                    break;
                case "3":
                    text = this.itemView.getContext().getString(R.string.training_status_3);
                    this.setDefaultTextColor();
                    break;
                case "4":
                    text = this.itemView.getContext().getString(R.string.training_status_4);
                    this.setDefaultTextColor();
                    break;
            }
            // Positions start at 0, so the first row is shown as number 1.
            this.nameView.setText(String.format(itemView.getContext().getString(R.string.chapter_dir_training_format), index + 1, text, this.chapter.getTitle()));
            String time = StringUtils.formatDateRange(this.chapter.getStart_time(), this.chapter.getEnd_time());
            this.timeView.setText(time);

        } else {
            this.nameView.setText(String.format(itemView.getContext().getString(R.string.chapter_child_index_format_text), index + 1, this.chapter.getTitle()));
            // Read state sets the colors first. bindPurchaseState then overrides them whenever the
            // free flag is present, so the read colors remain only when that flag is empty.
            this.applyReadState();
            bindPurchaseState();
            bindTime();
        }
        highlightIfPlaying(playingId);
    }

    private void highlightIfPlaying(String playingId) {
        try {
            // A null chapter id throws here; the exception is caught, and the row stays
            // unhighlighted.
            if (chapter.getId().equals(playingId)) {
                this.stateIcon.setImageResource(R.drawable.ic_chapter_state_playing_20dp);
                this.itemView.setClickable(false);
                this.nameView.setTextColor(0xff00b9f1);
                this.timeView.setTextColor(0xff00b9f1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * With period "90" and no last time, the row shows 90 seconds formatted. With last time "30"
     * and a finish rate below 100, it shows 30 of 90 through the progress format. A rate of
     * exactly 100 shows the full length again. A period of "0", or an empty one, shows the
     * empty-period text, and non-numeric values throw NumberFormatException.
     */
    private void bindTime() {
        final String period = chapter.getPeriod();
        if (!TextUtils.isEmpty(period)) {
            if ("0".equals(period)) {
                this.timeView.setText(R.string.period_empty);
            } else {
                final String lastTime = chapter.getLastTime();
                String time = null;
                if (TextUtils.isEmpty(lastTime)) {
                    time = StringUtils.formatSeconds(Long.parseLong(period));
                } else {
                    if (StringUtils.toFloat(chapter.getFinishRate()) == 100f) {
                        time = StringUtils.formatSeconds(Long.parseLong(period));
                    } else {
                        time = String.format(CtoApplication.getInstance().getString(R.string.record_time_progress_format), StringUtils.formatSeconds(Long.parseLong(lastTime)), StringUtils.formatSeconds(Long.parseLong(period)));
                    }
                }
                this.timeView.setText(time);
            }
        } else {
            this.timeView.setText(R.string.period_empty);
        }
    }

    private void bindPurchaseState() {
        if (!TextUtils.isEmpty(chapter.getIsFree())) {
            // A free flag of 0 counts as free, any other number counts as paid, and a non-number
            // throws.
            boolean isFree = Integer.parseInt(chapter.getIsFree()) == 0;
            boolean isStudyCode = "1".equals(chapter.getIs_studyCode());
            // Study-code chapters are locked even when free; paid chapters play only once the
            // course has been bought.
            if (isFree) {
                if (isStudyCode) {
                    this.showLocked();
                } else {
                    this.showPlayed();
                }
            } else {
                if (this.hasPurchased && !isStudyCode) {
                    this.showPlayed();
                } else {
                    this.showLocked();
                }
            }
        }
    }

    private void showLocked() {
        setDefaultTextColor();
        this.stateIcon.setImageResource(R.drawable.ic_chapter_state_lock_20dp);
    }

    private void showPlayed() {
        setActiveTextColor();
        this.stateIcon.setImageResource(R.drawable.ic_chapter_state_played_20dp);
    }

    private void setDefaultTextColor() {
        this.nameView.setTextColor(0xff727272);
        this.timeView.setTextColor(0xff727272);
    }

    private void setActiveTextColor() {
        this.nameView.setTextColor(0xff212121);
        this.timeView.setTextColor(0xff212121);
    }

    private void applyReadState() {
        if (!TextUtils.isEmpty(chapter.getIsRead())) {
            if (Integer.parseInt(chapter.getIsRead()) == 1) {
                this.setDefaultTextColor();
            } else {
                this.setActiveTextColor();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // State 3 skips every network check and goes straight to openChapter.
        if (3 == this.chapter.getState()) {
            this.openChapter();
        } else {
            if (NetworkUtils.isConnected(CtoApplication.getInstance())) {
                // 判断是无网和4G两种状态的区别
                if (NetworkUtils.isWifiConnected(CtoApplication.getInstance())) {
                    // A chapter counts as unpublished when its orig type is 1 and its video status
                    // is not 1, or when its period is "0"; such taps only show a toast.
                    if (("1".equals(chapter.getOrig_type()) && !"1".equals(chapter.getVideo_status())) || ("0".equals(chapter.getPeriod()))) {
                        Toast.makeText(this.itemView.getContext(), R.string.notice_not_publish_video,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        this.openChapter();
                    }
                } else {
                    //是4G状态
                    if (CtoApplication.getInstance().getSettings().isNetworkPlayAllowed()) {
                        if (("1".equals(chapter.getOrig_type()) && !"1".equals(chapter.getVideo_status())) || ("0".equals(chapter.getPeriod()))) {
                            Toast.makeText(this.itemView.getContext(), R.string.notice_not_publish_video,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            this.openChapter();
                        }
                    } else {
                        //提示4G环境下观看设置开关的提示
                        ViewUtils.showToast(this.itemView.getContext(), this.itemView.getContext().getString(R.string.player_limit_notice_and_guide));
                    }
                }
            } else {
                //提示无网络可用
                ViewUtils.showToast(this.itemView.getContext(), this.itemView.getContext().getString(R.string.connection_state_change_notice_disconnected));
            }
        }
    }

    private void openChapter() {
        // Uses the same rule as the lock icon: free or bought, and not a study code. The playing
        // id is set before the listener runs, and setting it refreshes the whole adapter.
        if (("0".equals(this.chapter.getIsFree()) || this.hasPurchased) && !"1".equals(this.chapter.getIs_studyCode())) {
            this.adapter.setPlayingChapterId(this.chapter.getId());
            if (this.chapterChangeListener != null) {
                this.chapterChangeListener.onChapterChange(this.chapter);
            }
        } else {
            ViewUtils.showToast(itemView.getContext(), this.itemView.getContext().getString(R.string.notice_has_not_buy));
        }

    }
}
