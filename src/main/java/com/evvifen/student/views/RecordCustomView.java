/*
 * Shows one study-record row with an optional time header, a selection checkbox, the course image
 * and titles, study progress and a platform icon. Setters fill the views and store the chapter id,
 * course type, index and record object that the three event handlers pass to a RecordViewCallback.
 * Taps on the main container report the record and the checkbox state. Long presses report the
 * chapter id, course type and index, and checkbox changes report the chapter id, course type and
 * new state.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.beans.StudyRecord;

public class RecordCustomView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView timeLabelText;
    private View splitTop, splitBottom;
    private View divider;

    private CheckBox checkBox;
    private ImageView courseIcon;
    private TextView chapterTitle;
    private TextView courseTitle;
    private TextView progressText;
    private ImageView platformIcon;

    private RecordViewCallback callback;
    /**
     * Defaults to "3" until setCourseType is called, so callbacks for a row that never gets a type
     * report "3".
     */
    private String courseType = "3";
    private String chapterId;
    private int position;
    private StudyRecord recordData;
    /**
     * Row index supplied through setIndex and sent with long presses.
     */
    private int index;

    public RecordCustomView(Context context) {
        super(context);
        initView(null, 0);
    }

    public RecordCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public RecordCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.list_item_course_study_record, this, true);
        timeLabelText = (TextView) view.findViewById(R.id.record_course_time_label_tv);
        splitBottom = view.findViewById(R.id.record_course_time_label_split_bottom);
        splitTop = view.findViewById(R.id.record_course_time_label_split_top);
        View mainContainer = view.findViewById(R.id.record_course_main_container);
        mainContainer.setOnClickListener(this);
        mainContainer.setOnLongClickListener(this);
        checkBox = (CheckBox) view.findViewById(R.id.record_course_check_box);
        // The change listener is registered here, so any later setChecked call that changes the
        // state also reaches onRecordCheck.
        checkBox.setOnCheckedChangeListener(this);
        courseIcon = (ImageView) view.findViewById(R.id.record_course_icon_iv);
        chapterTitle = (TextView) view.findViewById(R.id.record_chapter_title_tv);
        courseTitle = (TextView) view.findViewById(R.id.record_course_title_tv);
        progressText = (TextView) view.findViewById(R.id.record_course_time_progress_tv);
        platformIcon = (ImageView) view.findViewById(R.id.record_platform_iv);
        // Looked up on this view rather than on the inflated one; with attachToRoot true, both are
        // the same object.
        divider = findViewById(R.id.record_course_divider);
    }

    public void setTimeLabelText(@NonNull String text) {
        timeLabelText.setText(text);
    }

    /**
     * Shows or hides the label together with both split lines, so the header appears or disappears
     * as one unit.
     */
    public void setTimeLabelVisibility(boolean visibility) {
        timeLabelText.setVisibility(visibility ? VISIBLE : GONE);
        splitBottom.setVisibility(visibility ? VISIBLE : GONE);
        splitTop.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setDividerVisibility(boolean visibility) {
        divider.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setRecordViewCallback(RecordViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Only toggles visibility; a hidden checkbox keeps its checked state, and onClick still
     * reports that state.
     */
    public void setOpenCheckMode(boolean isOpen) {
        checkBox.setVisibility(isOpen ? VISIBLE : GONE);
    }

    /**
     * Unlike the order view, this makes no empty-url check. Glide shows the default course
     * drawable while loading and loads the image at 267 by 200.
     */
    public void setCourseImageUrl(@NonNull String url) {
        Glide.with(getContext())
                .load(url)
                .placeholder(R.drawable.ico_course_default)
                .override(267, 200)
                .dontAnimate()
                .into(courseIcon);
    }

    public void setChapterTitle(@NonNull String title) {
        chapterTitle.setText(title);
    }

    public void setCourseTitle(@NonNull String title) {
        courseTitle.setText(title);
    }

    public void setChecked(boolean state) {
        checkBox.setChecked(state);
    }

    /**
     * An empty string leaves the current icon unchanged. Three known strings each pick their own
     * drawable, and any other value falls back to the ic_record_pc_14dp drawable.
     */
    public void setPlatformStr(@NonNull String platform) {
        if (!TextUtils.isEmpty(platform))
            switch (platform) {

                case "iPhone":

                    platformIcon.setImageResource(R.drawable.ic_record_iphone_16dp);

                    break;
                case "安卓":

                    platformIcon.setImageResource(R.drawable.ic_record_android_16dp);

                    break;
                case "iPad":

                    platformIcon.setImageResource(R.drawable.ic_record_pad_14dp);

                    break;
                default:

                    platformIcon.setImageResource(R.drawable.ic_record_pc_14dp);

                    break;

            }
    }

    /**
     * Both times are inserted as given into the two placeholders of the format resource.
     */
    public void setProgressText(String studyTime, String totalTime) {
        progressText.setText(String.format(getResources().getString(R.string.record_time_progress_format), studyTime, totalTime));
    }

    public void setChapterId(@NonNull String chapterId) {
        this.chapterId = chapterId;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.record_course_main_container:

                if (callback != null)
                    callback.onRecordClick(recordData, checkBox.isChecked());

                break;
        }
    }

    /**
     * Returns true even without a callback, so a long press never also triggers onClick.
     */
    @Override
    public boolean onLongClick(View v) {

        if (callback != null)
            callback.onRecordLongClick(chapterId, courseType, index);

        return true;
    }

    /**
     * Fires for user taps and for programmatic setChecked calls alike, whenever the state actually
     * changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (callback != null)
            callback.onRecordCheck(chapterId, courseType, isChecked);

    }

    /**
     * The object returned to the callback on taps; it stays null until set, and onClick passes it
     * on as it is.
     */
    public void setRecordData(StudyRecord record) {
        recordData = record;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public interface RecordViewCallback {

        void onRecordClick(StudyRecord record, boolean isChecked);

        void onRecordLongClick(String chapterId, String courseType, int index);

        void onRecordCheck(String chapterId, String courseType, boolean isChecked);

    }

}
