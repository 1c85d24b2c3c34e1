/*
 * Shows one study-record row and turns taps on it into callback calls. init inflates the layout,
 * caches its children and registers this view as click and long-click listener on the main
 * container and as check listener on the checkbox. The setters either fill visible children or
 * store identifiers (record, sid, courseType, index) that the listener methods later pass to
 * RecordViewCallback. These identifiers should be set before events arrive: until then the
 * callbacks receive null sid, courseType "3" and index 0. With no callback set, events are
 * dropped.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.personal.learnrecord.LearnRecord;

/**
 * The view implements all three listener interfaces itself, so init can register this on its
 * children.
 */
public class RecordItemView extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    private View divider; //分割线

    private TextView timeLabelView;     //时间标签
    private View timeLabelSplitBottom;  //下分割线
    private View timeLabelSplitTop;     //上分割线

    private CheckBox checkBox;              //多选框
    private ImageView courseIconView;        //课程图标
    private ImageView platformIconView;      //平台图标
    private TextView chapterTitleView;       //章标题
    private TextView courseTitleView;        //课程标题
    private TextView timeProgressView;       //进度

    private View trainTagView;              //培训班标签

    /**
     * Passed back unchanged in onRecordClick; it is null until setRecordData is called.
     */
    private LearnRecord record;

    private int index;              //索引
    private String chapterId;       //章id
    /**
     * Defaults to "3" until setCourseType runs, and is sent with every check change and long
     * press.
     */
    private String courseType = "3"; //课程类型
    private String sid;
    private RecordViewCallback callback; //回调

    public RecordItemView(Context context) {
        super(context);
        init(null, 0);
    }

    public RecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RecordItemView(Context context,
                          AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (callback != null) {
            callback.onRecordCheckChanged(sid, courseType, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the main container is registered for clicks; the id test keeps any other source
        // from triggering onRecordClick.
        if (v.getId() == R.id.record_course_main_container) {
            if (callback != null) {
                // The boolean passed is the checkbox's current checked state.
                callback.onRecordClick(record, checkBox.isChecked());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (callback != null) {
            callback.onRecordLongClick(sid, courseType, index);
        }
        // Returning true consumes the long press, so onClick is not also called for the same
        // touch.
        return true;
    }

    public void setChapterId(@NonNull String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterTitle(@NonNull String chapterTitle) {
        chapterTitleView.setText(chapterTitle);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setCourseImageUrl(@NonNull String url) {
        Glide.with(getContext())
                .load(url)
                .apply(new RequestOptions().dontAnimate())
                .into(courseIconView);
    }

    public void setCourseTitle(@NonNull String courseTitle) {
        courseTitleView.setText(courseTitle);
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setDividerVisibility(boolean visibility) {
        divider.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOpenCheckMode(boolean isEdit) {
        checkBox.setVisibility(isEdit ? VISIBLE : GONE);
    }

    public void setPlatformStr(@NonNull String platformStr) {
        if (!TextUtils.isEmpty(platformStr)) {
            // Exact matches pick the Android, iPhone or iPad icon. Any other non-empty string,
            // such as "PC", gets the PC icon. An empty string leaves the previous icon.
            switch (platformStr) {
                case "安卓":
                    platformIconView.setImageResource(R.drawable.ic_record_android_16dp);
                    break;
                case "iPhone":
                    platformIconView.setImageResource(R.drawable.ic_record_iphone_16dp);
                    break;
                case "iPad":
                    platformIconView.setImageResource(R.drawable.ic_record_pad_14dp);
                    break;
                default:
                    platformIconView.setImageResource(R.drawable.ic_record_pc_14dp);
                    break;
            }
        }
    }

    public void setRecordData(LearnRecord record) {
        this.record = record;
    }


    public void setRecordViewCallback(RecordViewCallback callback) {
        this.callback = callback;
    }

    public void setSID(String sid) {
        this.sid = sid;
    }

    public void setTimeLabelText(@NonNull String label) {
        timeLabelView.setText(label);
    }

    public void setTimeLabelVisibility(boolean visibility) {
        timeLabelView.setVisibility(visibility ? VISIBLE : GONE);
        timeLabelSplitBottom.setVisibility(visibility ? VISIBLE : GONE);
        timeLabelSplitTop.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setTimeProgress(String learnTime, String totalTime) {
        // Fills record_time_progress_format with learnTime first and totalTime second.
        timeProgressView.setText(String.format(
                getResources().getString(R.string.record_time_progress_format),
                learnTime, totalTime));
    }

    public void setTrainTagVisible(boolean visibility) {
        // INVISIBLE rather than GONE keeps the tag's space, so the row layout does not shift
        // between records.
        trainTagView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the returned layout is this view itself.
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.list_item_course_study_record, this, true);

        timeLabelView = layout.findViewById(R.id.record_course_time_label_tv);
        timeLabelSplitBottom = layout.findViewById(R.id.record_course_time_label_split_bottom);
        timeLabelSplitTop = layout.findViewById(R.id.record_course_time_label_split_top);

        View mainContainer = layout.findViewById(R.id.record_course_main_container);
        mainContainer.setOnClickListener(this);
        mainContainer.setOnLongClickListener(this);

        checkBox = layout.findViewById(R.id.record_course_check_box);
        checkBox.setOnCheckedChangeListener(this);

        courseIconView = layout.findViewById(R.id.record_course_icon_iv);
        chapterTitleView = layout.findViewById(R.id.record_chapter_title_tv);
        courseTitleView = layout.findViewById(R.id.record_course_title_tv);
        timeProgressView = layout.findViewById(R.id.record_course_time_progress_tv);
        platformIconView = layout.findViewById(R.id.record_platform_iv);

        // Looked up on this instead of layout, which gives the same result since both refer to
        // this view.
        divider = findViewById(R.id.record_course_divider);

        // Shown or hidden only through setTrainTagVisible.
        trainTagView = layout.findViewById(R.id.record_course_train_tag);
    }

    /**
     * 回调接口
     */
    public interface RecordViewCallback {
        /**
         * 点击
         *
         * @param record
         * @param isEditMode
         */
        void onRecordClick(LearnRecord record, boolean isEditMode);

        /**
         * 长按
         *
         * @param sid
         * @param courseType
         * @param position
         */
        void onRecordLongClick(String sid, String courseType, int position);

        /**
         * 选择
         *
         * @param sid
         * @param courseType
         * @param isChecked
         */
        void onRecordCheckChanged(String sid, String courseType, boolean isChecked);
    }
}
