/*
 * Binds one chapter row of a RecyclerView and handles taps on it. bind stores the chapter and its
 * flags in fields, then fills in the homework tag, the duration or progress text, the state icon,
 * the playing highlight, the title with an optional label image, and the row's fold visibility.
 * Taps read those same fields, so bind must run before any click. A chapter with an exam id of
 * zero or less is a video row, which plays through the fragment's listener. Any other chapter is
 * an exam row, which opens TrainRankActivity. Fold state comes from the static
 * ChapterFragment.groupFoldStates map, and the playing icon comes from Constant.IS_PLAYING.
 */
package com.evvifen.student.course.chapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.CenterImageSpan;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ChapterItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private final TextView timeText;
    private final TextView homeworkTagText;
    /**
     * Set by bind. Every update helper and click path reads it without a null check.
     */
    private Chapter chapter;
    private final TextView nameText;
    private final ImageView stateImage;
    private final View rootView;
    private final ChapterFragment.OnPlayChapterChangeListener playChangeListener;
    private final ChapterAdapter adapter;
    /**
     * True when the chapter's origType is "3". Locked rows with this flag get the colored free tag
     * appended after the title.
     */
    private boolean isFreeTagged;
    private boolean isPreview;
    private boolean isSelected;
    /**
     * Index-prefixed title built in bind. setTitleColoredTag may replace it with an ellipsized
     * copy, and setTitleWithTag then displays whatever it holds.
     */
    private String titleText;
    private LinearLayout rootLayout;
    /**
     * True when the exam id is zero or less. It switches the row between video behaviour and exam
     * behaviour.
     */
    private boolean isNoExam;
    private boolean isPurchased;
    private Context context;


    /**
     * The whole item view is the click target, and this holder is its listener.
     */
    ChapterItemViewHolder(View itemView, ChapterFragment.OnPlayChapterChangeListener playChangeListener, ChapterAdapter adapter, Context context) {
        super(itemView);
        rootView = itemView;
        rootView.setOnClickListener(this);
        stateImage = (ImageView) itemView.findViewById(R.id.chapter_dir_item_state_iv);
        nameText = (TextView) itemView.findViewById(R.id.chapter_dir_item_name_tv);
        timeText = (TextView) itemView.findViewById(R.id.chapter_dir_item_time_tv);
        homeworkTagText = (TextView) itemView.findViewById(R.id.chapter_homework_tag);
        rootLayout= (LinearLayout) itemView.findViewById(R.id.ll_root);
        this.playChangeListener = playChangeListener;
        this.adapter = adapter;
        // Only a starting color. The state helpers called from bind set the colors again on most
        // paths.
        nameText.setTextColor(itemView.getResources().getColor(R.color.third_text));
        this.context = context;

    }

    private void resetTextColors() {
        nameText.setTextColor(0xff666666);
        timeText.setTextColor(0xff999999);
    }

    private void setGreyTextColors() {
        nameText.setTextColor(0xff666666);
        timeText.setTextColor(0xff999999);
    }

    /**
     * A row is locked when isLook parses to 0 and isStudyCode is not "1". For example, isLook "0"
     * with study code "0" and a free tag gives the locked look plus a red tag. isLook "1" in
     * preview mode without a study code also gets the locked look. An empty isLook only picks an
     * icon by isNoExam and leaves the text colors untouched. A non-numeric isLook throws
     * NumberFormatException.
     */
    private void updateStateIcon() {
        if (!TextUtils.isEmpty(chapter.getIsLook())) {
            boolean isLocked = Integer.parseInt(chapter.getIsLook()) == 0;
            boolean isStudyCode = "1".equals(chapter.getIsStudyCode());
            if(isLocked) {
                if(isStudyCode){
                    resetToNormalState();
                }else{
                    setLockedState();
                    if(isFreeTagged){
                        setTitleColoredTag(0xfffc5c60);
                    }
                }
            }else{
                if(isPreview && !isStudyCode) {
                    setLockedState();
                }else{
                    resetToNormalState();
                }
            }

        } else {

            if(!isNoExam) {
                stateImage.setImageResource(R.drawable.ic_train_papers_gray_18dp);
            }else {
                stateImage.setImageResource(R.drawable.white_bg_grey_corner_stroke1);
            }
        }
    }

    /**
     * Duration and lastTime are numeric strings passed to StringUtils.formatSeconds. When lastTime
     * is present and non-zero, the text shows progress through the resource format. Otherwise it
     * shows the total alone. An empty duration or "0" falls back to showPeriodEmpty.
     */
    private void updateTimeText() {
        String chapterDuration = chapter.getDuration();
        if (!TextUtils.isEmpty(chapterDuration)) {
            if ("0".equals(chapterDuration)) {
                showPeriodEmpty();
            } else {
                timeText.setVisibility(View.VISIBLE);

                String sumTime = chapterDuration;
                String spendTime = chapter.getLastTime();
                if (!TextUtils.isEmpty(spendTime)
                        && !"0".equals(spendTime)) {
                    String finalText = String.format(CtoApplication.getInstance().getString(R.string.record_time_progress_format), StringUtils.formatSeconds(Long.parseLong(spendTime)), StringUtils.formatSeconds(Long.parseLong(sumTime)));
                    SpannableStringBuilder spanableText = new SpannableStringBuilder();
                    spanableText.append(finalText);
                    // Only the part before the first slash is colored. If the formatted text were
                    // "05:00/10:00", the span would cover indices 0 to 5. With no slash, the whole
                    // text is colored.
                    String[] split = finalText.split("/");
                    if (split.length > 0) {
                        spanableText.setSpan(new ForegroundColorSpan(Color.parseColor("#FC1E0E")), 0,
                                split[0].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    timeText.setText(spanableText);
                } else {
                    timeText.setText(StringUtils.formatSeconds(Long.parseLong(chapterDuration)));
                }
            }
        } else {
            showPeriodEmpty();
        }
    }

    /**
     * Video rows get the transparent icon and exam rows get the gray paper icon.
     * resetToNormalState and setLockedState choose the icon the same way.
     */
    private void resetToNormalState() {
        resetTextColors();

        if(isNoExam)
            stateImage.setImageResource(R.drawable.aria_transparent);
        else
            stateImage.setImageResource(R.drawable.ic_train_papers_gray_18dp);
    }

    private void setLockedState() {
        setGreyTextColors();
        if(isNoExam)
            stateImage.setImageResource(R.drawable.aria_transparent);
        else
            stateImage.setImageResource(R.drawable.ic_train_papers_gray_18dp);
    }

    /**
     * Exam rows whose exam_role is 1 need a purchase; without one they get a toast instead of
     * opening the rank screen. Video rows with state 3 play without any network check. Other video
     * rows need a network, and then either Wi-Fi or allowed mobile playback. An empty or "0"
     * duration shows the not-published notice instead of playing. The tracking call at the end
     * runs on every path.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (!isNoExam){
            if (chapter.getExam_role()==1){
                if (!isPurchased){
                    CtoApplication.getInstance().showCenterToast("请购买课程");
                }else{
                    openTrainRank();
                }
            }else {
                    openTrainRank();
            }

        }else {
            if (3 == chapter.getState()) {
                handleItemClick();
            } else if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
                    String duration = chapter.getDuration();
                    if ("0".equals(duration) || TextUtils.isEmpty(duration)) {
                        CtoApplication.getInstance().showToastRes(R.string.notice_not_publish_video);
                    } else
                        handleItemClick();
                } else {
                    boolean mobilePlayAllowed = CtoApplication.getInstance().getConfigPrefs().isMobilePlayAllowed();

                    if (mobilePlayAllowed) {
                        String duration = chapter.getDuration();
                        if ("0".equals(duration) || TextUtils.isEmpty(duration)) {
                            CtoApplication.getInstance().showToastRes(R.string.notice_not_publish_video);
                        } else {
                            handleItemClick();
                        }
                    } else {
                        CtoApplication.getInstance().showToastRes(R.string.player_limit_notice_and_guide);
                    }

                }
            } else {
                CtoApplication.getInstance().showToastRes(R.string.connection_state_change_notice_disconnected);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The exam id and title are sent as strings built by concatenation. The version falls back to
     * an empty string when it is null or empty.
     */
    private void openTrainRank() {
        Intent intent=new Intent(context, TrainRankActivity.class);
        intent.putExtra("examId",""+chapter.getExam_id());
        intent.putExtra("exam_type",chapter.getExam_type());
        intent.putExtra("isTask",1);
        intent.putExtra("courseName",""+chapter.getTitle());
        intent.putExtra("trainId",chapter.getCourseId());
        intent.putExtra("version",!TextUtils.isEmpty(chapter.getVersion())?chapter.getVersion():"");
        context.startActivity(intent);
    }

    /**
     * The flags are assigned first because every helper below reads them. updateTimeText and
     * updateStateIcon run before updatePlayingState, which may override the icon and colors.
     * setTitleWithTag runs last and sets the name text.
     */
    void bind(Chapter chapter, String playingId, int index, boolean isPreview, boolean isSelected,Long id,boolean isPurchased) {
        this.chapter = chapter;
        isFreeTagged = "3".equals(chapter.getOrigType());
        this.isPreview = isPreview;
        this.isSelected = isSelected;
        this.isPurchased = isPurchased;
        isNoExam = chapter.getExam_id() <= 0;
        // Writes the row position into the chapter model itself, so the model carries its last
        // bound index.
        chapter.setIndexInCoursedetail(index);

        // Re-enabled on every bind because updatePlayingState disables clicks for the playing row,
        // and recycled holders would otherwise keep that state.
        rootView.setClickable(true);
        String title = chapter.getTitle();
        // The index is shifted by one, so the first row is numbered 1.
        titleText = String.format(rootView.getContext().getString(R.string.chapter_child_index_format_text), (index + 1), title);
        //判断是否存在作业条目
        updateHomeworkTag(chapter);

        updateTimeText();
        updateStateIcon();
        if(isNoExam) {
            updatePlayingState(playingId);
        }else {
            setGreyTextColors();
        }

        setTitleWithTag(chapter);


        //章节展开闭合状态
        long groupId = 0l;
        // Without a group id the row uses key 0. A non-numeric id makes Long.valueOf throw
        // NumberFormatException.
        String id1 = chapter.getChapterGroupId();
        if (!TextUtils.isEmpty(id1)) {
            groupId = Long.valueOf(id1);
        }

       // A true value marks the group as folded and hides the row. A false value or a missing key
       // keeps the row visible.
       if (ChapterFragment.groupFoldStates.containsKey(groupId)){
           boolean show=ChapterFragment.groupFoldStates.get(groupId);
           if (show){
               rootLayout.setVisibility(View.GONE);
           }else {
               rootLayout.setVisibility(View.VISIBLE);
           }
       }else {
           rootLayout.setVisibility(View.VISIBLE);
       }
    }


    /**
     * Parses isLook without an emptiness check, so an empty or non-numeric value throws
     * NumberFormatException. In updatePlayingState that exception is caught; in handleItemClick it
     * is not.
     */
    private boolean isLocked() {
        boolean isLocked = Integer.parseInt(chapter.getIsLook()) == 0;
        boolean isStudyCode = "1".equals(chapter.getIsStudyCode());
        return isLocked && !isStudyCode;
    }

    /**
     * Uses the same purchase rule as onClick. Exam rows with exam_role 1 show the tag only when
     * purchased, other exam rows always show it, and video rows hide it.
     */
    private void updateHomeworkTag(Chapter chapter) {
        if (!isNoExam){
            if (this.chapter.getExam_role()==1){
                if (!isPurchased){
                    homeworkTagText.setVisibility(View.GONE);
                }else {
                    homeworkTagText.setVisibility(View.VISIBLE);
                }
            }else {
                homeworkTagText.setVisibility(View.VISIBLE);
            }

            homeworkTagText.setText("做作业");
            homeworkTagText.setTextColor(Color.parseColor("#555555"));
            homeworkTagText.setBackgroundResource(R.drawable.homework_shape);

        }else {
            homeworkTagText.setVisibility(View.GONE);
        }
    }

    /**
     * Compares by chapter id. The matching row shows an animated GIF through Glide while
     * Constant.IS_PLAYING is set, or a static icon otherwise. It also turns the name red and stops
     * taking clicks, so tapping the current chapter does nothing. Other rows run updateStateIcon
     * again. Any exception, such as a null chapter id, is printed and ignored.
     */
    private void updatePlayingState(String id) {
        try {
            if (chapter.getId().equals(id)) {
                if(Constant.IS_PLAYING) {
                    Glide.with(context).asGif().load(R.drawable.video_play_icon1).into(stateImage);
                }else{
                    stateImage.setImageResource(R.drawable.video_play_icon_nomove1);
                }
                rootView.setClickable(false);
                nameText.setTextColor(Color.parseColor("#FC1E0E"));
                if (isLocked() && isFreeTagged) {
                    setTitleColoredTag(Color.parseColor("#FC1E0E"));
                }
            } else {
                updateStateIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In preview mode the adapter keyword is set to this chapter's id, but only when a listener
     * exists. Locked rows send the two tracking events before the listener is told to switch
     * chapters. Outside preview mode, toasts may explain a missing purchase or login, but the
     * listener is still notified whenever it is set.
     */
    private void handleItemClick() {
        if(isPreview) {
            if (playChangeListener != null){
                adapter.setKeyword(chapter.getId());
                if (isLocked()){
                    BuriedUtils.trackBannerClickWithImpressions("课程详情页","视频课程详情页","中部",6,"文字链","目录",1,"免费试看",-1);

                    BuriedUtils.trackLogin("5","17");
                }

                playChangeListener.onPlayChapterChanged(chapter, false);
            }
        }else {
            if (("0".equals(chapter.getIsLook()) && !"1".equals(chapter.getIsStudyCode()) && Constant.isLogin())) {
                if (Constant.isLogin()) {
                    adapter.setKeyword(chapter.getId());
                } else {
                    adapter.setKeyword("-1");
                    CtoApplication.getInstance().showToastRes(R.string.dlg_login_content);
                }
            }else {
                if (isSelected) {
                    // "-1" is the keyword written when the row is already selected, in place of
                    // the chapter id.
                    adapter.setKeyword("-1");
                }
                if (Constant.isLogin()){
                    if (chapter.getIsSeventyFiveVideo() != 1) {
                        CtoApplication.getInstance().showToastRes(R.string.notice_has_not_buy);
                    }
                }else {
                    if (!"0".equals(chapter.getIsLook()) && chapter.getIsSeventyFiveVideo() != 1) {
                        CtoApplication.getInstance().showToastRes(R.string.dlg_login_content);
                    }
                }

            }

            if (playChangeListener != null){
                if (isLocked()){
                    BuriedUtils.trackBannerClickWithImpressions("课程详情页","视频课程详情页","中部",6,"文字链","目录",1,"免费试看",-1);


                    BuriedUtils.trackLogin("5","17");
                }

                playChangeListener.onPlayChapterChanged(chapter, false);
            }
        }
    }


    /**
     * Video rows show a placeholder in place of the duration, while exam rows hide the time view
     * entirely.
     */
    private void showPeriodEmpty() {
        if(isNoExam) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(R.string.period_empty);
        }else{
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * The name gets room equal to the screen width minus the item padding, the measured time view
     * and its left margin, and the icon with both margins. A title wider than that is cut to two
     * lines' worth minus two tag widths. For example, with a room of 600 px and a tag of 50 px,
     * the title is ellipsized at 1100 px. The span colors only the appended space and tag.
     */
    private void setTitleColoredTag(@ColorInt int color) {
        String tag = rootView.getResources().getString(R.string.free_chapter_tag);
        ViewGroup.MarginLayoutParams stateLayoutParams = (ViewGroup.MarginLayoutParams) stateImage.getLayoutParams();
        // A spec of 0 is UNSPECIFIED mode with size 0, so the children report their natural widths
        // for the calculation below.
        itemView.measure(0, 0);
        int maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels
                - itemView.getPaddingLeft()
                - itemView.getPaddingRight()
                - timeText.getMeasuredWidth()
                - ((ViewGroup.MarginLayoutParams) timeText.getLayoutParams()).leftMargin
                - stateImage.getMeasuredWidth()
                - stateLayoutParams.rightMargin
                - stateLayoutParams.leftMargin;
        TextPaint paint = nameText.getPaint();
        float tagWidth = paint.measureText(tag + " ");
        float textWidth = paint.measureText(titleText);
        if (textWidth> maxWidth) {
            // Overwrites the titleText field, so setTitleWithTag later in bind shows the shortened
            // title.
            titleText = TextUtils.ellipsize(titleText, paint, (maxWidth*2) - (tagWidth *2), TextUtils.TruncateAt.END).toString();
        }

        SpannableStringBuilder str = new SpannableStringBuilder();
        str.append(titleText);
        str.append(" ");
        str.append(tag);
        str.setSpan(new ForegroundColorSpan(color), titleText.length(), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        nameText.setText(str);
    }

    private void setTitleWithTag(Chapter chapter) {
        try {
            if(!TextUtils.isEmpty(chapter.getTitle())){
                String label = chapter.getLabel();
                // Only the two label values compared here get an image tag. Any other label shows
                // the plain title.
                if(!TextUtils.isEmpty(label) && ("免费".equals(label) || "试看".equals(label))){
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    Drawable drawable = context.getResources().getDrawable(R.drawable.revision_trysee_tag);
                    if("免费".equals(label)){
                        drawable = context.getResources().getDrawable(R.drawable.revision_free_tag);
                        // Each label uses its own drawable, shifted down by 1 dp here and by 2 dp
                        // below. This keeps the bounds' height equal to the intrinsic height.
                        drawable.setBounds(0,DisplayUtil.dip2px(context,1.0F),drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight()+ DisplayUtil.dip2px(context,1.0F));
                    }else if("试看".equals(label)){
                        drawable = context.getResources().getDrawable(R.drawable.revision_trysee_tag);
                        drawable.setBounds(0,DisplayUtil.dip2px(context,2.0F),drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight()+ DisplayUtil.dip2px(context,2.0F));
                    }
                    CenterImageSpan imageSpan = new CenterImageSpan(drawable);
                    // The image span covers only the first space, and the other two leave a gap
                    // before the title.
                    builder.append("   ");
                    builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.append(titleText);
                    nameText.setText(builder);
                }else{
                    nameText.setText(titleText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
