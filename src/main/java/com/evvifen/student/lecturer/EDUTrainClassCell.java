/*
 * Binds one course row, showing its title, a subtitle built from the author and the student count,
 * and a center-cropped cover image. A click opens course details through a listener set once in
 * the constructor, which reads whichever course was bound last.
 */
package com.evvifen.student.lecturer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class EDUTrainClassCell extends RecyclerView.ViewHolder {
    /**
     * The most recently bound course, or null; when it is null a tap does nothing.
     */
    private Course course;
    private final ImageView coverView;
    private final TextView titleView;
    private final TextView subtitleView;

    public EDUTrainClassCell(@NonNull View itemView, Context context) {
        super(itemView);
        coverView = itemView.findViewById(R.id.edu_train_class_cover);
        titleView = itemView.findViewById(R.id.edu_train_class_title);
        subtitleView = itemView.findViewById(R.id.edu_train_class_subtitle);
        // The listener is attached once and reads the course field at click time, so rebinding the
        // holder to another course needs no new listener.
        itemView.setOnClickListener(v -> {
            openCourse(context);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void bind(Course item) {
        course = item;
        if (course == null) return;
        titleView.setText(TextUtils.isEmpty(course.getTitle()) ? "" : course.getTitle());
        String lecturer = TextUtils.isEmpty(course.getAuthor()) ? "" : course.getAuthor();
        // The student count comes from getStudyNums, then getStudyNum if that is empty, then "0".
        String students = course.getStudyNums();
        if (TextUtils.isEmpty(students)) {
            students = course.getStudyNum();
        }
        if (TextUtils.isEmpty(students)) {
            students = "0";
        }
        subtitleView.setText(itemView.getContext().getString(R.string.edu_train_class_cell_subtitle_format, lecturer, students));
        // The same grey color is used while the cover loads and when it fails, so the cover area
        // is never blank.
        RequestOptions options = RequestOptions
            .bitmapTransform(new CenterCrop())
            .placeholder(R.color.grey_blue_edf0f6)
            .error(R.color.grey_blue_edf0f6);
        Glide.with(itemView.getContext()).load(course.getImgUrl()).apply(options).into(coverView);
    }

    private void openCourse(Context context) {
        if (course == null) return;
        // Courses with origType "1" open details with a null type and also log an analytics event
        // whose id is joined from two refer constants. Any other origType, including null, is
        // passed through as is.
        if ("1".equals(course.getOrigType())) {
            IntentUtils.startCourseDetailTracked(context, course.getId(), null);
            MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer070, Constant.PVRefer.refer071));
        } else {
            IntentUtils.startCourseDetailTracked(context, course.getId(), course.getOrigType());
        }
    }
}
