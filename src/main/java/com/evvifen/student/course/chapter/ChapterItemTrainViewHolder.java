/*
 * Binds one chapter row of a training course catalogue in a RecyclerView and handles taps on it.
 * bind stores the Chapter and the per-row flags, then fills the homework tag, duration, lock icon,
 * playing highlight and fold visibility in that order. The later steps read fields set by the
 * earlier ones, so bind must run before any click. Taps on video rows pass network and publish
 * checks before playChapter updates the adapter and notifies the fragment's listener. Exam rows
 * open TrainRankActivity instead. Fold state comes from the static headerToggleStates map on
 * ChapterTrainFragment.
 */
package com.evvifen.student.course.chapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ChapterItemTrainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ImageView stateIcon;
    private final TextView nameText;
    private final TextView timeText;
    private final TextView homeworkTag;
    private final View rootView;
    /**
     * Receives onChapterChange for video rows that reach playChapter; when it is null, no change
     * is reported and the free-trial analytics are not sent.
     */
    private final ChapterTrainFragment.OnPlayChapterChangeListener playChangeListener;
    private final ChapterTrainAdapter trainAdapter;
    private Chapter chapter;
    private boolean needsReset;
    private boolean isPlayChapter;
    /**
     * Row title with its one-based number. showFreeChapterTag may replace it with an ellipsized
     * copy, and bind rebuilds it on every call.
     */
    private String indexedTitle;
    /**
     * True when the chapter type is empty or "1". It selects the video flow or the exam and
     * instruction flow in onClick and in the bind helpers.
     */
    private boolean isVideoChapter;
    /**
     * True when origType is "3"; only such chapters get the free tag appended to their title.
     */
    private boolean isOrigInstruction;
    private LinearLayout rootLayout;
    private Context context;

    ChapterItemTrainViewHolder(View itemView,
                               ChapterTrainFragment.OnPlayChapterChangeListener listener,
                               ChapterTrainAdapter adapter, Context context) {
        super(itemView);
        rootView = itemView;
        rootView.setOnClickListener(this);
        stateIcon = itemView.findViewById(R.id.chapter_dir_item_state_iv);
        nameText = itemView.findViewById(R.id.chapter_dir_item_name_tv);
        timeText = itemView.findViewById(R.id.chapter_dir_item_time_tv);
        homeworkTag = itemView.findViewById(R.id.chapter_homework_tag);
        rootLayout = itemView.findViewById(R.id.ll_root);
        playChangeListener = listener;
        trainAdapter = adapter;
        nameText.setTextColor(itemView.getResources().getColor(R.color.third_text));
        // Used for Glide loads and for starting TrainRankActivity; since that intent carries no
        // FLAG_ACTIVITY_NEW_TASK, it needs an Activity context.
        this.context = context;
    }

    private void resetColors() {
        nameText.setTextColor(0xFF666666);
        timeText.setTextColor(0xFF999999);
    }

    private void resetColorsSecondary() {
        nameText.setTextColor(0xFF666666);
        timeText.setTextColor(0xFF999999);
    }

    /**
     * Picks the row look from isLook and isStudyCode, where isLook "0" means locked. A locked
     * chapter with isStudyCode "1" still looks normal. For example, isLook "0", isStudyCode "0"
     * and origType "3" give the locked look plus the free tag in 0xFFFC5C60. A non-empty isLook
     * must parse as an int.
     */
    private void updateLockState() {
        if (!TextUtils.isEmpty(chapter.getIsLook())) {
            boolean isVideoLocked = Integer.parseInt(chapter.getIsLook()) == 0;

            boolean isVideoPurchased = "1".equals(chapter.getIsStudyCode());
            if (isVideoLocked) {
                if (isVideoPurchased) {
                    showNormalState();
                } else {
                    showLockedState();
                    if (isOrigInstruction) {
                        showFreeChapterTag(0xFFFC5C60);
                    }
                }
            } else if (isPlayChapter && !isVideoPurchased) {
                showLockedState();
            } else {
                showNormalState();
            }

        } else if (!isVideoChapter) {
            if ("2".equals(chapter.getType())) {
                stateIcon.setImageResource(R.drawable.ic_train_papers_gray_18dp);
            } else if ("3".equals(chapter.getType())) {
                stateIcon.setImageResource(R.drawable.ic_train_instruction_gray_18dp);
            }
        }
    }

    /**
     * An empty or "0" duration counts as missing. Otherwise, when a nonzero lastTime exists, the
     * text shows progress against the total, and the part before the first slash gets the accent
     * 0xFF0086FF. For example, "01:20/10:00" colors its first five characters. Both times must
     * parse as long.
     */
    private void bindDuration() {
        String totalTime = chapter.getDuration();
        if (TextUtils.isEmpty(totalTime)) {
            bindEmptyDuration();
        } else if ("0".equals(totalTime)) {
            bindEmptyDuration();
        } else {
            timeText.setVisibility(View.VISIBLE);
            String lastTime = chapter.getLastTime();
            if (!TextUtils.isEmpty(lastTime) && !"0".equals(lastTime)) {
                // Elapsed and total seconds are each formatted by StringUtils.formatSeconds and
                // then placed into the record_time_progress_format resource.
                String playTime = String.format(CtoApplication.getInstance().getString(R.string.record_time_progress_format),
                        StringUtils.formatSeconds(Long.parseLong(lastTime)),
                        StringUtils.formatSeconds(Long.parseLong(totalTime)));
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(playTime);
                // With no slash, split[0] is the whole string and all of it is colored. The length
                // check covers text made only of slashes, for which split returns an empty array.
                String[] split = playTime.split("/");
                if (split.length > 0)
                    spannableStringBuilder.setSpan(
                            new ForegroundColorSpan(0xFF0086FF),
                            0,
                            split[0].length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                timeText.setText(spannableStringBuilder);
            } else {
                timeText.setText(StringUtils.formatSeconds(Long.parseLong(totalTime)));
            }
        }
    }

    private void showNormalState() {
        resetColors();
        if ("2".equals(chapter.getType())) {
            stateIcon.setImageResource(R.drawable.ic_train_papers_gray_18dp);
        } else if ("3".equals(chapter.getType())) {
            stateIcon.setImageResource(R.drawable.ic_train_instruction_gray_18dp);
        } else if (isVideoChapter) {
            stateIcon.setImageResource(R.drawable.aria_transparent);
        }
    }

    private void showLockedState() {
        resetColorsSecondary();
        if ("2".equals(chapter.getType())) {
            stateIcon.setImageResource(R.drawable.ic_train_papers_gray_18dp);
        } else if ("3".equals(chapter.getType())) {
            stateIcon.setImageResource(R.drawable.ic_train_instruction_gray_18dp);
        } else if (isVideoChapter) {
            stateIcon.setImageResource(R.drawable.aria_transparent);
        }
    }

    /**
     * True only when the chapter is locked (isLook "0") and not purchased. It throws
     * NumberFormatException if isLook is empty or not numeric.
     */
    private boolean isFreeTrial() {
        boolean isVideoLocked = Integer.parseInt(chapter.getIsLook()) == 0;
        boolean isVideoPurchased = "1".equals(chapter.getIsStudyCode());
        return isVideoLocked && !isVideoPurchased;
    }

    /**
     * For the play chapter, passes its id to trainAdapter.setTitle, logs free-trial analytics and
     * reports the change. For any other row it first updates the adapter title or shows a
     * not-bought or login toast. It then still calls onChapterChange whenever a listener is set,
     * so the toasts do not stop that call.
     */
    private void playChapter() {
        if (isPlayChapter) {
            if (playChangeListener != null) {
                trainAdapter.setTitle(chapter.getId());
                if (isFreeTrial()) {
                    BuriedUtils.trackBannerClickWithImpressions("课程详情页", "视频课程详情页",
                            "中部", 6, "文字链", "目录", 1, "免费试看", -1);
                    BuriedUtils.trackLogin("5", "17");
                }
                // Every call from this class passes false as the second argument.
                playChangeListener.onChapterChange(chapter, false);
            }
        } else {
            // A locked, unpurchased chapter tapped while logged in only sends its id to setTitle
            // here, with no toast.
            if ("0".equals(chapter.getIsLook())
                    && !"1".equals(chapter.getIsStudyCode()) && Constant.isLogin()) {
                if (Constant.isLogin()) {
                    trainAdapter.setTitle(chapter.getId());
                } else {
                    trainAdapter.setTitle("-1");
                    //提示登录
                    CtoApplication.getInstance().showToastRes(R.string.dlg_login_content);
                }
            } else {
                // needsReset comes from bind; in that case "-1" is sent instead of a chapter id.
                if (needsReset) {
                    trainAdapter.setTitle("-1");
                }
                //判断是否登陆
                if (Constant.isLogin()) {
                    // A logged-in user gets the not-bought toast unless getIsSeventyFiveVideo is
                    // 1.
                    if (chapter.getIsSeventyFiveVideo() != 1) {
                        //提示没有购买
                        CtoApplication.getInstance().showToastRes(R.string.notice_has_not_buy);
                    }
                } else {
                    // A logged-out user gets the login toast unless the chapter is locked or
                    // getIsSeventyFiveVideo is 1.
                    if (!"0".equals(chapter.getIsLook()) && chapter.getIsSeventyFiveVideo() != 1) {
                        //提示登录
                        CtoApplication.getInstance().showToastRes(R.string.dlg_login_content);
                    }
                }
            }

            if (playChangeListener != null) {
                if (isFreeTrial()) {
                    BuriedUtils.trackBannerClickWithImpressions("课程详情页", "视频课程详情页",
                            "中部", 6, "文字链", "目录", 1, "免费试看", -1);
                    BuriedUtils.trackLogin("5", "17");
                }
                playChangeListener.onChapterChange(chapter, false);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (!isVideoChapter) {
            if ("2".equals(chapter.getType())) {
                Intent intent = new Intent(context, TrainRankActivity.class);
                // Concatenating with "" sends these as String extras whatever type the getters
                // return.
                intent.putExtra("examId", "" + chapter.getExam_id());
                intent.putExtra("exam_type", chapter.getExam_type());
                intent.putExtra("isTask", 1);
                intent.putExtra("courseName", "" + chapter.getTitle());
                intent.putExtra("trainId", chapter.getCourseId());
                intent.putExtra("version", !TextUtils.isEmpty(chapter.getVersion()) ? chapter.getVersion() : "");
                context.startActivity(intent);
            } else if ("3".equals(chapter.getType())) {
                CtoApplication.getInstance().showToastRes(R.string.introductions_notice);
            } else {
                CtoApplication.getInstance().showToastRes(R.string.introductions_notice);
            }
        } else if (3 == chapter.getState()) {
            // 状态为3时直接播放，不做任何条件判断
            playChapter();
        } else {
            // Offline shows the disconnected toast. On Wi-Fi a published chapter plays. On mobile
            // data, getConfigPrefs().isMobilePlayAllowed() decides whether it may play.
            boolean networkAvailable = CheckUtils.isNetworkAvailable(CtoApplication.getInstance());
            if (networkAvailable) {
                boolean wifiConnected = CheckUtils.isWifiConnected(CtoApplication.getInstance());
                if (wifiConnected) {
                    if ("0".equals(chapter.getDuration()) || TextUtils.isEmpty(chapter.getDuration())) {
                        //提示不是发布的视频
                        CtoApplication.getInstance().showToastRes(R.string.notice_not_publish_video);
                    } else {
                        playChapter();
                    }
                } else {
                    boolean mobilePlayAllowed = CtoApplication.getInstance().getConfigPrefs().isMobilePlayAllowed();
                    if (mobilePlayAllowed) {
                        if ("0".equals(chapter.getDuration()) || TextUtils.isEmpty(chapter.getDuration())) {
                            //提示不是发布的视频
                            CtoApplication.getInstance().showToastRes(R.string.notice_not_publish_video);
                        } else {
                            playChapter();
                        }
                    } else {
                        //提示"您的设置禁止在非WIFI播放"
                        CtoApplication.getInstance().showToastRes(R.string.player_limit_notice_and_guide);
                    }
                }
            } else {
                //提示网络未连接
                CtoApplication.getInstance().showToastRes(R.string.connection_state_change_notice_disconnected);
            }
        }
        // Reports the click through the SensorsData helper after every branch, including those
        // that only show a toast.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    /** 绑定数据
     *
     * @param chapter 数据实体类
     * @param playChapterId 当前正在播放的chapterId
     * @param index 章节序号
     * @param isPlayChapter 是否正在播放
     * @param needsReset 是否重置
     */
    void bind(Chapter chapter, String playChapterId,int index, boolean isPlayChapter, boolean needsReset, Long groupId) {
        this.chapter = chapter;
        isOrigInstruction = "3".equals(chapter.getOrigType());
        this.isPlayChapter = isPlayChapter;
        this.needsReset = needsReset;
        /**
         * 是否是视频目录,后台不会返回type字段的就是直接是视频的，还有就是返回了type字段并且为1 也是视频
         */
        isVideoChapter = TextUtils.isEmpty(chapter.getType()) || "1".equals(chapter.getType());

        // Writes the position back into the Chapter object itself, so the model keeps its row
        // index after binding.
        chapter.setIndexInCoursedetail(index);

        // Reset on each bind because updatePlayingState makes the playing row unclickable, and
        // holders are recycled across rows.
        rootView.setClickable(true);
        // index is zero-based, so index 0 is shown as number 1.
        indexedTitle = String.format(rootView.getContext().getString(R.string.chapter_child_index_format_text), index + 1, chapter.getTitle());
        nameText.setText(indexedTitle);

        // Order matters here. updateLockState may append the free tag, and for the playing chapter
        // updatePlayingState then recolors the row and redraws the tag in the accent color.
        bindExamState(chapter);

        bindDuration();
        updateLockState();

        if (isVideoChapter) {
            updatePlayingState(playChapterId);
        } else {
            // Non-video rows always get the plain colors, never the playing highlight.
            resetColorsSecondary();
        }

        // 折叠、展开子集item 控制显示隐藏
        String chapterGroupId = chapter.getChapterGroupId();
        Long id = 0l;
        if (!TextUtils.isEmpty(chapterGroupId)) {
            id = Long.valueOf(chapterGroupId);
        }
        if (ChapterTrainFragment.headerToggleStates.containsKey(id)) {
            if (ChapterTrainFragment.headerToggleStates.get(id)) {
                rootLayout.setVisibility(View.GONE);
            } else {
                rootLayout.setVisibility(View.VISIBLE);
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only non-video rows show the homework tag. exam_state 1, 2, 3, 4, 10 and 20 each set their
     * own label, text color and background. Any other value hides the tag.
     */
    private void bindExamState(Chapter chapter) {
        if (!isVideoChapter) {
            int exam_state = chapter.getExam_state();
            homeworkTag.setVisibility(View.VISIBLE);
            if (exam_state == 1) {
                homeworkTag.setText("做作业");
                homeworkTag.setTextColor(Color.parseColor("#555555"));
                homeworkTag.setBackgroundResource(R.drawable.homework_shape);
            } else if (exam_state == 2) {
                homeworkTag.setText("待批改");
                homeworkTag.setTextColor(Color.parseColor("#6C6DC0"));
                homeworkTag.setBackgroundResource(R.drawable.homework_shape_none);
            } else if (exam_state == 3) {
                homeworkTag.setText("未通过");
                homeworkTag.setTextColor(Color.parseColor("#E47219"));
                homeworkTag.setBackgroundResource(R.drawable.homework_shape_none);
            } else if (exam_state == 4) {
                homeworkTag.setText("已通过");
                homeworkTag.setTextColor(Color.parseColor("#04C160"));
                homeworkTag.setBackgroundResource(R.drawable.homework_shape_none);
            }  else if (exam_state == 10) {
                homeworkTag.setText("练习");
                homeworkTag.setTextColor(Color.parseColor("#555555"));
                homeworkTag.setBackgroundResource(R.drawable.homework_shape);
            }
            else if(exam_state == 20){
                homeworkTag.setText("查看");
                homeworkTag.setTextColor(Color.parseColor("#555555"));
                homeworkTag.setBackgroundResource(R.drawable.homework_shape);
            }
            else {
                homeworkTag.setVisibility(View.GONE);
            }
        } else {
            homeworkTag.setVisibility(View.GONE);
        }
    }

    // 更新播放状态
    private void updatePlayingState(String playChapterId) {
        try {
            if (chapter.getId().equals(playChapterId)) {
                if (Constant.IS_PLAYING) {
                    Glide.with(context).asGif().load(R.drawable.video_play_icon).into(stateIcon);
                } else {
                    stateIcon.setImageResource(R.drawable.video_play_icon_nomove);
                }
                // A view that is not clickable delivers no clicks, so tapping the row that is
                // playing never reaches onClick.
                rootView.setClickable(false);
                int accentColor = 0xFF0086FF;
                nameText.setTextColor(accentColor);
                timeText.setTextColor(accentColor);
                if (isFreeTrial() && isOrigInstruction) {
                    showFreeChapterTag(accentColor);
                }
            } else {
                updateLockState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video rows show the period_empty text, while exam and instruction rows hide the time view
     * entirely.
     */
    private void bindEmptyDuration() {
        if (isVideoChapter) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(R.string.period_empty);
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the free tag after the title in semanticColor. It always rebuilds from indexedTitle,
     * not from the current text, so calling it twice in one bind does not add the tag twice.
     */
    private void showFreeChapterTag(@ColorInt int semanticColor) {
        String freeTag = rootView.getResources().getString(R.string.free_chapter_tag);
        // 课程名视图宽度大于最大宽度时，对课程名省略处理，计算确定最大宽度
        ViewGroup.LayoutParams lpStateIcon = stateIcon.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLpStateIcon = (ViewGroup.MarginLayoutParams) lpStateIcon;
        ViewGroup.LayoutParams lpTime = timeText.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLpTime = (ViewGroup.MarginLayoutParams) lpTime;
        // measure(0, 0) passes UNSPECIFIED specs so the children have measured widths before
        // layout. The casts above need MarginLayoutParams from the parent.
        itemView.measure(0, 0);
        // Room for the title: the screen width minus the row's paddings, minus the time text and
        // its left margin, minus the icon and both its margins.
        int maxNameWidth = Resources.getSystem().getDisplayMetrics().widthPixels -
                itemView.getPaddingLeft() - itemView.getPaddingRight() - timeText.getMeasuredWidth() -
                marginLpTime.leftMargin - stateIcon.getMeasuredWidth() - marginLpStateIcon.rightMargin -
                marginLpStateIcon.leftMargin;

        TextPaint mPaint = nameText.getPaint();
        // 对课程名称截取后添加... 并添加尾部标签
        float mTagWidth = mPaint.measureText(freeTag + " ");
        float mWrapWidth = mPaint.measureText(indexedTitle);

        // The ellipsis limit is two lines' width less the tag width on each line. For example,
        // maxNameWidth 500 and a 60 px tag give 880 px. indexedTitle keeps the shortened text.
        if (mWrapWidth > maxNameWidth) {
            indexedTitle =
                    TextUtils.ellipsize(indexedTitle, mPaint, maxNameWidth * 2 - mTagWidth * 2, TextUtils.TruncateAt.END).toString();
        }
        // 课程名后追加标签
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(indexedTitle);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(freeTag);
        // The span starts right after the title and covers the space and the tag. With
        // EXCLUSIVE_INCLUSIVE, it also extends to any text appended at the end later.
        int start = indexedTitle.length();
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(semanticColor),
                start,
                spannableStringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        nameText.setText(spannableStringBuilder);
    }

}
