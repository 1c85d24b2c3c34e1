/*
 * Binds one favourite short-video entry (a FavouriteSvBean) into a FavouriteCourseItemView and
 * turns taps into either selection callbacks or a launch of SVActivity. bind stores the bean and
 * fills the view through bindItem and the private bind helpers. It then installs click, check and
 * long-click listeners that read the shared checkMode flag and the stored favouriteBean when each
 * event happens. With checkMode on, taps report the checkbox state to OnCourseItemCallback; with
 * it off, taps open the video and long presses call onJump. jumpToVideo needs context, which only
 * the first constructor or setContext sets, and sourceType, which picks the "source" extra.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.shortVideo.SVActivity;
import com.evvifen.student.personal.favourite.FavouriteSvBean;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.customitem.FavouriteCourseItemView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FavouriteCourseViewHolder extends RecyclerView.ViewHolder {
    /**
     * The item view given to the constructor; its context supplies the string resources for the
     * package and student-count texts.
     */
    private final View rootView;
    private final FavouriteCourseItemView courseItemView;
    private String extraText, tagId, coursePackageId;
    /**
     * Chooses the "source" extra in jumpToVideo: 2 sends "collect", and any other value, including
     * the default 0, sends "like".
     */
    private int sourceType;
    private Context context;
    /**
     * Read by the listeners on every event, so calling setCheckMode after binding changes what the
     * next tap does without rebinding.
     */
    private boolean checkMode = false;
    private OnCourseItemCallback courseItemCallback;


    /**
     * Replaced on every bind or bindItem call; the check and long-click listeners read this field,
     * so a recycled holder reports the lesson id of the row it currently shows.
     */
    private FavouriteSvBean favouriteBean;


    private boolean rankingFlag;
    private String tagImageUrl;
    private CoursePackageCallback packageCallback;

    /**
     * Sets context so jumpToVideo can build its Intent; the other constructor leaves context null
     * until setContext is called.
     */
    public FavouriteCourseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        courseItemView = itemView.findViewById(R.id.course_custom_item);
    }

    private void bindCoverImage(String coverImage) {
        courseItemView.setCourseImageUrl(coverImage);
    }

    private void bindTime(String time) {
        // Each text setter is wrapped so that an exception from the item view is printed and the
        // remaining fields still get bound.
        try {
            courseItemView.setTime(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindTitle(String title) {
        try {
            courseItemView.setCourseTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindName(String name) {
        try {
            courseItemView.setName(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindBottomExtraText(String text) {
        try {
            courseItemView.setBottomExtraText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindRanking(String ranking) {
        courseItemView.setRanking(ranking);
    }


    /**
     * True only for the exact string "1", the same value as ICourseItem.TRAIN_MODE_LIVE; null or
     * "2" give false.
     */
    private boolean isLiveType(String trainMode) {
        return "1".equals(trainMode);
    }

    public void bind(FavouriteSvBean bean, int pos, OnCourseItemCallback callback) {
        this.favouriteBean = bean;
        // Must run before the listener below is set: bindItem installs a click listener that
        // always opens the video, and the next call replaces it with the check-mode aware one.
        bindItem(bean, pos);


        this.courseItemCallback = callback;

        courseItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In check mode the tap does not toggle the checkbox itself; it passes the
                // checkbox's current state to onItemClick.
                if (checkMode) {
                    if (courseItemCallback != null)
                        courseItemCallback.onItemClick(favouriteBean, courseItemView.getCheckBox().isChecked());
                } else {
                    // Uses the bean and position captured for this bind, while the check-mode
                    // branch reads the favouriteBean field.
                    jumpToVideo(bean, pos);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Fires for user taps and also for setChecked4 whenever the state actually changes, so
        // programmatic selection is reported through onCheckChanged too.
        courseItemView.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (courseItemCallback != null)
                    courseItemCallback.onCheckChanged(favouriteBean.getLesson_id(), isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        courseItemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!checkMode) {
                    if (null != courseItemCallback) {
                        courseItemCallback.onJump(favouriteBean.getLesson_id(), pos);
                    }
                }
                // Returning true consumes the long press in both modes, so no ordinary click
                // follows it; in check mode the press is simply swallowed.
                return true;
            }
        });
    }

    public void setTagId(String typeId) {
        this.tagId = typeId;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void applyTagState(boolean next, String text) {

    }


    private void bindStudentCount(ICourseItem courseBean) {
        // A null, empty or "0" count hides the field; any other string, such as "15", is shown as
        // given.
        if (!TextUtils.isEmpty(courseBean.getStudyNum()) && !"0".equals(courseBean.getStudyNum())) {
            courseItemView.setCourseStudentCountVisibility(true);
            courseItemView.setCourseStudentCount(courseBean.getStudyNum());
        } else
            courseItemView.setCourseStudentCountVisibility(false);
    }


    /**
     * Same rule as bindStudentCount, but returns the count formatted into student_count_format_2,
     * or null so a caller can leave that slot empty.
     */
    private String buildStudentCountText(ICourseItem item) {
        if (!TextUtils.isEmpty(item.getStudyNum()) && !"0".equals(item.getStudyNum())) {
            String text = String.format(rootView.getContext().getResources().getString(R.string.student_count_format_2), item.getStudyNum());
            return text;
        }
        return null;
    }

    /**
     * Tag image and lecturer name are only set when present. When they are missing, this method
     * leaves whatever the view showed before; a missing cover shows the default image.
     */
    public void bindItem(FavouriteSvBean favouriteBean, int offset) {
        // Stored so the holder's listeners act on this row; the play-count text built below is the
        // count followed by a fixed suffix, so a count of 12 shows "12" and then the suffix.
        this.favouriteBean = favouriteBean;
        //封面
        bindCoverImage(favouriteBean.getCover_image());
        //标题
        bindTitle(favouriteBean.getTitle());
        //播放时长
        bindTime(favouriteBean.getDuration());
        //角标
        bindTagImage(favouriteBean.getTag_img());
        //播放次数
        bindBottomExtraText(favouriteBean.getPlay_count() + "次播放");


        FavouriteSvBean.Lec_info lec_info = favouriteBean.getLec_info();
        if (lec_info != null && !TextUtils.isEmpty(lec_info.getLec_name())) {
            bindName(lec_info.getLec_name());
        }
        // When bindItem is called on its own, this listener stays and taps open the video even in
        // check mode.
        courseItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                jumpToVideo(favouriteBean, offset);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    private void bindTagImage(String tagImage) {
        try {
            if (!TextUtils.isEmpty(tagImage)) {
                courseItemView.setTag(tagImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not set context; call setContext before any tap reaches jumpToVideo.
     */
    public FavouriteCourseViewHolder(View itemView, boolean showPackageInfo, int sourceType) {
        super(itemView);
        this.rootView = itemView;
        courseItemView = (FavouriteCourseItemView) itemView.findViewById(R.id.course_custom_item);
        this.sourceType = sourceType;
    }

    public interface CoursePackageCallback {
        void onPackageClick();
    }

    /**
     * Starts SVActivity through IntentUtils.startShortVideoTracked with the bean's id as
     * "fromVideoId", the list position as "offset", and "mPopComment" fixed at 0.
     */
    public void jumpToVideo(FavouriteSvBean favouriteBean, int offset) {
        System.out.println("ExampleEdu---------onClickJump");
        String fromVideoID = favouriteBean.getId();
        Intent svIntent = new Intent(context, SVActivity.class);
        if (sourceType == 2) {
            svIntent.putExtra("source", "collect");
        } else {
            svIntent.putExtra("source", "like");
        }
        svIntent.putExtra("mPopComment", 0);
        svIntent.putExtra("offset", offset);
        svIntent.putExtra("fromVideoId", fromVideoID);
        IntentUtils.startShortVideoTracked(context, svIntent);
    }

    /**
     * Fires the checkbox listener when the state changes, which calls onCheckChanged with the
     * current bean's lesson id.
     */
    public void setChecked4(boolean checked) {
        courseItemView.getCheckBox().setChecked(checked);
    }

    private void bindPackageInfo(ICourseItem item) {
        coursePackageId = item.getCoursePackageId();
        // The first meta text is the package lesson count formatted with course_count_in_package;
        // the second is null when the student count is empty or "0"; the last two are passed as
        // null.
        courseItemView.setMetaTexts(String.format(rootView.getContext().getString(R.string.course_count_in_package), item.getCountInPackage()), buildStudentCountText(item), null, null);
    }

    public void setRankingAndTag(boolean ranking, String tagImageUrl) {
        rankingFlag = ranking;
        this.tagImageUrl = tagImageUrl;
    }

    public void setTagImageUrl(String tagImageUrl) {
        courseItemView.setCourseTagImageUrl(tagImageUrl);

    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        courseItemView.setCourseImageScaleType(scaleType);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setCheckMode(boolean checkMode) {
        // The flag is stored even when the view lookup in the constructor returned null; only the
        // visual change is skipped then.
        this.checkMode = checkMode;
        if (courseItemView != null)
            courseItemView.setCheckMode(checkMode);
    }

    public void setPackageCallback(CoursePackageCallback packageCallback) {
        this.packageCallback = packageCallback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Implemented by the list owner: onItemClick fires only in check mode, onJump only on a long
     * press outside check mode, and onCheckChanged on any checkbox change.
     */
    public interface OnCourseItemCallback {
        void onItemClick(FavouriteSvBean courseBean, boolean isChecked);

        void onCheckChanged(String id, boolean isChecked);

        void onJump(String id, int pos);
    }
}
